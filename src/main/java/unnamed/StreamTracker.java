/*
 * Ties a stream source to a tracker queue and an int counter that starts at zero.
 */
package unnamed;

public final class StreamTracker {
    public int counter = 0;
    public final TrackerQueue queue = new TrackerQueue();
    public final StreamSource source;

    public StreamTracker(StreamSource streamSource) {
        this.source = streamSource;
    }
}
