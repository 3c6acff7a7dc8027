/*
 * Tracks a player's progress on eight tsume levels and turns it into display text. Cleared state
 * lives in eight nullable Boolean fields, one per level, and attempts are bits in attemptedMask at
 * position 8 plus the level index, as levelFlag places them. Status text comes from the activity's
 * resources. Days are counted from a fixed base date and formatted in English or Japanese style,
 * and durations are formatted through AppContextHolder.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.daldalix.shogi.R;
import net.daldalix.shogi.TsumeActivity;

public final class TsumeProgress {
    public Boolean level1Cleared;
    public Boolean level2Cleared;
    public Boolean level3Cleared;
    public Boolean level4Cleared;
    public Boolean level5Cleared;
    public Boolean level6Cleared;
    public Boolean level7Cleared;
    public Boolean level8Cleared;
    public int clearedMask;
    public int attemptedMask;
    public int bestSeconds;
    public int attempts;
    public int currentLevel;
    public int totalLevels;

    // 1面＝ビット0, 2面＝ビット1 ... 8面＝ビット7
    public static boolean isBitSet(int mask, int bit) {
        // Only bits 0 to 7 are tested; for example isBitSet(0b101, 2) is true and isBitSet(-1, 8)
        // is false.
        if (bit < 0 || bit >= 8) return false;
        return (mask & (1 << bit)) != 0;
    }

    // ========== 指定した面のステータスを取得 ==========
    public String describeStatus(TsumeActivity activity, int level) {
        int statusResId;

        // Levels 0 to 7 unbox the matching Boolean, so that field must be non-null or this throws
        // NullPointerException. Any other level counts as not cleared.
        boolean cleared = false;
        switch (level) {
            case 0: cleared = level1Cleared;
                break;
            case 1: cleared = level2Cleared;
                break;
            case 2: cleared = level3Cleared;
                break;
            case 3: cleared = level4Cleared;
                break;
            case 4: cleared = level5Cleared;
                break;
            case 5: cleared = level6Cleared;
                break;
            case 6: cleared = level7Cleared;
                break;
            case 7: cleared = level8Cleared;
                break;
        }

        if (cleared) statusResId = R.string.tsume_status_cleared;
        else {
            // Attempts are read through hasLevelBit, which tests bit 8 plus the level rather than
            // the bit that isBitSet would use.
            boolean attempted = hasLevelBit(attemptedMask, level);
            statusResId = attempted ? R.string.tsume_status_attempted : R.string.tsume_status_unattempted;
        }
        return activity.getString(statusResId);
    }

    // ========== レベルビット設定 ==========
    public static int levelFlag(int level0based) {
        // Levels 0 to 8 map to bits 8 to 16, so level 3 gives 1 << 11, which is 2048; any other
        // level gives 0, which makes hasLevelBit false.
        if (level0based < 0 || level0based > 8) return 0;
        return 1 << (8 + level0based);
    }
    public static boolean hasLevelBit(int mask, int level0based) {
        return (mask & levelFlag(level0based)) != 0;
    }

    // 2020年6月1日からの経過日数
    public static int daysSinceEpoch() {
        // Integer division truncates, so only fully elapsed 24-hour spans since the base date are
        // counted, measured in the device time zone.
        final Calendar baseDate = Calendar.getInstance();
        baseDate.set(2020, Calendar.JUNE, 1, 0, 0, 0);
        Calendar today = Calendar.getInstance();
        long diffInMillis = today.getTimeInMillis() - baseDate.getTimeInMillis();
        return (int)(diffInMillis / (1000 * 60 * 60 * 24));
    }

    // ========== フォーマット ==========
    public static String formatDayLabel(int day) {
        // Day 0 is the base date itself, and each unit of day adds one calendar day.
        if (AppContextHolder.isEnglishLocale()) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(2020, Calendar.JUNE, 1, 0, 0, 0);
            calendar.add(Calendar.DAY_OF_MONTH, day);
            SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy (EEE)", Locale.ENGLISH);
            return format.format(calendar.getTime());
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(2020, Calendar.JUNE, 1, 0, 0, 0);
            calendar.add(Calendar.DAY_OF_MONTH, day);
            String year = calendar.get(Calendar.YEAR) + "年";
            String month = (calendar.get(Calendar.MONTH) + 1) + "月";
            String dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH) + "日";
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so dow - 1 indexes this array
            // starting at Sunday.
            final String[] week = {"日", "月", "火", "水", "木", "金", "土"};
            int dow = calendar.get(Calendar.DAY_OF_WEEK);
            String dayOfWeek = "(" + week[dow - 1] + ")";
            return year + month + dayOfMonth + dayOfWeek;
        }
    }

    public static String getLevelName(int level) {
        final String[] names = AppContextHolder.getStringArray(R.array.display_tsume_levels);
        // Out-of-range levels, negatives included, give an empty string instead of throwing.
        return level >= 0 && level < names.length ? names[level] : "";
    }

    public static String getStatusText(TsumeActivity activity, boolean cleared, boolean attempted, int bestSeconds) {
        int statusResId = cleared ? R.string.tsume_status_cleared
                        : attempted ? R.string.tsume_status_attempted : R.string.tsume_status_unattempted;
        String statusText = activity.getString(statusResId);
        // The best time is added only for a cleared level with a non-negative time; for example,
        // cleared in 75 seconds gives the cleared text, a space, and the one-minute-fifteen-second
        // form.
        return cleared && bestSeconds >= 0 ? statusText + " " + formatDuration(bestSeconds) : statusText;
    }

    public static String formatDuration(int seconds) {
        // Anything under a minute uses the seconds-only string; otherwise the time is split into
        // minutes and leftover seconds, so 125 becomes 2 and 5.
        return seconds < 60
                ? AppContextHolder.context.getString(R.string.display_seconds, seconds)
                : AppContextHolder.context.getString(R.string.display_minutes_seconds, seconds / 60, seconds % 60);
    }
}
