/*
 * Keeps listeners in a LinkedHashSet: duplicates ignored, insertion order preserved.
 */
package unnamed;

import java.util.LinkedHashSet;

public abstract class ListenerHost extends ViewBase {
    public final LinkedHashSet listeners = new LinkedHashSet();

    public void addListener(Listener listener) {
        this.listeners.add(listener);
    }
}
