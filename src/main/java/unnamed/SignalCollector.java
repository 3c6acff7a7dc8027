/*
 * Builds one signal record by invoking a reflected method that returns an array of values, then
 * copying those values and an identifier into a shared builder. The constructor hands two fixed
 * strings, the key and mac objects and a value from the error reporter to the superclass, and
 * reads two timeouts from the settings. In a, the "gs" future is tried first and the "ai" future
 * only if that gives nothing; the marker "E" stays if neither does. Timeouts are reported with
 * distinct codes, and all writes to the builder happen while holding its monitor.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.google.android.gms.internal.ads.zzayj;
import com.google.android.gms.internal.ads.zzazk;
import com.google.android.gms.internal.ads.zzazv;
import com.google.android.gms.internal.ads.zzgfx;
import com.google.android.gms.internal.ads.zzggx;
import com.google.android.gms.internal.ads.zzgko;
import com.google.android.gms.internal.ads.zzglw;
import com.google.android.gms.internal.ads.zzgsw;
import com.google.android.gms.internal.ads.zzhbw;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class SignalCollector extends zzglw {
    public final Context context;
    /**
     * Only the "gs" and "ai" entries are read, and each is cast to SignalFuture, so another value
     * type under those keys ends in ClassCastException.
     */
    public final Map futures;
    public final zzggx format;
    public final zzgsw errorReporter;
    /**
     * Millisecond limits for the two future waits, fixed when the object is built.
     */
    public final long signalTimeoutMs;
    public final long adIdTimeoutMs;

    public SignalCollector(zzayj secretKeySpec, zzgko mac, Map futures, Context context, zzggx format, zzgfx settings, zzgsw errorReporter) {
        super(
                "kXv0ENGOypCSvw/QoVNHw70O+PaytBAWRDd5U4noknAjfuV1QTZ/52HgaGUZXFee",
                "O9fx1nhHvikvIrQ//tjUB0SSdZu8nQq/4KiqLm3acrQ=",
                secretKeySpec,
                mac,
                errorReporter.a(113));
        this.context = context;
        this.futures = futures;
        this.format = format;
        this.errorReporter = errorReporter;
        this.signalTimeoutMs = settings.h0();
        this.adIdTimeoutMs = settings.i0();
    }

    @Override
    public final void a(Method method, zzayj builder) {
        try {
            // For a static method the string receiver is ignored. The format's ordinal is the last
            // argument, and indices 0 to 6 of the returned array are read below.
            Object[] results = (Object[]) method.invoke("", this.context, this.format.ordinal());
            // A null result fails here with NullPointerException, before any future is waited on.
            results.getClass();
            // "E" means no identifier yet; it is also the value written if both lookups fail.
            String advertisingId = "E";
            try {
                Future gmsadSignalsFuture = (SignalFuture) this.futures.get("gs");
                // On API level 31 and higher the "gs" future is read only once it is done, so no
                // wait happens. On older levels get may block for up to signalTimeoutMs.
                if (gmsadSignalsFuture != null && (Build.VERSION.SDK_INT < 31 || gmsadSignalsFuture.isDone())) {
                    zzazk zzazk = (zzazk) gmsadSignalsFuture.get(this.signalTimeoutMs, TimeUnit.MILLISECONDS);
                    // A value must be longer than one character to replace the marker, so an empty
                    // or one-character result keeps "E".
                    if (zzazk != null && zzazk.G0().length() > 1) {
                        advertisingId = zzazk.G0();
                    }
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see the interruption; the
                // marker is kept and building continues.
                Thread.currentThread().interrupt();
            } catch (TimeoutException e) {
                // A timeout is reported with code 128 and leaves the marker in place, which lets
                // the "ai" fallback run.
                this.errorReporter.b(128);
            } catch (ClassCastException | ExecutionException e) {

            }
            // The "ai" future is consulted only when the first lookup left the marker in place.
            if (advertisingId.equals("E")) {
                try {
                    Future future2 = (SignalFuture) this.futures.get("ai");
                    if (future2 != null) {
                        advertisingId = (String) future2.get(this.adIdTimeoutMs, TimeUnit.MILLISECONDS);
                        // Null or empty results fall back to the marker, so the identifier written
                        // is never empty.
                        if (MraidLogger.isNullOrEmpty(advertisingId)) {
                            advertisingId = "E";
                        }
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (TimeoutException e) {
                    // Timeouts on this second wait are reported with their own code, 129.
                    this.errorReporter.b(129);
                } catch (ClassCastException | ExecutionException e) {

                }
            }
            // Indices 5 and 6 are optional; a null at either skips the matching builder field.
            Boolean bool = (Boolean) results[5];
            Long tm = (Long) results[6];
            // The entire sequence of writes runs under the builder's monitor, so other code that
            // locks the same builder never sees a half-filled record.
            synchronized (builder) {
                Object fingerprintData = results[4];
                String base64Fingerprint;
                // Index 4 holds either raw bytes or a ready string. Bytes go through the zzhbw
                // conversion, are turned into UTF-8 and are Base64-encoded with flags 11, which is
                // Android's NO_PADDING, NO_WRAP and URL_SAFE combined.
                if (fingerprintData instanceof byte[]) {
                    byte[] bytes = (byte[]) fingerprintData;
                    base64Fingerprint = Base64.encodeToString(
                            zzhbw.c.j().f(bytes.length, bytes)
                                    .getBytes(StandardCharsets.UTF_8),
                            11);
                } else {
                    base64Fingerprint = (String) fingerprintData;
                }

                long time = (Long) results[0];
                // Each field setter is preceded by its own builder.l() call.
                builder.l();
                ((zzazk) builder.b).M(time);
                String tk = (String) results[1];
                builder.l();
                ((zzazk) builder.b).L(tk);
                String fs = (String) results[2];
                builder.l();
                ((zzazk) builder.b).V(fs);
                String appId = (String) results[3];
                builder.l();
                ((zzazk) builder.b).W(appId);

                builder.l();
                ((zzazk) builder.b).H(base64Fingerprint);

                builder.l();
                ((zzazk) builder.b).G(advertisingId);

                if (bool != null) {
                    zzazv t = bool.booleanValue() ? zzazv.ENUM_TRUE : zzazv.ENUM_FALSE;
                    builder.l();
                    ((zzazk) builder.b).r0(t);
                }
                if (tm != null) {
                    // If zzazv.a has no constant for the int, throw null raises
                    // NullPointerException after all earlier fields have already been written.
                    zzazv e = zzazv.a(tm.intValue());
                    if (e == null) {
                        throw null;
                    }
                    builder.l();
                    ((zzazk) builder.b).D0(e);
                }
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked never returns, so the throw here only satisfies the compiler's flow
            // analysis.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable, including checked reflection exceptions, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
