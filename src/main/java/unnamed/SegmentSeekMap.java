/*
 * Seek map that always reports itself seekable and answers each seek time with one computed
 * position, used as both points of the pair. getSeekPoints first passes the time through
 * converter. It then hands SearchPositionCalculator.calculate that result, the time bounds 0 and
 * ceilingTimePosition, the byte bounds floorBytePosition and ceilingBytePosition, and
 * approxBytesPerFrame.
 */
package unnamed;

public final class SegmentSeekMap implements PositionMap {
    public final LongTransform converter;
    public final long durationUs;
    public final long ceilingTimePosition;
    public final long floorBytePosition;
    public final long ceilingBytePosition;
    public final long approxBytesPerFrame;
    
    public SegmentSeekMap(final LongTransform converter, final long durationUs, final long ceilingTimePosition, final long floorBytePosition, final long ceilingBytePosition, final long approxBytesPerFrame) {
        this.converter = converter;
        this.durationUs = durationUs;
        this.ceilingTimePosition = ceilingTimePosition;
        this.floorBytePosition = floorBytePosition;
        this.ceilingBytePosition = ceilingBytePosition;
        this.approxBytesPerFrame = approxBytesPerFrame;
    }
    
    @Override
    public final boolean isSeekable() {
        return true;
    }
    
    @Override
    public final SeekPointPair getSeekPoints(final long n) {
        // The SeekPosition keeps the requested time n rather than the converted value, paired with
        // the calculated position.
        final SeekPosition position = new SeekPosition(n, SearchPositionCalculator.calculate(this.converter.apply(n), 0L, this.ceilingTimePosition, this.floorBytePosition, this.ceilingBytePosition, this.approxBytesPerFrame));
        return new SeekPointPair(position, position);
    }
    
    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }
}
