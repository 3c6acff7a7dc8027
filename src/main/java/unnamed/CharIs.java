package unnamed;

public final class CharIs extends com.google.common.base.CharMatcher {
    public final char character;

    public CharIs(char c) {
        this.character = c;
    }

    @Override
    public final boolean matches(char c) {
        return c == this.character;
    }

    // Shows the character as a \\uXXXX escape
    @Override
    public final String toString() {
        char[] arrayForCharSequence = new char[6];
        arrayForCharSequence[0] = '\\';
        arrayForCharSequence[1] = 'u';
        arrayForCharSequence[2] = 0;
        arrayForCharSequence[3] = 0;
        arrayForCharSequence[4] = 0;
        arrayForCharSequence[5] = 0;
        char c = this.character;
        int i = 0;
        while (i < 4) {
            arrayForCharSequence[5 - i] = "0123456789ABCDEF".charAt(c & 15);
            i++;
            c = (char) (c >> 4);
        }
        String escaped = String.copyValueOf(arrayForCharSequence);
        // The extra 18 characters size the builder for the fixed text: 16 for "CharMatcher.is('"
        // and 2 for "')".
        return new StringBuilder(String.valueOf(escaped).length() + 18).append("CharMatcher.is('").append(escaped).append("')").toString();
    }
}
