/*
 * Static setup that builds scatter-table metadata for a request of zero entries and exposes one
 * shared empty long array.
 */
package unnamed;

public abstract class BitSets {
    public static final long[] emptyWords;

    static {
        long[] metadata = ScatterTables.EMPTY_METADATA;
        int requested = ScatterTables.capacityFor(0);
        int capacity;
        if (requested > 0) {
            capacity = Math.max(7, ScatterTables.normalizeCapacity(requested));
        } else {
            capacity = 0;
        }
        if (capacity != 0) {
            // Metadata packs one byte per slot, eight to a long, with room for the sentinel and
            // padding. For example, capacity 7 gives (22 & ~7) >> 3 = 2 longs.
            metadata = new long[(capacity + 15 & ~7) >> 3];
            LongArrays.fillEmpty(metadata);
        }
        // Marks the sentinel slot after the last usable entry
        int index = capacity >> 3;
        int shift = (capacity & 7) << 3;
        long word = metadata[index];
        long mask = 255L << shift;
        metadata[index] = word & ~mask | mask;
        long[] entries = new long[capacity];
        emptyWords = new long[0];
    }
}
