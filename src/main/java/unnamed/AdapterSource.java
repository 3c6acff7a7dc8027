/*
 * Subclass of zzhan constructed from a zzhap, adding no members.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhan;
import com.google.android.gms.internal.ads.zzhap;

public final class AdapterSource extends zzhan {
    public AdapterSource(zzhap obj) {
    }
}
