package unnamed;

public final class MergingBuffer extends BufferBase {
    public long mTimestamp;
    public int mMarge;
    public int maxAllowed;

    public MergingBuffer(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public final void reset() {
        super.reset();
        // Clearing the count makes the next merge act as the first one.
        this.mMarge = 0;
    }

    /**
     * Returns false with no state changed when the merge count or size cap is hit.
     */
    public final boolean merge(BufferBase input) {
        // Check if input has flag 0x40000000
        Assertions.checkArgument(!input.hasFlag(0x40000000));

        // Check if input has flag 0x10000000
        Assertions.checkArgument(!input.hasFlag(0x10000000));

        // Check if input has flag 0x4
        Assertions.checkArgument(!input.hasFlag(0x4));

        // If mMarge > 0
        if (this.hasData()) {
            // If mMarge >= maxAllowed
            if (this.mMarge >= this.maxAllowed) {
                return false;
            }

            // If buffer is not null for both
            if (input.buffer != null && this.buffer != null) {
                // If buffer position + remaining bytes > 3 * 1024 * 1000
                if (this.buffer.position() + input.buffer.remaining() > 3 * 1024 * 1000) {
                    return false;
                }
            }
        }

        // Increment mMarge
        this.mMarge = this.mMarge + 1;

        // If mMarge == 1
        if (this.mMarge == 1) {
            // Only the first merged input sets the presentation time and flags.
            this.presentationTime = input.presentationTime;

            // If input has flag 0x1
            if (input.hasFlag(0x1)) {
                // Replaces all flags, keeping only 0x1 from the first input.
                this.flags = 0x1;
            }
        }

        // If input.buffer != null
        if (input.buffer != null) {
            this.ensureCapacity(input.buffer.remaining());
            // Consumes the input's remaining bytes, advancing its position.
            this.buffer.put(input.buffer);
        }

        // Set mTimestamp = input.presentationTime
        this.mTimestamp = input.presentationTime;

        return true;
    }

    public final boolean hasData() {
        return mMarge > 0;
    }
}
