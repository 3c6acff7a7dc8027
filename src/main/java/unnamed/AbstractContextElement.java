/*
 * Context element that stores one key and hands lookup, folding, key removal and combining to
 * shared HeaderUtils helpers, passing itself as the element so subclasses supply only the key.
 */
package unnamed;

public abstract class AbstractContextElement implements ContextElement {
    private final ContextKey key;

    public AbstractContextElement(ContextKey key) {
        // Calling getClass on the key throws NullPointerException for a null key before it is
        // stored, so getKey never returns null.
        key.getClass();
        this.key = key;
    }

    @Override
    public <E extends ContextElement> E get(ContextKey key) {
        // The helper's result is cast unchecked to the caller's type E, so a wrong type fails only
        // where the caller uses it.
        return (E) HeaderUtils.getElement(this, key);
    }

    @Override
    public <R> R fold(R initial, SuspendFunction operation) {
        return (R) HeaderUtils.foldElement(this, initial, operation);
    }

    @Override
    public ExecutionContext minusKey(ContextKey key) {
        return HeaderUtils.minusElementKey(this, key);
    }

    @Override
    public ContextKey getKey() {
        return this.key;
    }

    @Override
    public ExecutionContext plus(ExecutionContext context) {
        return HeaderUtils.plusContext(this, context);
    }
}
