/*
 * Looks up version information for the app's own package and passes it to callback.d, retrying
 * when the result is rejected. A stage-0 run only hands a stage-1 copy to owner.c's execute. The
 * stage-1 run does the lookup and, on a rejected result or any exception, builds the next stage-0
 * task with a longer delay, so every attempt goes back through the executor.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.internal.ads.zzazk;
import com.google.android.gms.internal.ads.zzgae;
import com.google.android.gms.internal.ads.zzgsc;
import com.google.android.gms.internal.ads.zzhfd;

public final class VersionCheckRetryTask implements Runnable {
    public final int stage;
    public final zzgsc owner;
    public final zzhfd callback;
    public final int attempt;
    public final long delayMs;

    public VersionCheckRetryTask(zzgsc owner, zzhfd callback, int attempt, long delayMs, int stage) {
        this.stage = stage;
        this.owner = owner;
        this.callback = callback;
        this.attempt = attempt;
        this.delayMs = delayMs;
    }

    @Override
    public final void run() {
        // stage 0 hands the work to the owner's executor; other stages run the check and retry with backoff
        switch (this.stage) {
            case 0:
                zzgsc owner = this.owner;
                VersionCheckRetryTask task1 = new VersionCheckRetryTask(owner, this.callback, this.attempt, this.delayMs, 1);
                owner.c.execute(task1);
                break;
            default:
                owner = this.owner;
                zzhfd callback = this.callback;
                try {
                    Context ctx = owner.a;
                    PackageManager pm = ctx.getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
                    zzazk versionInfo = zzgae.a(ctx, ctx.getPackageName(), Integer.toString(pi.versionCode));
                    // A result is accepted, and retrying stops, unless f0() is true and E0()
                    // equals 32768. Exceptions anywhere in the lookup are swallowed and treated
                    // like a rejected result.
                    if (!versionInfo.f0() || versionInfo.E0() != 32768) {
                        callback.d(versionInfo);
                        return;
                    }
                } catch (Throwable ignored) {
                }
                int retry = this.attempt + 1;
                if (this.attempt < 3) {
                    // Attempt 1 waits 100 and later attempts double the previous delay. A run
                    // starting at attempt 0 with delay 0 therefore retries at once, then after 100
                    // and then 200; at attempt 3, callback.d receives null.
                    long backoff = this.attempt == 1 ? 100L : this.delayMs + this.delayMs;
                    VersionCheckRetryTask task2 = new VersionCheckRetryTask(owner, callback, retry, backoff, 0);
                    if (backoff > 0L) {
                        owner.f.a(backoff, task2);
                    } else {
                        // A zero or negative delay runs the new task inline, which as stage 0 just
                        // hands a copy to the executor again.
                        task2.run();
                    }
                    break;
                }
                callback.d(null);
                break;
        }
    }
}
