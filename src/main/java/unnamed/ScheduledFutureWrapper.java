/*
 * Pairs the future passed to the superclass with a ScheduledFuture so the pair reports delay and
 * ordering like the latter. Cancel goes through the inherited field a first and reaches the
 * ScheduledFuture, with the same interrupt flag, only if that succeeds; getDelay and compareTo
 * come straight from the ScheduledFuture.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhcz;
import com.google.android.gms.internal.ads.zzheb;
import com.google.android.gms.internal.ads.zzheq;

import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledFutureWrapper extends zzheb implements zzheq {
    public final ScheduledFuture delegate;

    public ScheduledFutureWrapper(zzhcz future, ScheduledFuture scheduledFuture) {
        super(future);
        this.delegate = scheduledFuture;
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        boolean cancel = this.a.cancel(mayInterruptIfRunning);
        if (cancel) {
            this.delegate.cancel(mayInterruptIfRunning);
        }
        return cancel;
    }

    @Override
    public final int compareTo(Object other) {
        return this.delegate.compareTo((Delayed) other);
    }

    @Override
    public final long getDelay(TimeUnit timeUnit) {
        return this.delegate.getDelay(timeUnit);
    }
}
