/*
 * Growable byte buffer where buffer holds the bytes and count says how many are in use, so size
 * and toByteArray ignore spare capacity.
 */
package unnamed;

import java.util.Arrays;

public final class ByteArrayBuilder extends ShortBuilderBase {
    public byte[] buffer;
    public int count;

    @Override
    public final Object toByteArray() {
        return Arrays.copyOf(this.buffer, this.count);
    }

    /**
     * Grows to the larger of double the current length and the request, e.g. length 8 with request
     * 10 gives 16, request 20 gives 20; count is untouched.
     */
    @Override
    public final void ensureCapacity(int requiredCapacity) {
        byte[] current = this.buffer;
        if (current.length < requiredCapacity) {
            int doubled = current.length * 2;
            this.buffer = Arrays.copyOf(current, requiredCapacity < doubled ? doubled : requiredCapacity);
        }
    }

    @Override
    public final int size() {
        return this.count;
    }
}
