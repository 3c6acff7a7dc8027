/*
 * An implementation of zzhoz that declares no members of its own.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhoz;

public final class PlaceholderSignal implements zzhoz {
}
