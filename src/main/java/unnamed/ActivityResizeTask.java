/*
 * Stores a height, a width and an extras bundle, and passes them to the host's callback
 * onActivityResized when run.
 */
package unnamed;

import android.os.Bundle;

public final class ActivityResizeTask implements Runnable {
    public final Bundle extras;
    public final ActivityHost host;
    public final int height;
    public final int width;

    /**
     * The first int is stored as height and the second as width, and they are passed to the
     * callback in that order.
     */
    public ActivityResizeTask(ActivityHost activityHost, int i, int i2, Bundle bundle) {
        this.extras = bundle;
        this.host = activityHost;
        this.height = i;
        this.width = i2;
    }

    @Override
    public final void run() {
        this.host.callback.onActivityResized(this.height, this.width, this.extras);
    }
}
