/*
 * Encodes bytes as base-64 text over a caller-given 64-character alphabet, with '=' as the padding
 * character handed to BaseEncoding. The constructor rejects any alphabet that is not 64 characters
 * long. encodeChunks packs each 3 bytes into 24 bits and writes four 6-bit indexes, then passes
 * any 1- or 2-byte tail to the inherited encodeChunk.
 */
package unnamed;

import java.io.IOException;

public final class Base64Encoder extends BaseEncoding {
    public Base64Encoder(String name, String alphabetChars) {
        super(new Alphabet(name, alphabetChars.toCharArray()), '=');
        boolean valid;
        if (this.alphabet.chars.length == 64) {
            valid = true;
        } else {
            valid = false;
        }
        // Construction fails unless the alphabet has exactly 64 characters, so every 6-bit index
        // taken below falls inside chars.
        DrawableUtils.checkArgument(valid);
    }

    // Encodes whole 3-byte groups; a shorter tail goes through encodeChunk.
    @Override
    public final void encodeChunks(StringBuilder sb, byte[] bytes, int length) throws IOException {
        int offset = 0;
        // length is checked against bytes.length before the loop reads any byte.
        DrawableUtils.checkRange(0, length, bytes.length);
        int remaining = length;
        while (remaining >= 3) {
            int secondIndex = offset + 1;
            int high = (bytes[offset] & 255) << 16;
            int thirdIndex = secondIndex + 1;
            int highMid = high | ((bytes[secondIndex] & 255) << 8);
            offset = thirdIndex + 1;
            // Example: bytes 0x4D 0x61 0x6E give bits 0x4D616E, which splits into indexes 19, 22,
            // 5 and 46.
            int bits = highMid | (bytes[thirdIndex] & 255);
            Alphabet alphabet = this.alphabet;
            char[] chars = alphabet.chars;
            char[] chars2 = alphabet.chars;
            sb.append(chars[bits >>> 18]);
            sb.append(chars2[(bits >>> 12) & 63]);
            sb.append(chars2[(bits >>> 6) & 63]);
            sb.append(chars2[bits & 63]);
            remaining -= 3;
        }
        int tailStart = offset;
        // After the loop 0 to 2 bytes remain, and length - offset is that count.
        if (tailStart < length) {
            encodeChunk(sb, bytes, tailStart, length - offset);
        }
    }
}
