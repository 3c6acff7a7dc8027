/*
 * Holds the zaaz client only through a weak reference, so this callback does not keep it
 * reachable; a() calls its f() only while it still exists.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zaaz;
import com.google.android.gms.common.api.internal.zabr;

import java.lang.ref.WeakReference;

public final class WeakClientCallback extends zabr {
    public final WeakReference clientRef;

    public WeakClientCallback(zaaz client) {
        this.clientRef = new WeakReference(client);
    }

    @Override
    public final void a() {
        zaaz googleApiClient = (zaaz) this.clientRef.get();
        if (googleApiClient == null) {
            return;
        }
        googleApiClient.f();
    }
}
