/*
 * Returns a new object from each get() call, chosen by the kind fixed at construction. Kinds 0 and
 * 1 give 12 random bytes as a Base64 string, from RandomIds.random and RandomTokens.random
 * respectively. Kinds 2 and 3 give a new factory instance, and any other kind loads a class by
 * name.
 */
package unnamed;

import android.util.Base64;

public final class ByKindSupplier implements ValueSupplier {
    public final int kind;

    public ByKindSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                byte[] bN = new byte[12];
                RandomIds.random.nextBytes(bN);
                return Base64.encodeToString(bN, 10);
            case 1:
                byte[] bN2 = new byte[12];
                RandomTokens.random.nextBytes(bN2);
                return Base64.encodeToString(bN2, 10);
            case 2:
                return new PrimaryFactory();
            case 3:
                return new SecondaryFactory();
            default:
                Class cls = null;
                try {
                    cls = Class.forName("androidx.media3.effect.DefaultVideoFrameProcessor$Factory$Builder");
                } catch (Exception e) {
                    ErrorLogger.report(e);
                }
                // This is null when the class lookup threw; the error has already gone to
                // ErrorLogger.report.
                return cls;
        }
    }
}
