/*
 * Holds a Cipher payload together with an index and a time in milliseconds, all in final fields.
 */
package unnamed;

public final class IndexedPayload {
    public final Cipher payload;
    public final int index;
    public final long timeMillis;

    public IndexedPayload(int playIndex, long playTimeMillis, Cipher timingPayload) {
        this.index = playIndex;
        this.payload = timingPayload;
        this.timeMillis = playTimeMillis;
    }
}
