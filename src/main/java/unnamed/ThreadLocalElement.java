/*
 * A context element that pairs an Integer value with a ThreadLocal, keyed by a ThreadLocalKey
 * built around that same ThreadLocal. Lookup and removal match only that key, fold applies the
 * operation to this element once, and plus hands combination to HeaderUtils.
 */
package unnamed;

public final class ThreadLocalElement implements ContextElement {
   public final Integer value;
   public final ThreadLocal threadLocal;
   public final ThreadLocalKey key;

   public ThreadLocalElement(Integer value, ThreadLocal threadLocal) {
      this.value = value;
      this.threadLocal = threadLocal;
      this.key = new ThreadLocalKey(threadLocal);
   }

   @Override
   public final Object fold(Object initial, FoldFunction operation) {
      return operation.invoke(initial, this);
   }

   @Override
   public final ContextElement get(ContextKey key) {
      // Matches only when the given key equals this element's key; any other key gives null.
      return this.key.equals(key) ? this : null;
   }

   @Override
   public final ContextKey getKey() {
      return this.key;
   }

   @Override
   public final ExecutionContext minusKey(ContextKey key) {
      // This element is its only entry, so removing its own key leaves the empty context and any
      // other key leaves it unchanged.
      return this.key.equals(key) ? EmptyContext.INSTANCE : this;
   }

   @Override
   public final ExecutionContext plus(ExecutionContext context) {
      return HeaderUtils.combineContexts(this, context);
   }

   @Override
   public final String toString() {
      return "ThreadLocal(value=" + this.value + ", threadLocal = " + this.threadLocal + ")";
   }
}
