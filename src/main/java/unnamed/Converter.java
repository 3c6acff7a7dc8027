/*
 * Single-method contract converting a zzcch value into a Result.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcch;

public interface Converter {
    Result convert(zzcch zzcchVar);
}
