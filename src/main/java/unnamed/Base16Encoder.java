/*
 * Encodes bytes as hexadecimal text, two digits per byte. The constructor builds a 512-entry
 * lookup table once from a 16-character alphabet, and encode reads that table to append the high
 * digit and then the low digit of each byte.
 */
package unnamed;

import java.io.IOException;

public final class Base16Encoder extends BaseEncoding {
    // Entries 0-255 hold the high-nibble digit of each byte, entries 256-511 the low-nibble digit
    public final char[] encodeTable = new char[512];

    public Base16Encoder() {
        this(new Alphabet("base16()", new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'}));
    }

    private Base16Encoder(Alphabet alphabet) {
        super(alphabet, null);
        char[] alphabetChars = alphabet.chars;
        DrawableUtils.checkArgument(alphabetChars.length == 16);
        for (int i = 0; i < 256; i++) {
            this.encodeTable[i] = alphabetChars[i >>> 4];
            // OR-ing in 256 puts the low digit in the second half of the table, so byte 0xA7
            // stores 'A' at 0xA7 and '7' at 0x1A7.
            this.encodeTable[i | 256] = alphabetChars[i & 15];
        }
    }

    @Override
    public final void encode(StringBuilder target, byte[] bytes, int len) throws IOException {
        int off = 0;
        DrawableUtils.checkPositionIndexes(0, len, bytes.length);
        while (off < len) {
            // Masking with 255 turns a negative byte into a 0-255 index, so -1 becomes 255 and is
            // written as "FF".
            int b = bytes[off] & 255;
            target.append(this.encodeTable[b]);
            target.append(this.encodeTable[b | 256]);
            off++;
        }
    }
}
