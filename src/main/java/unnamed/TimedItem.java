/*
 * Timestamped list of items whose ordering uses only the timestamp.
 */
package unnamed;

import java.util.ArrayList;

public final class TimedItem implements Comparable {
    public final ArrayList items;
    /**
     * Starts at Long.MIN_VALUE + 1, so until it is assigned the item sorts before any other
     * timestamp except Long.MIN_VALUE.
     */
    public long timestampUs = -9223372036854775807L;

    public TimedItem() {
        this.items = new ArrayList();
    }

    @Override
    public final int compareTo(Object another) {
        TimedItem other = (TimedItem) another;
        return Long.compare(this.timestampUs, other.timestampUs);
    }
}
