/*
 * Stores entries in a doubly linked list from head to tail with a size count. Each iterator() call
 * registers its EntryIterator in a WeakHashMap, and remove calls onRemoved on each registered
 * iterator before unlinking. equals, hashCode and toString walk through iterator(), so they
 * register iterators too.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class SafeIterableMap implements Iterable<Map.Entry> { //linked entry list whose live iterators are notified on removal
   public int size = 0;
   public final WeakHashMap<RemovalListener, Boolean> iterators;
   public LinkedEntry head;
   public LinkedEntry tail;

   public SafeIterableMap() {
      this.iterators = new WeakHashMap<RemovalListener, Boolean>();
   }

   //getter function for entry given key
   public LinkedEntry getEntry(final Object o) {
      LinkedEntry next;
      // Linear scan using each entry key's equals, so a lookup costs time proportional to size;
      // returns null when no key matches.
      for (next = this.head; next != null && !next.key.equals(o); next = next.next) ;
      return next;
   }

   public Object remove(final Object key) {
      final LinkedEntry entry = this.getEntry(key);
      if (entry == null) {
         return null;
      }
      --this.size;
      if (!this.iterators.isEmpty()) {
         final Iterator<RemovalListener> iterator = this.iterators.keySet().iterator();
         while (iterator.hasNext()) {
            // Listeners run before unlinking, so they still see the removed entry's next and
            // previous links.
            iterator.next().onRemoved(entry);
         }
      }
      final LinkedEntry prev = entry.previous;
      final LinkedEntry node = entry.next;
      // A missing previous or next node means the entry was the head or the tail, so that end of
      // the list moves instead.
      if (prev != null) {
         prev.next = node;
      } else {
         this.head = node;
      }
      final LinkedEntry next = entry.next;
      if (next != null) {
         next.previous = prev;
      } else {
         this.tail = prev;
      }
      entry.next = null;
      entry.previous = null;
      // Returns null both for an absent key and for an entry whose value is null.
      return entry.value;
   }

   //equals override
   @Override
   public final boolean equals(final Object o) {
      if (o == this) {
         return true;
      }
      if (!(o instanceof SafeIterableMap)) {
         return false;
      }
      final SafeIterableMap safeIterableMap = (SafeIterableMap) o;
      // Different sizes fail at once; otherwise entries are compared pairwise in list order, so
      // the same entries in another order are unequal.
      if (this.size != safeIterableMap.size) {
         return false;
      }
      final Iterator<Map.Entry> iterator = this.iterator();
      final Iterator<Map.Entry> iterator2 = safeIterableMap.iterator();
      while (true) {
         final EntryIterator first = (EntryIterator) iterator;
         if (!first.hasNext()) {
            break;
         }
         final EntryIterator second = (EntryIterator) iterator2;
         if (!second.hasNext()) {
            break;
         }
         final Map.Entry entry = (Map.Entry) first.next();
         final Object entry2 = second.next();
         if ((entry == null && entry2 != null) || (entry != null && !entry.equals(entry2))) {
            return false;
         }
      }
      // True only when both walks ended together.
      return !((EntryIterator) iterator).hasNext() && !((EntryIterator) iterator2).hasNext();
   }

   //hashcode as sum of hashcodes of entries
   @Override
   public final int hashCode() {
      final Iterator<Map.Entry> iterator = this.iterator();
      int n = 0;
      while (true) {
         final EntryIterator entryIterator = (EntryIterator) iterator;
         if (!entryIterator.hasNext()) {
            break;
         }
         // The sum wraps on overflow and ignores order; an empty map hashes to 0.
         n += ((Map.Entry) entryIterator.next()).hashCode();
      }
      return n;
   }

   @Override
   public final Iterator<Map.Entry> iterator() {
      final EntryIterator k = new EntryIterator(this.head, this.tail, 0);
      // Registering lets remove notify this iterator, and the weak keys let it be collected once
      // the caller drops it.
      this.iterators.put(k, Boolean.FALSE);
      return k;
   }

   //tostring override
   @Override
   public final String toString() {
      final StringBuilder sb = new StringBuilder();
      sb.append("[");
      final Iterator<Map.Entry> iterator = this.iterator();
      while (true) {
         final EntryIterator entryIterator = (EntryIterator) iterator;
         if (!entryIterator.hasNext()) {
            break;
         }
         sb.append(((Map.Entry) entryIterator.next()).toString());
         // The separator is added only when another entry follows, giving "[a, b]", or "[]" when
         // the map is empty.
         if (entryIterator.hasNext()) {
            sb.append(", ");
         }
      }
      sb.append("]");
      return sb.toString();
   }
}
