/*
 * Maps between byte positions and times by linear interpolation over two parallel tables,
 * positions and timesUs, whose entries correspond by index. getTimeUs interpolates a position into
 * a time, and getSeekPoints clamps a time to the duration and interpolates it into a byte
 * position. Both go through interpolate with the tables swapped, converting values through zzfq.
 */
package unnamed;

import android.util.Pair;

import com.google.android.gms.internal.ads.zzahp;
import com.google.android.gms.internal.ads.zzahs;
import com.google.android.gms.internal.ads.zzfq;

public final class InterpolatingSeekMap implements SeekIndex {
    public final long[] positions;
    public final long[] timesUs;
    public final long durationUs;

    public InterpolatingSeekMap(long[] positions, long[] timesUs, long durationUs) {
        this.positions = positions;
        this.timesUs = timesUs;
        // When durationUs equals -9223372036854775807L, the duration is derived from the last
        // timesUs entry, so timesUs must not be empty in that case.
        this.durationUs = durationUs == -9223372036854775807L ? zzfq.u(timesUs[timesUs.length - 1]) : durationUs;
    }

    @Override
    public final long getEndPosition() {
        return -1L;
    }

    @Override
    public final int getBitrate() {
        return -2147483647;
    }

    @Override
    public final long getTimeUs(long position) {
        return zzfq.u((Long) interpolate(positions, timesUs, position).second);
    }

    @Override
    public final zzahp getSeekPoints(long position) {
        String utilValue = zzfq.a;
        long positionUs = zzfq.t(Math.max(0L, Math.min(position, durationUs)));
        Pair interpolated = interpolate(timesUs, positions, positionUs);
        long timeUs = zzfq.u((Long) interpolated.first);
        long bytePosition = (Long) interpolated.second;

        zzahs seekPoint = new zzahs(timeUs, bytePosition);

        // The same point serves as both seek points.
        return new zzahp(seekPoint, seekPoint);
    }

    @Override
    public final long zza() {
        return durationUs;
    }

    @Override
    public final boolean zzb() {
        return true;
    }

    // Linearly interpolates the value for key between the surrounding reference points
    public static Pair interpolate(long[] keys, long[] values, long key) {
        int index = zzfq.s(keys, key, true);
        long key1 = keys[index];
        long value1 = values[index];
        int nextIndex = index + 1;

        // At the last entry nothing is extrapolated: the pair carries key1 rather than the
        // requested key, together with value1.
        if (nextIndex == keys.length) {
            return Pair.create(key1, value1);
        }

        long key2 = keys[nextIndex];
        // Example: keys {0, 100}, values {0, 1000} and key 50 give ratio 0.5 and value 500; equal
        // neighbouring keys give ratio 0 and value1.
        double ratio = key2 == key1 ? (0.0) : ((double) key - key1) / (key2 - key1);
        long interpolated = value1 + (long) (ratio * (values[nextIndex] - value1));

        return Pair.create(key, interpolated);
    }
}
