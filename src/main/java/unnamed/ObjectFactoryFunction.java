/*
 * Producer whose invoke builds a new ObjectDataStructureHolder, described to its superclass as a
 * constructor reference to that class.
 */
package unnamed;

public final class ObjectFactoryFunction extends ReferenceFunction implements Producer {

    public static final int FLAGS;

    static {
        FLAGS = 0;
        new ObjectFactoryFunction(0, ObjectDataStructureHolder.class, "<init>", "<init>()V", 0);
    }

    @Override
    public Object invoke() {
        // Each call returns a fresh instance; nothing is cached.
        return new ObjectDataStructureHolder(0);
    }

    public ObjectFactoryFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
