package unnamed;

/** The Base64 alphabet table. */
public abstract class Base64Alphabet
{
    /** The Base64 standard alphabet. */
    public static final byte[] STANDARD_ALPHABET;

    static {
        // The index is the 6-bit value, so 62 maps to '+' and 63 to '/'.
        STANDARD_ALPHABET = Hashing.create("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").bytes;
        // The URL and filename safe alphabet is built but not kept.
        Hashing.create("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
