/*
 * Abstract base holding a mutable flags word and a fixed kind code, with bit-flag helpers and
 * four-character formatting of the flags word. Subclasses supply the count, length, size and
 * offset accessors, and toString picks the formatter by kind.
 */
package unnamed;

public abstract class Atom {
    public int flags;
    public final int kind;

    public Atom(int kind) {
        this.kind = kind;
    }

    /**
     * Takes the four bytes from high to low as chars, so 0x41424344 gives "ABCD".
     */
    public static String toFourCc(int i) {
        return "" + ((char) ((i >> 24) & 255)) + ((char) ((i >> 16) & 255)) + ((char) ((i >> 8) & 255)) + ((char) (i & 255));
    }

    public static String toFourCcText(int i) {
        return "" + ((char) ((i >> 24) & 255)) + ((char) ((i >> 16) & 255)) + ((char) ((i >> 8) & 255)) + ((char) (i & 255));
    }

    public abstract int getCount();

    public abstract int getDataLength();

    public abstract int getHeaderSize();

    public abstract int getOffset();

    public abstract int getSize();

    /**
     * Shift then mask keeps only the top byte, so 0x12345678 gives 0x12 and a negative word still
     * lands in 0..255.
     */
    public static int getTopByte(int word) {
        return (word >> 24) & 0xFF;
    }

    public Atom(int flags, int kind) {
        this.kind = kind;
        this.flags = flags;
    }

    public void addFlags(int flag) {
        switch (this.kind) {
            case 1:
                this.flags |= flag;
                break;
            default:
                this.flags |= flag;
                break;
        }
    }

    /**
     * True only when every bit of flag is set, so a flag of 0 always passes.
     */
    public boolean hasFlags(int flag) {
        switch (this.kind) {
            case 1:
                return (this.flags & flag) == flag;
            default:
                return (this.flags & flag) == flag;
        }
    }

    @Override
    public String toString() {
        // Kinds 0 and 4 show the flags word as four characters; any other kind falls back to
        // Object.toString.
        switch (this.kind) {
            case 0:
                return toFourCc(this.flags);
            case 4:
                return toFourCcText(this.flags);
            default:
                return super.toString();
        }
    }
}
