/*
 * Read-only key-set view that pairs an IndexedMap with a KeyList. Listing, copying and iteration
 * delegate to the key list, while membership and size come from the map.
 */
package unnamed;

public final class KeySetView2 extends FixedSet {
    public final transient KeyList keyList;
    public final transient IndexedMap map;

    public KeySetView2(IndexedMap map, KeyList keyList) {
        this.map = map;
        this.keyList = keyList;
    }

    @Override
    public final XmpFactory asList() {
        return this.keyList;
    }

    @Override
    public final int copyInto(int i, Object[] objArr) {
        return this.keyList.copyInto(i, objArr);
    }

    @Override
    public final boolean contains(Object obj) {
        // A key counts as present only when the map returns a non-null value for it, so any key
        // whose lookup yields null reads as absent.
        return this.map.get(obj) != null;
    }

    @Override
    public final boolean isView() {
        return true;
    }

    @Override
    public final ReadOnlyIterator readOnlyIterator() {
        return this.keyList.listIterator(0);
    }

    @Override
    public final int size() {
        // Size is taken from the map rather than the key list.
        return this.map.size;
    }
}
