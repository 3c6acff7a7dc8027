/*
 * Immutable holder for an executor, a clock provider, a schema manager and two time sources that
 * scheduling code uses together.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class SchedulerConfig {
    /**
     * The logger is named after TransportRuntime rather than this class, so its output appears
     * under that name.
     */
    public static final Logger LOGGER = Logger.getLogger(TransportRuntime.class.getName());
    public final Executor executor;
    public final ClockProvider clock;
    public final AreaTime schemaManager;
    public final TimeSource wallClock;
    public final TimeSource monotonicClock;

    public SchedulerConfig(Executor executor, ClockProvider clock, AreaTime schemaManager, TimeSource wallClock, TimeSource monotonicClock) {
        this.executor = executor;
        this.clock = clock;
        this.schemaManager = schemaManager;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
    }
}
