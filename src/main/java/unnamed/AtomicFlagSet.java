/*
 * Keeps a set of bit flags in one atomic integer that threads can test and add to without locks;
 * the methods here only test bits or add them, and never clear any.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AtomicFlagSet {
   public final AtomicInteger flags = new AtomicInteger(0);

   public final boolean hasFlag(int flag) {
      boolean result;
      boolean set;
      // True when any bit of the mask is set, so a mask of several bits passes as soon as one of
      // them is on.
      if((this.flags.get() & flag) != 0) {
         set = true;
      } else {
         set = false;
      }

      if(set) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public final void addFlag(int flag) {
      int current;
      AtomicInteger counter;
      do {
         counter = this.flags;
         current = counter.get();
         // Returns early if any bit of flag is already set. Otherwise the compare-and-set retries
         // until no other thread has changed the value between the read and the write; for example
         // 0b01 with flag 0b10 becomes 0b11.
         if((flag & current) != 0) {
            return;
         }
      } while(!counter.compareAndSet(current, flag | current));

   }
}
