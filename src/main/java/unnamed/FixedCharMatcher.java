/*
 * Describes a CharMatcher.is whose character is always written as a backslash-u escape of the
 * fixed code 44.
 */
package unnamed;

public final class FixedCharMatcher extends BaseCharMatcher {
    @Override
    public final String toString() {
        // Escape form of the matched character with four hex digits.
        char[] chars = new char[6];
        chars[0] = '\\';
        chars[1] = 'u';
        int code = 44;
        // Hex digits fill from the right: 44 gives C, then 2, then 0 and 0, so the escape reads
        // u002C after the backslash.
        for (int digit = 0; digit < 4; digit++) {
            chars[5 - digit] = "0123456789ABCDEF".charAt(code & 15);
            code >>= 4;
        }
        return MiscUtils.concatThree("CharMatcher.is('", String.copyValueOf(chars), "')");
    }
}
