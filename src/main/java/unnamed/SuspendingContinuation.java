/*
 * Continuation that, when resumed, records the result and calls its suspend function again with
 * itself and a null first argument.
 */
package unnamed;

public final class SuspendingContinuation extends BaseContinuation {
   public final SuspendFunction2 suspendFunction;
   public Object result;
   public SuspendFunction2 owner;
   public int label;

   public SuspendingContinuation(SuspendFunction2 suspendFunction, BaseContinuation innerContinuation) {
      super(innerContinuation);
      this.suspendFunction = suspendFunction;
   }

   @Override
   public Object invokeSuspend(Object result) {
      this.result = result;
      // Sets the sign bit of label while keeping its lower bits.
      this.label |= Integer.MIN_VALUE;
      return this.suspendFunction.invoke(null, this);
   }
}
