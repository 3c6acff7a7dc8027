package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Posted when a text field lost its focus: hides the soft keyboard of that field (kind 14, the
 * friend match screen's fields, is the only one).
 */
public final class FocusLossRunnable implements Runnable {
	public final Activity activity;
	public final View view;

	public FocusLossRunnable(int kind, Activity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void run() {
		InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
