/*
 * Collects byte ranges copied from caller arrays into one growable array, but only while enabled
 * is true; otherwise writes are dropped. size counts the bytes in use, and when a range would not
 * fit, the array is replaced by a larger copy. writeRange and appendRange append in the same way,
 * and writeRange behaves the same in every mode.
 */
package unnamed;

import java.util.Arrays;

public final class GrowableByteBuffer {
    public static final byte[] PREFIX_A = {0, 0, 1};
    public static final byte[] PREFIX_B = {0, 0, 1};
    public static final byte[] PREFIX_C = {0, 0, 1};
    /**
     * While false, both write methods return without copying, so data passed in during that time
     * is lost.
     */
    public boolean enabled;
    public final int mode;
    /**
     * Must be non-null before any write made while enabled; only the first size bytes hold data.
     */
    public byte[] buffer;
    public int size;
    public int spare;

    public GrowableByteBuffer(int mode) {
        this.mode = mode;
    }

    public void writeRange(int start, int end, byte[] data) {
        // Both branches copy identically, so mode has no effect on the result.
        switch (this.mode) {
            case 0:
                if (this.enabled) {
                    // end is exclusive; an end below start gives a negative length and
                    // System.arraycopy throws IndexOutOfBoundsException.
                    int length = end - start;
                    byte[] target = this.buffer;
                    int capacity = target.length;
                    int offset = this.size;
                    int required = offset + length;
                    if (capacity < required) {
                        // Grows to twice the required size, not twice the old capacity: with size
                        // 10 and capacity 12, writing 5 bytes needs 15, so an array of 30 is
                        // allocated.
                        target = Arrays.copyOf(target, required * 2);
                        this.buffer = target;
                    }
                    System.arraycopy(data, start, target, offset, length);
                    this.size += length;
                    return;
                }
                return;
            default:
                if (this.enabled) {
                    int count = end - start;
                    byte[] dest = this.buffer;
                    int available = dest.length;
                    int position = this.size;
                    int needed = position + count;
                    if (available < needed) {
                        dest = Arrays.copyOf(dest, needed * 2);
                        this.buffer = dest;
                    }
                    System.arraycopy(data, start, dest, position, count);
                    this.size += count;
                    return;
                }
                return;
        }
    }

    public void appendRange(int start, int end, byte[] data) {
        if (this.enabled) {
            int length = end - start;
            byte[] target = this.buffer;
            int capacity = target.length;
            int offset = this.size;
            int required = offset + length;
            if (capacity < required) {
                // The shift doubles the required size just as writeRange does.
                target = Arrays.copyOf(target, required << 1);
                this.buffer = target;
            }
            System.arraycopy(data, start, target, offset, length);
            this.size += length;
        }
    }
}
