package unnamed;

/**
 * One day of the daily endgame problems list; the day index counts days as the daily tsume does.
 */
public final class EndgameCountProvider {
	/** The day index. */
	public int day;
	/** EGR_<day>: -1 never opened, 0 opened, n the best level cleared without hints. */
	public int status;
	/** The row can be opened. */
	public boolean enabled;

	/** Today's day index, the newest day of the list. */
	public static int currentDay() {
		return TsumeProgress.daysSinceEpoch();
	}

	/** The day's date, in the same form as the daily tsume list. */
	public static String getDateLabel(int day) {
		return TsumeProgress.formatDayLabel(day);
	}
}
