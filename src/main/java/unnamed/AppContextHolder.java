package unnamed;

import android.content.Context;

import java.util.Locale;

/**
 * The application context, for code that has no Context of its own.
 */
public final class AppContextHolder {
	public static Context context;

	/** The context whose resources give the texts sent to the other player. */
	public static Context getContext(Context activity) {
		return activity;
	}

	public static String[] getStringArray(int id) {
		return context.getResources().getStringArray(id);
	}

	public static boolean isEnglishLocale() {
		return !Locale.JAPANESE.getLanguage().equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
	}
}
