/*
 * Wraps a stream so that at most limit more bytes can be read or skipped, counting the budget down
 * as bytes pass through.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends FilterInputStream {
    public int limit;

    public LimitedInputStream(InputStream in, int limit) {
        super(in);
        this.limit = limit;
    }

    public final int available() throws IOException {
        return Math.min(super.available(), this.limit);
    }

    public final int read() throws IOException {
        int current = this.limit;
        // Once the budget is used up, end of stream is reported even if the wrapped stream has
        // more data.
        if (current <= 0) {
            return -1;
        }
        int value = super.read();
        if (value >= 0) {
            this.limit--;
        }
        return value;
    }

    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int current = this.limit;
        if (current <= 0) {
            return -1;
        }
        // For example, with limit 10 a request for 64 bytes asks for only 10; if 7 arrive, limit
        // drops to 3.
        int requested = Math.min(length, current);
        int count = super.read(buffer, offset, requested);
        if (count >= 0) {
            this.limit -= count;
        }
        return count;
    }

    public final long skip(long n) throws IOException {
        long requested = Math.min(n, this.limit);
        // The request never exceeds the int limit, so narrowing the skipped count to int keeps its
        // value for non-negative n.
        int skipped = (int) super.skip(requested);
        if (skipped >= 0) {
            this.limit -= skipped;
        }
        return skipped;
    }
}
