/*
 * Three hooks that each receive a Bundle: before saving, after saving, and on restore.
 */
package unnamed;

import android.os.Bundle;

public interface BundleCallbacks {

    void onPreSave(Bundle outState);

    void onPostSave(Bundle outState);

    void onRestore(Bundle inState);

}
