/*
 * Holds one static zzaf instance, created when the class initialises.
 */
package unnamed;

import com.google.android.gms.internal.consent_sdk.zzaf;

public abstract class ConsentSdkHolder {
    /** Shared instance. */
    public static final zzaf sdkInstance = new zzaf();
}
