/*
 * Horizontal scroll view whose scrolling is switched by scrollingEnabled, which is false by
 * default. While it is disabled, the child is measured exactly to the visible width, so content
 * wraps instead of extending sideways. Touches are also neither intercepted nor consumed, so they
 * reach the parent.
 */
package net.daldalix.shogi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class KifCommentScrollView extends HorizontalScrollView {
	public boolean scrollingEnabled;

	public KifCommentScrollView( Context context,AttributeSet attrs ) {
		super( context,attrs );
	}

	@Override
	public final void measureChildWithMargins( View child,
		int parentWidthMeasureSpec,int widthUsed,int parentHeightMeasureSpec,int heightUsed ) {
		if (scrollingEnabled) {
			super.measureChildWithMargins( child,parentWidthMeasureSpec,widthUsed,parentHeightMeasureSpec,heightUsed );
			return;
		}

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)child.getLayoutParams();
		// Example: width 320, padding 8 and 8, and no margins or used width give an exact child
		// width of 304; the height follows the normal child spec rules.
		int contentWidth = Math.max( 0,MeasureSpec.getSize( parentWidthMeasureSpec ) - getPaddingLeft() - getPaddingRight()
			- params.leftMargin - params.rightMargin - widthUsed );
		int contentHeight = getPaddingTop() + getPaddingBottom() + params.topMargin + params.bottomMargin + heightUsed;
		int childHeight = getChildMeasureSpec( parentHeightMeasureSpec,contentHeight,params.height );
		child.measure( MeasureSpec.makeMeasureSpec( contentWidth,MeasureSpec.EXACTLY ),childHeight );
	}

	@Override
	public final boolean onInterceptTouchEvent( MotionEvent ev ) {
		return scrollingEnabled && super.onInterceptTouchEvent( ev );
	}

	@Override
	public final boolean onTouchEvent( MotionEvent event ) {
		// Returning false while disabled leaves the event unconsumed, so it goes back up to the
		// parent.
		return scrollingEnabled && super.onTouchEvent( event );
	}

}
