/*
 * Supplies a shared FACTORY whose invoke builds a new TargetModel on every call.
 */
package unnamed;

public final class TargetModelFactory extends FunctionRefBase implements LoadOutcome {
   /**
    * The arguments describe TargetModel's no-argument constructor: name "<init>" with JVM
    * descriptor "()V".
    */
   public static final TargetModelFactory FACTORY = new TargetModelFactory(0, TargetModel.class, "<init>", "<init>()V", 0);

   // Constructor reference that creates TargetModel instances
   @Override
   public final Object invoke() {
      return new TargetModel();
   }

   public TargetModelFactory(int arity, Class owner, String name, String signature, int flags) {
      super(arity, owner, name, signature, flags);
   }
}
