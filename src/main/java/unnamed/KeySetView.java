/*
 * Presents the keys of a multimap's backing map, from each key to its collection of values, as a
 * live set. Reads such as contains, size and equals go straight to the map's keys. Removal through
 * remove() empties the key's collection and lowers the owner's totalSize by the number of values
 * dropped.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class KeySetView extends BaseSetView {
    public final Map map;
    public final MultimapBase owner;

    public KeySetView(MultimapBase multimapBase, Map map) {
        super(1);
        this.owner = multimapBase;
        // Throws NullPointerException at construction when map is null, rather than on first use.
        map.getClass();
        this.map = (Map) map;
    }

    @Override
    public final void clear() {
        // Removes keys one at a time through the iterator's remove rather than through
        // map.clear(), so each removal takes the WrappedIterator's path.
        Iterator it = iterator();
        while (true) {
            WrappedIterator wrappedIterator = (WrappedIterator) it;
            if (wrappedIterator.hasNext()) {
                wrappedIterator.next();
                wrappedIterator.remove();
            } else {
                return;
            }
        }
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return this.map.keySet().containsAll(collection);
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || this.map.keySet().equals(obj);
    }

    @Override
    public final int hashCode() {
        return this.map.keySet().hashCode();
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override // java.util.Collection, java.util.Set, java.lang.Iterable
    public final Iterator iterator() {
        Iterator it = this.map.entrySet().iterator();
        return new WrappedIterator(this, it, 4);
    }

    @Override
    public final boolean remove(Object obj) {
        // Example: removing a key that holds 3 values empties its collection, lowers totalSize by
        // 3 and returns true. A key with an empty collection is still removed but returns false,
        // and an absent key also returns false.
        Collection collection = (Collection) this.map.remove(obj);
        if (collection != null) {
            int size = collection.size();
            collection.clear();
            this.owner.totalSize -= size;
            if (size > 0) {
                return true;
            }
        }
        return false;
    }

    @Override // java.util.Collection, java.util.Set
    public final int size() {
        return this.map.size();
    }
}
