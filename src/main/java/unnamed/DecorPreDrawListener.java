package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * Before the opening selection dialog is first drawn: widens its window to 90% of the screen, so
 * the options fit in their columns. Runs once.
 */
public final class DecorPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	private final OpeningSelectionDialog dialog;
	private final View decorView;
	private final Window window;

	public DecorPreDrawListener(OpeningSelectionDialog dialog, View decorView, Window window) {
		this.dialog = dialog;
		this.decorView = decorView;
		this.window = window;
	}

	@Override
	public boolean onPreDraw() {
		decorView.getViewTreeObserver().removeOnPreDrawListener(this);
		int width = Math.round(decorView.getResources().getDisplayMetrics().widthPixels * 0.9f);
		if (!dialog.isAdded() || decorView.getWidth() >= width) {
			return true;
		}
		window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		return false;
	}
}
