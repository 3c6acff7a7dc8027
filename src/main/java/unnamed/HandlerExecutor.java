/*
 * Adapts an Android Handler to the Executor interface, so each task runs asynchronously on the
 * handler's thread.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

import net.daldalix.shogi.ShogiApplication;

public final class HandlerExecutor implements Executor {
    public final Handler handler;
    public final int mode;

    public HandlerExecutor(Handler handler, int mode) {
        this.mode = mode;
        this.handler = handler;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        int i = this.mode;
        Handler handler = this.handler;
        // Every mode posts the runnable, so execute returns at once and the task runs later on the
        // handler's looper.
        switch (i) {
            case 0:
                handler.post(runnable);
                return;
            default:
                // Reads the application singleton before posting.
                ShogiApplication shogiApplication = ShogiApplication.instance;
                handler.post(runnable);
                return;
        }
    }
}
