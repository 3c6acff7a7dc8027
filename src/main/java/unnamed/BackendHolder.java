/*
 * Picks a Backend once, at construction, from the integer kind: 1 yields a DefaultBackend and
 * every other value an AdInspectorConfig built with 15; both kind and backend are public and
 * final.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class BackendHolder {

    public final int kind;
    public final Backend backend;

    public BackendHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.backend = new DefaultBackend();
                // these instances are created but not kept
                new ConcurrentHashMap<>();
                new ThreadLocal<>();
                new Helper();
                break;

            default:
                this.backend = new AdInspectorConfig(15);
                new ConcurrentHashMap<>();
        }
    }

}
