/*
 * Runnable that holds its target only through a WeakReference, so a queued run does not keep the
 * target alive, and run does nothing once the target is collected. The kind chosen at construction
 * picks the call. Kind 0 invokes P() on the referent, kind 1 passes KindOneListenerEvent.INSTANCE
 * to z0, and any other kind passes KindTwoListenerEvent.INSTANCE.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdhd;
import com.google.android.gms.internal.ads.zzdka;

import java.lang.ref.WeakReference;

public final class WeakRunnable implements Runnable {
    public final int kind;
    public final WeakReference ref;

    public WeakRunnable(zzdhd listener, int variant) {
        this.kind = variant;
        switch (variant) {
            case 2:
                this.ref = new WeakReference(listener);
                break;
            default:
                this.ref = new WeakReference(listener);
                break;
        }
    }

    @Override
    public void run() {
        int variant = this.kind;
        // The referent is read once into a local, so it cannot be cleared between the null check
        // and the call.
        WeakReference weakRef = (WeakReference) this.ref;
        switch (variant) {
            case 0:
                com.google.android.gms.internal.ads.n instance = (com.google.android.gms.internal.ads.n) weakRef.get();
                if (instance != null) {
                    instance.P();
                    return;
                }
                return;
            case 1:
                zzdka instance2 = (zzdhd) weakRef.get();
                if (instance2 != null) {
                    instance2.z0(KindOneListenerEvent.INSTANCE);
                    return;
                }
                return;
            default:
                zzdka instance3 = (zzdhd) weakRef.get();
                if (instance3 != null) {
                    instance3.z0(KindTwoListenerEvent.INSTANCE);
                    return;
                }
                return;
        }
    }

    /**
     * Always uses kind 0, the branch that calls P().
     */
    public WeakRunnable(com.google.android.gms.internal.ads.n task) {
        this.kind = 0;
        this.ref = new WeakReference(task);
    }

}
