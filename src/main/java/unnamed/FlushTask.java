/*
 * A Runnable that calls F1 on the target given at construction each time it runs; the constructor
 * takes the target first and the kind second.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbub;

public final class FlushTask implements Runnable {
    public final int kind;
    public final zzbub target;

    public FlushTask(zzbub target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = this.kind;
        zzbub target = this.target;
        switch (i) {
            case 0:
                target.F1();
                return;
            default:
                target.F1();
                return;
        }
    }
}
