/*
 * Subclass of zzaar whose method a is overridden to do nothing.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzaar;

public final class NoopCallbacks extends zzaar {
    @Override
    public final void a() {
    }
}
