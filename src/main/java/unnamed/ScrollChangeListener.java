/*
 * Hides a comment layout's action buttons while its text scrolls; only kind 2 acts.
 */
package unnamed;

import android.view.ViewTreeObserver;

import net.daldalix.shogi.KifCommentLayout;

/**
 * Scroll-change observer of a view tree; its kind says which view it watches.
 */
public final class ScrollChangeListener implements ViewTreeObserver.OnScrollChangedListener {
	public final Object target;
	public final int kind;

	public ScrollChangeListener(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public void onScrollChanged() {
		switch (kind) {
		case 2:
			// コメント欄がスクロールした間は操作ボタンを隠し、止まったら戻す
			KifCommentLayout layout = (KifCommentLayout) target;
			// Either scroll view may still be absent; then nothing is tracked.
			if (layout.messScroll == null || layout.horizontalScroll == null) {
				return;
			}
			int x = layout.horizontalScroll.getScrollX();
			int y = layout.messScroll.getScrollY();
			// Scroll events from elsewhere in the tree leave both saved offsets unchanged and are
			// ignored here.
			if (x == layout.savedScrollX && y == layout.savedScrollY) {
				return;
			}
			layout.savedScrollX = x;
			layout.savedScrollY = y;
			if (layout.actionsAvailable) {
				// Removing the pending show keeps an earlier post from bringing the buttons back
				// mid-scroll.
				layout.removeCallbacks(layout.showRunnable);
				layout.actionsHidden = true;
				layout.updateActionsVisibility();
			}
			layout.scheduleShow();
			break;
		}
	}
}
