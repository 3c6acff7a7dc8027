/*
 * Defers one of three static calls on a pf0 target to whatever thread runs it: mode 0 calls c,
 * mode 1 calls b, and any other mode calls a.
 */
package unnamed;

public final class DispatchRunnable implements Runnable {
    public final int mode;
    public final com.inmobi.media.pf0 target;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                com.inmobi.media.pf0.c(this.target);
                return;
            case 1:
                com.inmobi.media.pf0.b(this.target);
                return;
            // Any mode other than 0 or 1, negatives included, reaches this call.
            default:
                com.inmobi.media.pf0.a(this.target);
                return;
        }
    }

    public DispatchRunnable(com.inmobi.media.pf0 target, int mode) {
        this.mode = mode;
        this.target = target;
    }
}
