/*
 * Immutable record of an impression's key, ratio, duration in milliseconds and event list, with a
 * multi-line debug string.
 */
package unnamed;

import java.util.ArrayList;

public final class ImpressionData {

    public final String key;
    public final double ratio;
    public final long durationInMilliseconds;
    public final ArrayList events;

    public ImpressionData(String key, double ratio, long durationInMilliseconds, ArrayList events) {
        this.key = key;
        this.ratio = ratio;
        this.durationInMilliseconds = durationInMilliseconds;
        this.events = events;
    }

    /**
     * Each field goes on its own line as "name: value,", and the last field also gets a trailing
     * comma. For example, an empty event list ends the text with "events: [],\n}".
     */
    public final String toString() {
        String str = this.key;
        double d = this.ratio;
        long j = this.durationInMilliseconds;
        ArrayList arrayList = this.events;
        StringBuilder sb = new StringBuilder("ImpressionData {");
        sb.append("key: ");
        sb.append(str);
        sb.append(",\n");
        sb.append("ratio: ");
        sb.append(d);
        sb.append(",\n");
        sb.append("durationInMilliseconds: ");
        sb.append(j);
        sb.append(",\n");
        sb.append("events: ");
        sb.append(arrayList);
        sb.append(",\n");
        sb.append("}");
        return sb.toString();
    }
}
