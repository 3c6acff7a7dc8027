/*
 * Runs WorkerCallable jobs on the given executor, but only once the device user is unlocked.
 * Fetching returns a task of an empty string while locked, otherwise a task of the worker's
 * result. Refreshing starts a job only when the set of callbacks is non-empty and the user is
 * unlocked, and returns nothing to await. The data store is wrapped in LazyValue around an
 * IndexedFactory built from the context and name.
 */
package unnamed;

import android.content.Context;
import android.os.UserManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.concurrent.Executor;

public final class UserUnlockWorker implements HeaderTaskProvider, RefreshTaskProvider {
    public final Set callbacks;
    public final Executor executor;
    public final ProviderHandle handler;
    public final Context context;
    public final LazyValue dataStore;

    public UserUnlockWorker(Context context, String str, Set set, ProviderHandle observeEmitter, Executor executor) {
        LazyValue store = new LazyValue(new IndexedFactory(1, context, str));
        this.dataStore = store;
        this.callbacks = set;
        this.executor = executor;
        this.handler = observeEmitter;
        this.context = context;
    }

    public final Task fetchIfUnlocked() {
        // Storage is unavailable until the user has unlocked the device.
        if (!this.context.getSystemService(UserManager.class).isUserUnlocked()) {
            // An already completed task, so callers get a result immediately instead of waiting.
            return Tasks.forResult("");
        }
        // The worker is given this instance and selector 0; refresh uses selector 1.
        WorkerCallable task = new WorkerCallable(this, 0);
        return Tasks.call(this.executor, task);
    }

    public final void refreshIfUnlocked() {
        // An empty callback set skips the work entirely.
        if (this.callbacks.size() <= 0) {
            // The completed tasks in these branches are discarded, so skipped refreshes have no
            // visible effect.
            Tasks.forResult(null);
        } else if (!this.context.getSystemService(UserManager.class).isUserUnlocked()) {
            Tasks.forResult(null);
        } else {
            WorkerCallable task = new WorkerCallable(this, 1);
            // The returned task is not kept, so failures of the refresh job are not reported to
            // the caller.
            Tasks.call(this.executor, task);
        }
    }
}
