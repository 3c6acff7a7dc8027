/*
 * Ranks candidates first by whether their support value passes zznk.u and then by whether the
 * lowest bit of the format's e field is set; compareTo chains the two comparisons in that order.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgyo;
import com.google.android.gms.internal.ads.zznk;
import com.google.android.gms.internal.ads.zzv;

public final class SelectionOrder implements Comparable {
    public final boolean isDefault;
    public final boolean isSupported;

    public SelectionOrder(zzv format, int support) {
        this.isDefault = (format.e & 1) == 1;
        this.isSupported = zznk.u(support, false);
    }

    @Override
    public final int compareTo(Object obj) {
        SelectionOrder selectionOrder = (SelectionOrder) obj;
        return zzgyo.a.d(this.isSupported, selectionOrder.isSupported).d(this.isDefault, selectionOrder.isDefault).e();
    }
}
