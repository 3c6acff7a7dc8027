/*
 * On zza, follows adSource.l to its target and, if that target holds a non-null s_2, calls zza on
 * it; nothing happens when either link is null.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzje;
import com.google.android.gms.internal.ads.zznj;
import com.google.android.gms.internal.ads.zzrk;
import com.google.android.gms.internal.ads.zzub;
import com.google.android.gms.internal.ads.zzuh;

public final class AdEventForwarder implements zzrk {
    public final zzub adSource;

    public AdEventForwarder(zzub source) {
        this.adSource = source;
    }

    @Override
    public final void zza() {
        ListenerRef listenerRef = this.adSource.l;
        if (listenerRef != null) {
            zzje owner = (zzuh) listenerRef.target;
            zznj callback;
            // s_2 is read while holding owner.a's lock, but the call itself is made after the lock
            // is released.
            synchronized (owner.a) {
                callback = owner.s_2;
            }
            if (callback != null) {
                callback.zza();
            }
        }
    }
}
