/*
 * Acts as a callback with a success method l and a failure method w, and forwards the outcome to a
 * listener. On success l passes the URI list to listener.w4, then, if forced or the generator's
 * flag for the current mode is set, hands each URI, or a string built from it by zzap.u5, to
 * generator.m.b. Mode 0 first bumps generator.t once per batch and tests URIs against x and y;
 * other modes test against z and A and use flag n instead of o. w sends an Internal error message,
 * and a RemoteException from the listener is logged and swallowed.
 */
package unnamed;

import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.nonagon.signalgeneration.zzap;
import com.google.android.gms.internal.ads.zzbjr;
import com.google.android.gms.internal.ads.zzcau;
import com.google.android.gms.internal.ads.zzftx;
import com.google.android.gms.internal.ads.zzhed;

import java.util.ArrayList;
import java.util.List;

public final class SignalUrlCallback implements zzhed {
    public final boolean forced;
    public final zzcau listener;
    public final zzap signalGenerator;
    public final int mode;

    public SignalUrlCallback(zzap outer, zzcau cb, boolean calledByRemoveEmptyUrl, int mode) {
        this.mode = mode;
        this.listener = cb;
        this.forced = calledByRemoveEmptyUrl;
        this.signalGenerator = outer;
    }

    @Override
    public final void l(Object obj) {
        // mode chooses between two branches that differ in which generator lists, which flag and
        // which counter they use.
        int mode = this.mode;
        boolean forced = this.forced;
        zzap generator = this.signalGenerator;
        zzcau callback = this.listener;
        zzftx pinger = generator.m;
        switch (mode) {
            case 0:
                List<Uri> list = (List<Uri>) obj;
                try {
                    ArrayList hosts = generator.x;
                    ArrayList paths = generator.y;
                    // Count the batch once if any of its URLs matches.
                    for (Uri uri : list) {
                        if (zzap.r5(uri, hosts, paths)) {
                            generator.t.getAndIncrement();
                            break;
                        }
                    }
                    // The count above is taken before w4, so it stays recorded even if w4 throws
                    // RemoteException.
                    callback.w4(list);
                    // Without o or forced the list only reaches w4 and nothing further runs.
                    if (generator.o || forced) {
                        for (Uri uri : list) {
                            if (zzap.r5(uri, hosts, paths)) {
                                // A URI that r5 accepts is replaced by the u5 result built with
                                // generator.w and "1"; any other URI is passed unchanged only when
                                // flag A8 reads true, and is skipped otherwise.
                                pinger.b(zzap.u5(uri, generator.w, "1").toString(), null, null, null);
                            } else if (((Boolean) zzba.e.c.a(zzbjr.A8)).booleanValue()) {
                                pinger.b(uri.toString(), null, null, null);
                            }
                        }
                        break;
                    }
                } catch (RemoteException e) {
                    int ignored = zze.b;
                    zzo.d("", e);
                    break;
                }
                break;
            default:
                // Non-zero modes require an ArrayList; any other List type fails the cast with
                // ClassCastException.
                ArrayList urls = (ArrayList) obj;
                try {
                    callback.w4(urls);
                    if (generator.n || forced) {
                        int size = urls.size();
                        for (int index = 0; index < size; index++) {
                            Uri uri = (Uri) urls.get(index);
                            // Applies the same per-URI rule as mode 0, but tests against z and A,
                            // is gated by n, and leaves the counter untouched.
                            if (zzap.r5(uri, generator.z, generator.A)) {
                                pinger.b(zzap.u5(uri, generator.w, "1").toString(), null, null, null);
                            } else if (((Boolean) zzba.e.c.a(zzbjr.A8)).booleanValue()) {
                                pinger.b(uri.toString(), null, null, null);
                            }
                        }
                        break;
                    }
                } catch (RemoteException e) {
                    int ignored = zze.b;
                    zzo.d("", e);
                    break;
                }
                break;
        }
    }

    @Override
    public final void w(Throwable error) {
        switch (this.mode) {
            case 0:
                try {
                    // String.valueOf turns a null message into the text null, so the listener
                    // receives a non-null string in both modes.
                    this.listener.f("Internal error: ".concat(String.valueOf(error.getMessage())));
                    break;
                } catch (RemoteException e) {
                    int ignored = zze.b;
                    zzo.d("", e);
                    break;
                }
            default:
                try {
                    String message = String.valueOf(error.getMessage());
                    this.listener.f("Internal error: ".concat(message));
                    break;
                } catch (RemoteException e) {
                    int ignored = zze.b;
                    zzo.d("", e);
                    break;
                }
        }
    }
}
