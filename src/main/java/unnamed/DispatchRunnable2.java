/*
 * Runnable that calls one of four static z1 methods on its target, chosen by action: 0 runs F, 1
 * runs D, 2 runs C, and any other value runs E. Both fields are final, so an instance always makes
 * the same call.
 */
package unnamed;

public final class DispatchRunnable2 implements Runnable {

    public final int action;

    public final com.applovin.impl.z1 target;


    public DispatchRunnable2(com.applovin.impl.z1 target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {

        int action;
        com.applovin.impl.z1 target;

        action = this.action;
        target = this.target;
        switch (action) {
            case 0:
                com.applovin.impl.z1.F(target);
                break;
            case 1:
                com.applovin.impl.z1.D(target);
                break;
            case 2:
                com.applovin.impl.z1.C(target);
                break;
            default:
                com.applovin.impl.z1.E(target);
        }

    }
}
