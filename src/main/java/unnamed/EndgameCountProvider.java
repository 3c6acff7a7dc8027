package unnamed;

/**
 * One day of the daily endgame problems list; the day index counts days as the daily tsume does.
 */
public final class EndgameCountProvider {

	/** The day's date, in the same form as the daily tsume list. */
	public static String getDateLabel(int day) {
		return TsumeProgress.formatDayLabel(day);
	}
}
