/*
 * On run, reads the holder's extra as a zzfjt and calls D1 on its e field when kind is 0, or on
 * its d field for any other kind.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfjt;

public final class CallbackRunnable2 implements Runnable {

    public final int kind;
    public final AdLoader holder;

    public CallbackRunnable2(AdLoader holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        AdLoader holder = this.holder;
        switch (kind) {
            case 0:
                ((zzfjt) holder.extra).e.D1();
                return;
            default:
                ((zzfjt) holder.extra).d.D1();
                return;
        }
    }
}
