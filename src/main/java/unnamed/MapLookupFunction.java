/*
 * Kotlin one-argument function over a captured map. It casts its argument to g40 and passes the
 * map and that value to s40.b when mode is 0, or to s40.c for any other mode.
 */
package unnamed;

import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class MapLookupFunction implements Function1 {
    public final int mode;
    public final Map map;

    public MapLookupFunction(Map map, int mode) {
        this.mode = mode;
        this.map = map;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                return com.inmobi.media.s40.b(this.map, (com.inmobi.media.g40) obj);
            default:
                return com.inmobi.media.s40.c(this.map, (com.inmobi.media.g40) obj);
        }
    }
}
