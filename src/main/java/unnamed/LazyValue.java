/*
 * Supplies a value that is computed on the first request and cached after that, so the initializer
 * runs at most once even when several threads call get.
 */
package unnamed;

public final class LazyValue implements java.util.function.Supplier {
   public static final Object UNINITIALIZED = new Object();
   public volatile java.util.function.Supplier initializer;
   public volatile Object value;

   public LazyValue(java.util.function.Supplier initializer) {
      this.value = UNINITIALIZED;
      this.initializer = initializer;
   }

   @Override
   public final Object get() {
      // The fast path reads the volatile field without locking. A private sentinel marks the unset
      // state, so a null result still counts as computed.
      Object current = this.value;
      Object uninitialized = UNINITIALIZED;
      if(current == uninitialized) {
         // double-checked initialization; the initializer is dropped once used
         synchronized(this) {
            current = this.value;
            if(current == uninitialized) {
               current = this.initializer.get();
               this.value = current;
               // Dropping the initializer lets it be garbage collected; it is never needed again
               // because value no longer equals the sentinel. If the initializer throws, value
               // stays unset and the next call tries again.
               this.initializer = null;
            }
         }

         return current;
      } else {
         return current;
      }
   }
}
