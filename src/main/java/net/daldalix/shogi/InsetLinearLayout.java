/*
 * LinearLayout that records its content area, meaning the measured size minus padding, each time
 * it is measured, and exposes it through the two getters.
 */
package net.daldalix.shogi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * コンテンツ幅・コンテンツ高さを取得できるようにする
 * padding を除いた幅・高さ
 */
public class InsetLinearLayout extends LinearLayout {

	public int contentWidth;
	public int contentHeight;
	
	public InsetLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public int getContentWidth() { return contentWidth; }
	public int getContentHeight() { return contentHeight; }
	
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is taken from the spec before the layout measures its children and is clamped
		// at zero; for example, width 300 with padding 10 and 10 gives 280.
		contentWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight() );
		contentHeight = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom() );

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
