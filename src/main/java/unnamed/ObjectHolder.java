/*
 * Holds a lock object and, acting as a zzeb, passes each object it receives to that object's M1().
 */
package unnamed;

import com.google.android.gms.internal.ads.zzeb;
import com.google.android.gms.internal.ads.zznv;
import com.google.android.gms.internal.ads.zznx;

import java.util.HashMap;

public final class ObjectHolder implements zzeb {
    public final Object lock;

    public ObjectHolder() {
        this.lock = new Object();
    }

    public static AnalyticsResult buildDefault(ApsAnalyticsUtils apsAnalyticsUtils) {
        new IndexedAction(21);
        apsAnalyticsUtils.getClass();
        new HashMap();
        // Always fails; no result is ever produced.
        throw null;
    }

    @Override // com.google.android.gms.internal.ads.zzeb
    public final void b(Object obj) {
        // The argument must be a zznx, or the cast throws ClassCastException.
        zznx listener = (zznx) obj;
        listener.M1();
    }

    /**
     * Shares the caller's lock instead of creating a new one; only the lock is kept from the
     * arguments.
     */
    public ObjectHolder(zznv source, Object lock, long l) {
        this.lock = lock;
    }
}
