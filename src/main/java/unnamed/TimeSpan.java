/*
 * Stores an immutable start/end pair, parcelled as two longs in that order, plus a reader for an
 * optional 33-bit timestamp.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class TimeSpan extends ParcelableEntry {
    public static final Parcelable.Creator<TimeSpan> CREATOR = new ParcelableCreator(27);
    public final long start;
    public final long end;

    public TimeSpan(long start, long end) {
        this.start = start;
        this.end = end;
    }

    // 33-bit timestamp, present only when the 0x80 flag is set
    public static long readTimestamp(long offset, ByteBufferReader reader) {
        long header = reader.readUnsignedByte();
        // Without the flag only the header byte is read and Long.MIN_VALUE + 1 is returned. With
        // it, header bit 0 becomes bit 32 above the next unsigned int, and the sum with offset
        // wraps to 33 bits; e.g. header 0x81, int 5, offset 0 gives 4294967301.
        return (0x80 & header) != 0 ? (offset + (((1 & header) << 32) | reader.readUnsignedInt())) & 8589934591L : -9223372036854775807L;
    }

    @Override
    public final void writeToParcel(Parcel p, int i) {
        p.writeLong(this.start);
        p.writeLong(this.end);
    }
}
