/*
 * Runs subclass work while holding the Lock read from state, so tasks sharing one zaar run one at
 * a time. run() skips runLocked() when the thread's interrupt flag is set, and
 * Thread.interrupted() also clears that flag. A RuntimeException is posted to a Handler as message
 * 2 instead of escaping, and the lock is released in finally on every path.
 */
package unnamed;

import android.os.Handler;

import com.google.android.gms.common.api.internal.zaar;

import java.util.concurrent.locks.Lock;

public abstract class LockedTask implements Runnable{

    public final zaar state;

    public LockedTask(zaar run) {
        this.state = run;
    }

    @Override
    public final void run() {
        zaar locked = this.state;
        Lock lock = locked.b;
            lock.lock();
            try {
                if (!Thread.interrupted()) {
                        runLocked();
                        return;
                }
            } catch (RuntimeException e) {
                Handler handler = locked.a.e;
                handler.sendMessage(handler.obtainMessage(2, e));
            } finally {
                lock.unlock();
            }
    }

    public abstract void runLocked();
}
