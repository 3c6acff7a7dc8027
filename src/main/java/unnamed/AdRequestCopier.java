/*
 * Function that copies a zzfp, keeps its other fields and may replace its fourth field with a
 * fixed override.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zzfp;
import com.google.android.gms.ads.internal.client.zzm;

import java.util.function.UnaryOperator;

public final class AdRequestCopier implements UnaryOperator {
    public final int overrideValue;

    public AdRequestCopier(int i) {
        this.overrideValue = i;
    }

    @Override
    public final Object apply(Object obj) {
        zzfp zzfp = (zzfp) obj;
        int i = this.overrideValue;
        // An override of zero or less keeps the input's own d. For example, override 0 with d 5
        // gives 5, and override 3 gives 3.
        if (i <= 0) {
            i = zzfp.d;
        }
        zzm c = zzfp.c;
        return new zzfp(zzfp.a, zzfp.b, c, i, zzfp.e);
    }
}
