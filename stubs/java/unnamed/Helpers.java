package unnamed;

/**
 * Stand-in for an outside library's message helper that MiscUtils.showMessage/showConcat call;
 * that library is not in this project. It only logs.
 */
public final class Helpers {
	public static void reportMessage(String key, String msg) {
		android.util.Log.w(key, msg);
	}
}
