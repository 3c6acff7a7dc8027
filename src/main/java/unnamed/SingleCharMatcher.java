package unnamed;

public final class SingleCharMatcher extends com.google.common.base.CharMatcher {
    public final char match;

    public SingleCharMatcher(char match) {
        this.match = match;
    }

    @Override
    public final boolean matches(char c) {
        return c == this.match;
    }

    @Override
    public final String toString() {
        char[] chars = new char[6];
        chars[0] = '\\';
        chars[1] = 'u';
        char value = this.match;

        for(int i = 0; i < 4; ++i) {
            chars[5 - i] = "0123456789ABCDEF".charAt(value & '\u000f');
            value >>= 4;
        }

        return "CharMatcher.is('" + String.copyValueOf(chars) + "')";
    }
}
