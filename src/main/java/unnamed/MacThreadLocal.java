/*
 * Gives each thread its own Mac, built on that thread's first get(). It is looked up through
 * zzicx.c's a.a using keyParams.b, then initialised with keyParams.c. On GeneralSecurityException
 * the error is reported and that thread gets null, which ThreadLocal keeps for later calls.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzicx;
import com.google.android.gms.internal.ads.zzidm;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;

/**
 * A convenience thread local container for a Mac object.
 */
public final class MacThreadLocal extends ThreadLocal {
    public final zzidm keyParams;

    public MacThreadLocal(zzidm keyParams) {
        this.keyParams = keyParams;
    }

    @Override
    public final Object initialValue() {
        try {
            zzicx factory = zzicx.c;
            zzidm params = this.keyParams;
            String algorithm = params.b;
            Mac mac = (Mac) factory.a.a(algorithm);
            mac.init(params.c);
            return mac;
        } catch (GeneralSecurityException e) {
            ErrorReporter.report(e);
            return null;
        }
    }
}
