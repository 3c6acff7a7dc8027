/*
 * Encodes a String into UTF-8 inside a byte-array window, and checks whether a byte range is
 * well-formed UTF-8. encodeUtf8 copies a leading ASCII run directly, then encodes each char as one
 * to four bytes, falling back to String.getBytes for an unpaired surrogate. isValidUtf8 skips a
 * leading ASCII run, then checks each multibyte sequence according to its lead byte.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

public abstract class Utf8Codec {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    /**
     * Writes into output from outOffset up to outOffset + byteCount and returns the index just
     * past the last byte written, not a count; throws ArrayIndexOutOfBoundsException when the
     * encoding does not fit.
     */
    public static int encodeUtf8(String input, byte[] output, int outOffset, int byteCount) {
        int inputLength = input.length();
        int i = 0;
        int j = outOffset + byteCount;
        // Copy the leading ASCII characters directly while they fit
        while (i < inputLength) {
            int charIndex = i + outOffset;
            if (charIndex >= j || input.charAt(i) >= 128) {
                break;
            }
            output[charIndex] = (byte) input.charAt(i);
            i++;
        }

        int k;
        char c;
        if (i == inputLength) {
            // An all-ASCII input that fit ends here; for example, "abc" at offset 2 returns 5.
            return outOffset + inputLength;
        }

        k = outOffset + i;
        while (i < inputLength) {
            c = input.charAt(i);
            if (c < 128 && k < j) {
                output[k] = (byte) c;
                k++;
            } else if (c < 0x800 && k <= j - 2) {
                // The constant's low byte is 0xC0, so 'é' (U+00E9) becomes C3 A9.
                output[k] = (byte) (0x3c0 | (c >>> 6));
                output[k + 1] = (byte) (0x80 | (c & 63));
                k += 2;
            } else if (c >= 0xd800 && c <= 0xdfff || k > j - 3) {
                // Reached for any surrogate, or for a char needing three bytes when fewer than
                // three remain; this check is for fewer than four.
                if (k > j - 4) {
                    // No room for a four-byte sequence: only an unpaired surrogate
                    // is handed to the default String encoding, anything else fails.
                    if (c >= 0xd800 && c <= 0xdfff) {
                        i++;
                        if (i == input.length() || !Character.isSurrogatePair(c, input.charAt(i))) {
                            byte[] temp = input.getBytes(StandardCharsets.UTF_8);
                            int tempLength = temp.length;
                            if (tempLength > byteCount) {
                                throw new ArrayIndexOutOfBoundsException("Not enough space in output buffer to encode UTF-8 string");
                            }
                            // The whole string is re-encoded from its start and copied at
                            // outOffset, replacing whatever the loop had already written.
                            System.arraycopy(temp, 0, output, outOffset, tempLength);
                            return outOffset + tempLength;
                        }
                    }
                    throw new ArrayIndexOutOfBoundsException("Not enough space in output buffer to encode UTF-8 string");
                }

                // A surrogate with room for four bytes: encode the pair, or let the
                // default String encoding handle an unpaired surrogate.
                i++;
                if (i == input.length() || !Character.isSurrogatePair(c, input.charAt(i))) {
                    byte[] temp = input.getBytes(StandardCharsets.UTF_8);
                    int tempLength = temp.length;
                    if (tempLength > byteCount) {
                        throw new ArrayIndexOutOfBoundsException("Not enough space in output buffer to encode UTF-8 string");
                    }
                    System.arraycopy(temp, 0, output, outOffset, tempLength);
                    return outOffset + tempLength;
                }

                // Example: the surrogate pair for U+1F600 gives F0 9F 98 80; the i++ below moves
                // past the low surrogate.
                int codePoint = Character.toCodePoint(c, input.charAt(i));
                output[k] = (byte) (0xf0 | (codePoint >>> 18));
                output[k + 1] = (byte) (0x80 | ((codePoint >>> 12) & 63));
                output[k + 2] = (byte) (0x80 | ((codePoint >>> 6) & 63));
                output[k + 3] = (byte) (0x80 | (codePoint & 63));
                k += 4;
            } else {
                // A 3-byte encoding.
                output[k] = (byte) (0x1e0 | (c >>> 12));
                // With lead byte 0xE0, the low byte of 0x1e0, '€' (U+20AC) becomes E2 82 AC.
                output[k + 1] = (byte) (0x80 | ((c >>> 6) & 63));
                output[k + 2] = (byte) (0x80 | (c & 63));
                k += 3;
            }
            i++;
        }

        return k;
    }

    /**
     * Checks bytes from index up to limit and returns true for an empty range; bytes are signed,
     * so -62 is 0xC2, -65 is 0xBF, and so on.
     */
    public static boolean isValidUtf8(int index, int limit, byte[] bytes) {
        while (index < limit && bytes[index] >= 0) {
            index++;
        }
        if (index >= limit) {
            return true;
        }
        while (index < limit) {
            int next = index + 1;
            byte first = bytes[index];
            if (first >= 0) {
                index = next;
            } else if (first < -32) {
                if (next >= limit) {
                    return false;
                }
                // Allows only leads 0xC2 to 0xDF, rejecting stray continuation bytes and the
                // overlong leads 0xC0 and 0xC1; the next byte must be 0x80 to 0xBF.
                if (first >= -62) {
                    index += 2;
                    if (bytes[next] <= -65) {
                        continue;
                    }
                }
                return false;
            } else if (first < -16) {
                // A sequence cut short by limit is invalid.
                if (next >= limit - 1) {
                    return false;
                }
                int thirdIndex = index + 2;
                byte second = bytes[next];
                // After 0xE0 the second byte must be at least 0xA0, which rejects overlong forms;
                // after 0xED it must be below 0xA0, which rejects encoded surrogates.
                if (second <= -65 && ((first != -32 || second >= -96) && (first != -19 || second < -96))) {
                    index += 3;
                    if (bytes[thirdIndex] <= -65) {
                        continue;
                    }
                }
                return false;
            } else {
                if (next >= limit - 2) {
                    return false;
                }
                int thirdIndex = index + 2;
                byte second = bytes[next];
                if (second <= -65) {
                    int shifted = first + 112;
                    // Accepts leads 0xF0 to 0xF4 only with a second byte that keeps the code point
                    // within U+10000 to U+10FFFF; for example, F0 8F and F4 90 give a nonzero
                    // shift and are rejected.
                    if ((((shifted << 28) + (second + 112)) >> 30) == 0) {
                        int fourthIndex = index + 3;
                        if (bytes[thirdIndex] <= -65) {
                            index += 4;
                            if (bytes[fourthIndex] <= -65) {
                                continue;
                            }
                        }
                    }
                }
                return false;
            }
        }
        return true;
    }
}
