package unnamed;

/** Sink that discards every byte written to it. */
public final class NullSink implements DataSink {
    @Override
    public final void write(Buffer2 buffer, long byteCount) {
        // getClass() acts as the null check: a null buffer throws NullPointerException.
        buffer.getClass();
        buffer.skip(byteCount);
    }

    @Override
    public final void close() {
    }

    @Override
    public final void flush() {
    }

    @Override
    public final TimeoutPolicy timeout() {
        return TimeoutPolicy.NONE;
    }
}
