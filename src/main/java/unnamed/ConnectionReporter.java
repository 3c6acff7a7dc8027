/*
 * Connection callbacks that pass the outcome of a client connection to a reporter. On connect, the
 * bound service is fetched from the client's inner client and given to the reporter's b. A
 * DeadObjectException during that fetch, and any suspension, go to the reporter's c as exceptions
 * instead.
 */
package unnamed;

import android.os.DeadObjectException;

import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.internal.ads.zzbsm;
import com.google.android.gms.internal.ads.zzbss;
import com.google.android.gms.internal.ads.zzcha;

public final class ConnectionReporter implements BaseGmsClient.BaseConnectionCallbacks {

    public final zzcha reporter;
    public final zzbss client;

    public ConnectionReporter(zzbss client, zzcha reporter) {
        this.reporter = reporter;
        this.client = client;
    }

    @Override // com.google.android.gms.common.internal.BaseGmsClient.BaseConnectionCallbacks
    public final void a() {
        try {
            // keeps the DeadObjectException catch below legal
            if (false) {
                throw (DeadObjectException) null;
            }
            // The cast assumes the client's service is a zzbsm. If the remote side has died, the
            // catch below reports failure instead of success.
            zzbsm service = (zzbsm) this.client.a.B();
            this.reporter.b(service);
        } catch (DeadObjectException e) {
            this.reporter.c(e);
        }
    }

    @Override // com.google.android.gms.common.internal.BaseGmsClient.BaseConnectionCallbacks
    public final void onConnectionSuspended(int i) {
        zzcha reporter = this.reporter;
        String valueOf = String.valueOf(i);
        // The builder is sized to the cause's digit count plus 23, which is the length of the
        // "onConnectionSuspended: " prefix. For example, cause 2 reserves 24 characters.
        RuntimeException runtimeException = new RuntimeException(PrefsHelper.buildWithInt(i, "onConnectionSuspended: ", new StringBuilder(String.valueOf(valueOf).length() + 23)));
        reporter.c(runtimeException);
    }
}
