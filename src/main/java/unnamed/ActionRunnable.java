/*
 * Defers one static q4 call on a fixed target until the Runnable is run. The call is chosen among
 * eleven methods by the integer action code given at construction, and neither the code nor the
 * target changes afterwards.
 */
package unnamed;

import com.applovin.impl.q4;

public final class ActionRunnable implements Runnable {
    public final q4 target;
    public final int action;

    public ActionRunnable(q4 target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // Codes 0 to 9 each map to a distinct method; any other value, negative or above 9, falls
        // through to q4.n.
        switch (this.action) {
            case 0:
                q4.t(this.target);
                break;
            case 1:
                q4.j(this.target);
                break;
            case 2:
                q4.l(this.target);
                break;
            case 3:
                q4.o(this.target);
                break;
            case 4:
                q4.r(this.target);
                break;
            case 5:
                q4.p(this.target);
                break;
            case 6:
                q4.s(this.target);
                break;
            case 7:
                q4.u(this.target);
                break;
            case 8:
                q4.m(this.target);
                break;
            case 9:
                q4.q(this.target);
                break;
            default:
                q4.n(this.target);
                break;
        }
    }
}
