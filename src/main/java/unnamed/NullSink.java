/*
 * Okio sink that consumes and drops written data, with no-op close and flush and no timeout.
 */
package unnamed;

import java.io.IOException;

import okio.Buffer;
import okio.Sink;
import okio.Timeout;

/** Sink that discards every byte written to it. */
public final class NullSink implements Sink {
    @Override
    public final void write(Buffer buffer, long byteCount) throws IOException {
        // Calling getClass fails fast with NullPointerException on a null buffer.
        buffer.getClass();
        // Skipping removes the bytes from the caller's buffer, just as a real write would.
        buffer.skip(byteCount);
    }

    @Override
    public final void close() {
    }

    @Override
    public final void flush() {
    }

    @Override
    public final Timeout timeout() {
        // Writes here never time out.
        return Timeout.NONE;
    }
}
