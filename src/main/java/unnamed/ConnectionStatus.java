/*
 * Immutable pair of a connection result and an integer status code; the result goes through
 * Preconditions.h before it is stored.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.Preconditions;

public final class ConnectionStatus {
    public final int statusCode;
    public final ConnectionResult connectionResult;

    public ConnectionStatus(ConnectionResult connectionResult, int statusCode) {
        Preconditions.h(connectionResult);
        this.connectionResult = connectionResult;
        this.statusCode = statusCode;
    }
}
