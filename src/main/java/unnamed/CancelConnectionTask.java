/*
 * When run, builds a canceled ConnectionResult and passes it to the a method of the
 * progress-report callbacks stored at construction, with no arguments to run itself.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.zaba;
import com.google.android.gms.common.internal.BaseGmsClient;

public final class CancelConnectionTask extends ConnectionTask {
    public final BaseGmsClient.ConnectionProgressReportCallbacks callbacks;

    public CancelConnectionTask(ConnectionManager manager, zaba zaba, BaseGmsClient.ConnectionProgressReportCallbacks connectionProgressReportCallbacks) {
        super(zaba);
        this.callbacks = connectionProgressReportCallbacks;
    }

    @Override
    public final void run() {
        // Status code 16 reports the connection as canceled.
        ConnectionResult connectionResult = new ConnectionResult(16, null, null);
        // The report happens synchronously on whatever thread calls run, and each run creates a
        // fresh result object.
        this.callbacks.a(connectionResult);
    }
}
