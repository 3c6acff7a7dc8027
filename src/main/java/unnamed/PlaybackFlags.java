/*
 * Holds a single process-wide atomic started flag, false at first, shared through a static field.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PlaybackFlags {

    public static final AtomicBoolean started = new AtomicBoolean(false);
}
