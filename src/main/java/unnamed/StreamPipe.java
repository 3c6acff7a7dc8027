/*
 * Pairs a byte source and a byte sink with a 64-byte segment buffer and three status flags, which
 * all start false.
 */
package unnamed;

public final class StreamPipe {
    public boolean closed;
    public boolean started;
    public boolean finished;
    public final ByteSource source;
    public final ByteSink sink;
    public final SegmentBuffer buffer;

    public StreamPipe(ByteSource byteSource, ByteSink byteSink) {
        this.source = byteSource;
        this.sink = byteSink;
        this.buffer = new SegmentBuffer(new byte[64], 64, 2, (byte) 0);
    }
}
