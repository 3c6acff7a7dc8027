/*
 * Callback for a zzbfq event. When the event's j is true and the manager's w is set, it puts TRUE
 * under this listener's key into the manager's H. It then calls the manager's s with g2, C1 and H1
 * from w and true. A config value read for zzbjr.t2 decides whether this runs inside
 * synchronized(this) or without it, and both paths check w for null again before using it.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.internal.ads.zzbfq;
import com.google.android.gms.internal.ads.zzbfr;
import com.google.android.gms.internal.ads.zzbjr;
import com.google.android.gms.internal.ads.zzdqz;
import com.google.android.gms.internal.ads.zzdtb;

public final class FlagListener implements zzbfr {
    public final zzdqz manager;
    public final String key;

    public FlagListener(zzdqz manager, String key) {
        this.key = key;
        this.manager = manager;
    }

    @Override
    public final void d0(zzbfq event) {
        AdFlag flag = zzbjr.t2;
        zzba clientConfig = zzba.e;
        // With the flag on, the update runs under this listener's lock.
        if (((Boolean) clientConfig.c.a(flag)).booleanValue()) {
            synchronized (this) {
                if (event.j && this.manager.w != null) {
                    this.manager.H.put(this.key, Boolean.TRUE);
                    zzdtb delegate = this.manager.w;
                    if (delegate == null) {
                        return;
                    }
                    this.manager.s(delegate.g2(), this.manager.w.C1(), this.manager.w.H1(), true);
                }
                return;
            }
        }
        // Unlocked path: w is read once into delegate, and all three values come from it.
        if (event.j && this.manager.w != null) {
            this.manager.H.put(this.key, Boolean.TRUE);
            zzdtb delegate = this.manager.w;
            if (delegate != null) {
                this.manager.s(delegate.g2(), delegate.C1(), delegate.H1(), true);
            }
        }
    }
}
