/*
 * Recognises an AC-4 stream and feeds its bytes to a PacketReader. sniff only peeks: it skips any
 * leading ID3 blocks, then accepts the input once four sync frames follow one another within 8192
 * bytes. init registers one track through the reader and gives the output a seek map that cannot
 * seek. read then passes raw chunks of up to 16384 bytes through the shared buffer into the
 * reader, and seek clears the reader and the first-frame flag.
 */
package unnamed;

/**
 * Extracts AC-4 audio streams.
 */
public final class AacAudioExtractor implements Extractor {

    /**
     * Reused by every read; its limit is set to the count actually read, so the reader never sees
     * stale bytes from an earlier chunk.
     */
    public final ParsableByteArray buffer;
    public final PacketReader packetReader;

    /**
     * False after construction or a seek; the next read sets the reader's timestamp to zero before
     * consuming.
     */
    public boolean firstFrameSeen;

    public AacAudioExtractor() {
        packetReader = new PacketReader(null, 0, "audio/ac4", 1);
        buffer = new ParsableByteArray(16384);
    }

    @Override
    public final boolean sniff(ExtractorInput fk) {
        // Skip any ID3 headers.
        ParsableByteArray scratch = new ParsableByteArray(10);
        int startPosition = 0;
        while (true) {
            fk.peekFully(scratch.data, 0, 10, false);
            scratch.setPosition(0);
            if (scratch.readUnsignedInt24() != 4801587) {
                break;
            }
            scratch.skipBytes(3); // version, flags
            int length = scratch.readSynchSafeInt();
            // Each block adds its synchsafe length plus the 10 header bytes; for example, length
            // 1000 adds 1010. peekFully has already moved past the header, so only the body is
            // skipped next.
            startPosition += length + 10;
            fk.advancePeekPosition(length, false);
        }
        // Moves the peek back to the start, then past every ID3 block, so the frame search begins
        // right after them.
        fk.resetPeekPosition();
        fk.advancePeekPosition(startPosition, false);

        // Look for four consecutive sync frames, searching at most 8192 bytes past the ID3 data.
        int validFramesCount = 0;
        int headerPosition = startPosition;
        while (true) {
            fk.peekFully(scratch.data, 0, 7, false);
            scratch.setPosition(0);
            int syncBytes = scratch.readUnsignedShort();

            if (syncBytes != 44096 && syncBytes != 44097) {
                // Not a sync word: restart the search one byte further on.
                fk.resetPeekPosition();
                // A restart resumes one byte past the previous candidate start, not past frames
                // already matched, and the match count drops to zero.
                headerPosition++;
                if (headerPosition - startPosition >= 8192) {
                    // Searched too many bytes without a match.
                    return false;
                }
                fk.advancePeekPosition(headerPosition, false);
                validFramesCount = 0;
                continue;
            }

            if (++validFramesCount >= 4) {
                return true;
            }
            byte[] data = scratch.data;
            int frameSize;
            if (data.length < 7) {
                frameSize = -1;
            } else {
                int headerSize = 7;
                // Example: bytes 2–3 holding 0x0100 give size 256 with a 4-byte header, and sync
                // 44097 adds 2, so frameSize is 262. A value of 65535 instead reads a 24-bit size
                // from bytes 4–6 with a 7-byte header.
                int size = (data[2] & 0xFF) << 8 | (data[3] & 0xFF);
                if (size == 65535) {
                    size = (data[4] & 0xFF) << 16
                            | (data[5] & 0xFF) << 8 | (data[6] & 0xFF);
                } else {
                    headerSize = 4;
                }
                if (syncBytes == 44097) {
                    // CRC present.
                    headerSize += 2;
                }
                frameSize = size + headerSize;
            }
            if (frameSize == -1) {
                return false;
            }
            // Seven header bytes were already peeked, so only the rest is skipped; for the
            // 262-byte frame that is 255.
            fk.advancePeekPosition(frameSize - 7, false);
        }
    }

    @Override
    public final void init(ExtractorOutput output) {
        FrameConfig trackOutput = new FrameConfig(0, 1, 1, (byte) 0);
        packetReader.init(output, trackOutput);
        output.endTracks();
        output.seekMap(new UnseekableSeekMap(-9223372036854775807L));
    }

    @Override
    public final void seek(long position, long timeUs) {
        firstFrameSeen = false;
        packetReader.reset();
    }

    @Override
    public final int read(ExtractorInput fk, PositionHolder cq) {
        // A -1 from the input is passed straight back; every other read returns 0.
        int bytesRead = fk.read(buffer.data, 0, 16384);
        if (bytesRead == -1) {
            return -1;
        }
        buffer.setPosition(0);
        buffer.setLimit(bytesRead);
        if (!firstFrameSeen) {
            packetReader.timestampUs = 0L;
            firstFrameSeen = true;
        }
        packetReader.consume(buffer);
        return 0;
    }

    @Override
    public final void release() {
        // Do nothing
    }

}
