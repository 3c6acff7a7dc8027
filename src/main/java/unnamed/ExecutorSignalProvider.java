/*
 * Implements zzgqp so that a and b ignore their arguments and return the shared s27.b, and zza
 * returns a result built from Boolean.TRUE. A1 and zzb each submit a kc6 callable to the executor
 * and hand the future to the tracker under their own code before returning it. K delegates to A1.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgil;
import com.google.android.gms.internal.ads.zzgqp;
import com.google.android.gms.internal.ads.zzgsw;
import com.google.android.gms.internal.ads.zzheh;

import java.util.concurrent.ExecutorService;

public final class ExecutorSignalProvider implements zzgqp {
    public final ExecutorService executorService;
    public final zzgsw tracker;

    @Override
    public final pr2 a(zzgil zzgil, byte[] bArr, byte[] bArr2) {
        return s27.b;
    }

    @Override
    public final s27 zza() {
        return zzheh.a(Boolean.TRUE);
    }

    @Override
    public final pr2 b(zzgil zzgil, byte[] bArr) {
        return s27.b;
    }

    @Override
    public final a37 A1() {
        kc6 callable = kc6.i;
        a37 future = zzheh.c(this.executorService, callable);
        // Every A1 or K call submits a new callable and registers one more future with the
        // tracker.
        this.tracker.e(20312, future);
        return future;
    }

    @Override
    public final pr2 K() {
        return A1();
    }

    @Override
    public final pr2 zzb() {
        kc6 callable = kc6.j;
        a37 future = zzheh.c(this.executorService, callable);
        this.tracker.e(20311, future);
        return future;
    }

    public ExecutorSignalProvider(ExecutorService executorService, zzgsw tracker) {
        this.executorService = executorService;
        this.tracker = tracker;
    }
}
