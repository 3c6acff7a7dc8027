package net.daldalix.shogi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The game screen's board area: the board above the comment panel. The board's normal height is
 * the area less the minimum heights of the other children; a pinch may grow it to the whole area.
 */
public class MainBoardLayout extends LinearLayout {
	/** The height offered to the children at the last measure. */
	public int availableHeight = 0;

	public MainBoardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		availableHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE / 2
				: MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public float getMaximumBoardHeight() {
		return availableHeight;
	}

	public float getNormalBoardHeight() {
		int height = availableHeight;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child instanceof ShogiBoardView) && child.getVisibility() != View.GONE) {
				height -= child.getMinimumHeight();
			}
		}
		return Math.max(0, height);
	}
}
