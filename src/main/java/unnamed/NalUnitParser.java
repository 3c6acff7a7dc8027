/*
 * State for reading the NAL units of one track: two sparse arrays for parameter sets, the current
 * and previous slice headers, a NAL byte buffer with a bit reader over it, and sample position and
 * timing fields. The constructor sets this state up empty, ready for the first unit.
 */
package unnamed;

import android.util.SparseArray;

public final class NalUnitParser {
    public final SampleOutput trackInfo;
    public final boolean hasAvc;
    public final boolean hasHevc;
    public final SparseArray sps;
    public final SparseArray pps;
    public SliceHeader currentSlice;
    public SliceHeader previousSlice;
    public boolean sliceStarted;
    public boolean seenKeyFrame;
    public byte[] nalBuffer;
    public int nalBufferLength;
    public int nalUnitType;
    public long nalUnitStartPosition;
    public long samplePosition;
    public boolean readingSample;
    public final BitBuffer scratchBuffer;
    public boolean writingParameterSets;
    public long timeUs;
    public long sequenceNumber;

    public NalUnitParser(SampleOutput trackInfo, boolean hasAvc, boolean hasHevc) {
        this.trackInfo = trackInfo;
        this.hasAvc = hasAvc;
        this.hasHevc = hasHevc;
        this.sps = new SparseArray();
        this.pps = new SparseArray();
        this.currentSlice = new SliceHeader();
        this.previousSlice = new SliceHeader();
        byte[] nalBuffer = new byte[128];
        this.nalBuffer = nalBuffer;
        // The bit reader is built over the same 128-byte array stored in nalBuffer, so both start
        // out sharing storage.
        this.scratchBuffer = new BitBuffer(0, nalBuffer, 0, 5);
        this.seenKeyFrame = false;
        this.sliceStarted = false;
        // Only previousSlice has its completion and slice-type flags cleared here; currentSlice is
        // left as a new SliceHeader builds it.
        SliceHeader previousSlice = this.previousSlice;
        previousSlice.isComplete = false;
        previousSlice.hasSliceType = false;
    }
}
