/*
 * Holds one shared instance, EMPTY, built from ArrayBackedMap.EMPTY and a count of 0, both passed
 * unchanged to the zzgzo superclass.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgze;
import com.google.android.gms.internal.ads.zzgzo;

import java.util.Map;

public final class EmptyImmutableMap extends zzgzo {

    public static final EmptyImmutableMap EMPTY = new EmptyImmutableMap(ArrayBackedMap.EMPTY, 0);

    public EmptyImmutableMap(zzgze zzgze, int i) {
        super(zzgze, i);
    }

    @Override
    public final Map O1() {
        // Returns the inherited field d as is.
        return d;
    }
}
