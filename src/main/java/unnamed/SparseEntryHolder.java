/*
 * Lazily fills a SparseArray: getOrCreate returns the entry stored at a key, or creates and stores
 * an empty SparseEntry on first access.
 */
package unnamed;

import android.util.SparseArray;

public final class SparseEntryHolder {
    public int count = 0;
    public SparseArray entries;

    public final SparseEntry getOrCreate(int i) {
        // entries must be assigned before the first call, since it has no initializer here.
        SparseArray sparseArray = this.entries;
        SparseEntry entry = (SparseEntry) sparseArray.get(i);
        if (entry != null) {
            return entry;
        }
        SparseEntry created = new SparseEntry();
        sparseArray.put(i, created);
        return created;
    }
}
