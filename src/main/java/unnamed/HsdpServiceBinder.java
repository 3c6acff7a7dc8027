/*
 * Singleton that turns a binder into the IHsdpService interface, and also runs zza on a zzrk
 * passed to b.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.ads.zzeb;
import com.google.android.gms.internal.ads.zzrk;

public final class HsdpServiceBinder implements zzeb, ObjectCallback {

    public static final HsdpServiceBinder INSTANCE = new HsdpServiceBinder();

    @Override
    public Object a(IBinder iBinder) {
        int ignored = BinderStubs.marker;
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.play.core.hsdp.protocol.IHsdpService");
        // A binder in the same process returns its local implementation directly. Otherwise a
        // proxy wraps the binder and forwards calls under the same interface descriptor.
        return queryLocalInterface instanceof HsdpService ? (HsdpService) queryLocalInterface : new HsdpServiceProxy(iBinder, "com.google.android.play.core.hsdp.protocol.IHsdpService");
    }

    @Override
    public void b(Object obj) {
        ((zzrk) obj).zza();
    }
}
