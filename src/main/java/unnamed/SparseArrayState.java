/*
 * Saved view state that carries a SparseArray of Parcelables. After the parent state, it is
 * written as a count, a key array and a value array, and read back in that same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/**
 * A Parcelable class for a SparseArray.
 */
public final class SparseArrayState extends BaseSavedState {
    public SparseArray<Parcelable> values;

    public SparseArrayState(Parcelable superState) {
        super(superState);
    }

    public SparseArrayState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // The count, keys and values must be read in exactly the order writeToParcel writes them.
        int count = source.readInt();
        int[] keys = new int[count];
        source.readIntArray(keys);
        Parcelable[] values = source.readParcelableArray(loader);
        this.values = new SparseArray<>(count);
        for (int i = 0; i < count; i++) {
            // append stays efficient because the keys come from keyAt in index order, which is
            // ascending.
            this.values.append(keys[i], values[i]);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null map is written with a count of 0, so restoring it gives an empty array that is
        // not null.
        int numValues = this.values == null ? 0 : this.values.size();
        dest.writeInt(numValues);

        final int[] ids = new int[numValues];
        final Parcelable[] values = new Parcelable[numValues];
        for (int i = 0; i < numValues; i++) {
            ids[i] = this.values.keyAt(i);
            values[i] = this.values.valueAt(i);
        }
        dest.writeIntArray(ids);
        dest.writeParcelableArray(values, flags);
    }

    public static final Parcelable.Creator<SparseArrayState> CREATOR = new SavedStateCreator(2);
}
