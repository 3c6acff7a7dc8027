/*
 * Callback contract with three notifications: a zzm event, failure, load.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zzm;

public interface AdCallback {
    void onAdEvent(zzm zzmVar);

    void onFailure();

    void onLoad();
}
