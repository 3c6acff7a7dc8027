/*
 * Completes the given callback with null; mode 0 first logs an error saying icon image loading
 * needs a loaded ad, while any other mode completes silently.
 */
package unnamed;

import android.util.Log;

public final class CallbackRunnable3 implements Runnable {
    public final Callback callback;
    public final int mode;

    @Override
    public void run() {
        final int mode = this.mode;
        final Callback callback = this.callback;
        if (mode != 0) {
            callback.onComplete(null);
            return;
        }

        Log.e("op1", "You can use `loadIconImageAsync` after ad is loaded.");
        callback.onComplete(null);
    }

    public CallbackRunnable3(Callback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }
}
