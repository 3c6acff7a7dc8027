/*
 * Live Collection view of an IndexedMap's values. Reads, removals and clear go straight to the
 * map, while add and addAll throw. Values are visited by valueAt over 0..count-1. Removing an
 * entry shifts later entries down, so the bulk removals step back after each removal.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

public final class ValuesCollection implements Collection {
    public final IndexedMap map;

    public ValuesCollection(IndexedMap map) {
        this.map = map;
    }

    public boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    public boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Collection
    public void clear() {
        this.map.clear();
    }

    public boolean contains(Object obj) {
        return this.map.indexOfValue(obj) >= 0;
    }

    public boolean containsAll(Collection collection) {
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (!contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    @Override // java.util.Collection
    public boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override // java.util.Collection
    public Iterator iterator() {
        return new IndexedMapIterator(this.map, 1);
    }

    @Override // java.util.Collection
    public boolean remove(Object obj) {
        SimpleIndexedMap map = this.map;
        // Only the entry at the index indexOfValue returns is removed, even if the value occurs
        // more than once.
        int index = map.indexOfValue(obj);
        if (index < 0) {
            return false;
        }
        map.removeAt(index);
        return true;
    }

    @Override // java.util.Collection
    public boolean removeAll(Collection collection) {
        SimpleIndexedMap map = this.map;
        int count = map.count;
        boolean changed = false;
        // After removeAt(i) the next value moves into slot i, so i and count drop by one to test
        // that slot again: removing {b} from [a, b, b, c] checks index 1 twice and leaves [a, c].
        for (int i = 0; i < count; i++) {
            if (collection.contains(map.valueAt(i))) {
                map.removeAt(i);
                changed = true;
                i--;
                count--;
            }
        }
        return changed;
    }

    public boolean retainAll(Collection collection) {
        SimpleIndexedMap map = this.map;
        int count = map.count;
        boolean changed = false;
        // Same stepping as removeAll with the test inverted; retaining {a} from [a, b, c] removes
        // b and then c, both at index 1.
        for (int i = 0; i < count; i++) {
            if (!collection.contains(map.valueAt(i))) {
                map.removeAt(i);
                changed = true;
                i--;
                count--;
            }
        }
        return changed;
    }

    @Override // java.util.Collection
    public int size() {
        return this.map.count;
    }

    @Override // java.util.Collection
    public Object[] toArray() {
        SimpleIndexedMap map = this.map;
        int count = map.count;
        Object[] array = new Object[count];
        for (int i = 0; i < count; i++) {
            array[i] = map.valueAt(i);
        }
        return array;
    }

    @Override // java.util.Collection
    public Object[] toArray(Object[] array) {
        SimpleIndexedMap map = this.map;
        int count = map.count;
        // A too-small array is replaced by a new one of the same component type and length count;
        // a larger one gets null right after the last value, so count 2 in a length-4 array sets
        // index 2 to null.
        Object[] result = array.length < count ? (Object[]) Array.newInstance(array.getClass().getComponentType(), count) : array;
        for (int i = 0; i < count; i++) {
            result[i] = map.valueAt(i);
        }
        if (result.length > count) {
            result[count] = null;
        }
        return result;
    }
}
