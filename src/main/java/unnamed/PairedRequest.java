/*
 * Holds a RequestOwner and a zzaaa payload in final fields set by the constructor.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzaaa;

public final class PairedRequest {
    public final RequestOwner owner;
    public final zzaaa payload;

    public PairedRequest(RequestOwner requestOwner, zzaaa payload) {
        this.owner = requestOwner;
        this.payload = payload;
    }
}
