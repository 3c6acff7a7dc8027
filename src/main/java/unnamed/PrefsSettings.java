/*
 * Holds one saved record read back from SharedPreferences, where i selects which numbered record
 * is read. Each value is stored under its own key prefix, from R0_ to R18_. R0_ acts as a presence
 * marker: a zero count means nothing was stored, and the fields keep their current values.
 */
package unnamed;

import android.content.SharedPreferences;

public final class PrefsSettings {
    public int count;
    public int delay;
    public int index;
    public int interval;
    public int level;
    public int limit;
    public int mode;
    public int score;
    public int stage;
    public String tag;
    public String label;
    public boolean cached = false;
    public boolean preloaded = false;
    public boolean enabled = false;
    public boolean muted = false;
    public boolean active = false;

    public final boolean loadFromPreferences(SharedPreferences sharedPreferences, int i) {
        // Example: for record 3 with a stored R0_ value of 5, count becomes 5 and loading
        // continues. With no stored value, the default 0 makes the method return false at once.
        int count = PrefsUtil.getInt("R0_", i, sharedPreferences, 0);
        if (count == 0) {
            return false;
        }
        this.count = count;
        PrefsUtil.getInt("R1_", i, sharedPreferences, 0);
        this.level = PrefsUtil.getInt("R2_", i, sharedPreferences, 0);
        this.score = PrefsUtil.getInt("R3_", i, sharedPreferences, 0);
        PrefsUtil.getInt("R4_", i, sharedPreferences, 0);
        PrefsUtil.getBoolean("R5_", i, sharedPreferences, false);
        this.limit = PrefsUtil.getInt("R6_", i, sharedPreferences, 0);
        this.delay = PrefsUtil.getInt("R7_", i, sharedPreferences, 0);
        this.enabled = PrefsUtil.getBoolean("R8_", i, sharedPreferences, false);
        this.mode = PrefsUtil.getInt("R9_", i, sharedPreferences, 0);
        this.active = PrefsUtil.getBoolean("R10_", i, sharedPreferences, false);
        this.stage = PrefsUtil.getInt("R11_", i, sharedPreferences, 0);
        this.muted = PrefsUtil.getBoolean("R12_", i, sharedPreferences, false);
        // index defaults to -1 rather than 0, so a missing value can be told apart from a stored
        // 0.
        this.index = PrefsUtil.getInt("R13_", i, sharedPreferences, -1);
        // The two strings are read under the prefix with i appended, such as R14_3 for record 3,
        // and default to an empty string.
        this.tag = sharedPreferences.getString("R14_" + i, "");
        this.label = sharedPreferences.getString("R15_" + i, "");
        this.interval = PrefsUtil.getInt("R16_", i, sharedPreferences, 0);
        this.cached = PrefsUtil.getBoolean("R17_", i, sharedPreferences, false);
        this.preloaded = PrefsUtil.getBoolean("R18_", i, sharedPreferences, false);
        return true;
    }
}
