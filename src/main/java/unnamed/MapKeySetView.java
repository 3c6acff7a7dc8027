/*
 * Presents, as a set, the keys of a map whose values are collections, and answers queries from the
 * map's own key set. Removing a key removes its map entry, empties the collection and subtracts
 * that collection's size from owner.totalSize, so the owner's count stays in step.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class MapKeySetView extends AbstractSetView {
    public final Map map;
    public final MultimapStore owner;

    public MapKeySetView(MultimapStore owner, Map map) {
        super(0);
        this.owner = owner;
        // getClass() rejects a null map with NullPointerException.
        map.getClass();
        this.map = (Map) map;
    }

    @Override
    public final void clear() {
        // Removes key by key through EntryKeyIterator.remove instead of clearing the map directly,
        // so each removal goes through that iterator.
        Iterator it = iterator();
        while (true) {
            EntryKeyIterator keyIterator = (EntryKeyIterator) it;
            if (!keyIterator.hasNext()) {
                return;
            }
            keyIterator.next();
            keyIterator.remove();
        }
    }

    @Override
    public final boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return this.map.keySet().containsAll(collection);
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal to any object that the map's key set equals, including sets of other types.
        return this == obj || this.map.keySet().equals(obj);
    }

    @Override
    public final int hashCode() {
        return this.map.keySet().hashCode();
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        Iterator entries = this.map.entrySet().iterator();
        return new EntryKeyIterator(this, entries, 1);
    }

    @Override
    public final boolean remove(Object obj) {
        int size;
        Collection collection = (Collection) this.map.remove(obj);
        if (collection != null) {
            int removed = collection.size();
            // The collection is emptied as well as detached, so anyone still holding it sees it
            // empty.
            collection.clear();
            this.owner.totalSize -= removed;
            size = removed;
        } else {
            size = 0;
        }
        // Returns false both when the key was absent and when it mapped to an empty collection,
        // although in the second case the entry was still removed.
        return size > 0;
    }

    @Override
    public final int size() {
        return this.map.size();
    }
}
