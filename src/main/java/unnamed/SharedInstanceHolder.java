/*
 * Holds one zzfoo, created at class load and shared by every user of INSTANCE.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfoo;

public abstract class SharedInstanceHolder {
    public static final zzfoo INSTANCE = new zzfoo();
}
