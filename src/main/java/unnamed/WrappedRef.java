/*
 * Holds a single Cipher reference in a final field set once at construction.
 */
package unnamed;

import javax.crypto.Cipher;

public final class WrappedRef {
    public final Cipher value;

    public WrappedRef(Cipher value) {
        this.value = value;
    }
}
