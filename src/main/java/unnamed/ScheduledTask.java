/*
 * Keeps a command with its delay settings. schedule wraps the command, the wrapper and the
 * callback in a ScheduledRunnable and submits it to the wrapper's service.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledTask implements ScheduledTaskSource {
    public final int kind;
    public final long initialDelay;
    public final long period;
    public final TimeUnit unit;
    public ScheduledTask(ExecutorWrapper executor, Runnable command, long initialDelay, long period, TimeUnit unit, int kind) {
        this.kind = kind;
        this.executor = executor;
        this.command = command;
        this.initialDelay = initialDelay;
        this.period = period;
        this.unit = unit;
    }
    public final ExecutorWrapper executor;
    public final Runnable command;
    @Override
    public final ScheduledFuture schedule(TaskCallback callback) {
        // kind 0 uses fixed rate, where runs start every period after initialDelay. Any other kind
        // uses fixed delay, where each period is counted from the end of the previous run. The
        // runnable receives mode 0 or 2 to match.
        switch (kind) {
            case 0:
                return executor.service.scheduleAtFixedRate(new ScheduledRunnable(executor, command, callback, 0), initialDelay, period, unit);
            default:
                return executor.service.scheduleWithFixedDelay(new ScheduledRunnable(executor, command, callback, 2), initialDelay, period, unit);
        }
    }
}
