package unnamed;

import android.view.ScaleGestureDetector;

import net.daldalix.shogi.MainBoardLayout;
import net.daldalix.shogi.ShogiBoardView;

/**
 * Pinch on the board: resizes the board view from half its normal height up to the whole height
 * its MainBoardLayout parent offers. Taps are blocked while the pinch lasts.
 */
public final class BoardScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
	public static final float MIN_SCALE = 0.5f;

	public final ShogiBoardView view;

	public BoardScaleGestureListener(ShogiBoardView view) {
		this.view = view;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		view.gestureDisabled = true;
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float max = 1.0f;
		if (view.getParent() instanceof MainBoardLayout) {
			MainBoardLayout parent = (MainBoardLayout) view.getParent();
			if (parent.getNormalBoardHeight() > 0) {
				max = Math.max(1.0f, parent.getMaximumBoardHeight() / parent.getNormalBoardHeight());
			}
		}
		float scale = Math.max(MIN_SCALE, Math.min(max, view.sizeScale * detector.getScaleFactor()));
		if (scale != view.sizeScale) {
			view.sizeScale = scale;
			view.requestLayout();
		}
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		view.gestureDisabled = false;
	}
}
