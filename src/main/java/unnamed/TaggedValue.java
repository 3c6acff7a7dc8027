/*
 * Stores the first constructor argument as tag, passing the second to IndexedEntry.
 */
package unnamed;

public final class TaggedValue extends IndexedEntry {
    public final Object payload;
    public final int tag;

    public TaggedValue(int index, int payloadIndex, Object payload) {
        super(payloadIndex);
        this.payload = payload;
        this.tag = index;
    }
}
