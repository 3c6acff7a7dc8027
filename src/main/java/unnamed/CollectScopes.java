/*
 * Supplies a default scope over an empty list, and wraps a transform with a kind-3 collect
 * operation.
 */
package unnamed;

public abstract class CollectScopes {
    public static final CollectScope defaultScope = new CollectScope(EmptyList.INSTANCE, null);

    public static final Transform collectWith(Transform transform, Object obj, SuspendFunction suspendFunction) {
        return UriParams.transform(transform, new CollectOperation(3, obj, suspendFunction));
    }
}
