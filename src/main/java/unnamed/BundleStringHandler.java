/*
 * Declares a single callback that receives a Bundle together with a key.
 */
package unnamed;

import android.os.Bundle;

public interface BundleStringHandler {
    void onBundleValue(Bundle bundle, String key);
}
