package unnamed;

import android.content.SharedPreferences;

/**
 * Reads a preference whose key is a prefix followed by an index, e.g. "R2_" + 5.
 */
public final class PrefsUtil {
    public static int getInt(String prefix, int index, SharedPreferences prefs, int def) {
        return prefs.getInt(prefix + index, def);
    }

    public static boolean getBoolean(String prefix, int index, SharedPreferences prefs, boolean def) {
        return prefs.getBoolean(prefix + index, def);
    }
}
