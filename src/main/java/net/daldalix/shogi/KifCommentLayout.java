/*
 * Frame layout that hides a set of action buttons while the comment text is being scrolled and
 * shows them again after a pause. Touch and generic-motion dispatch watch for a drag past the
 * touch slop, or a wheel scroll, over the message area. Either one sets actionsHidden and
 * refreshes visibility, and when the gesture ends scheduleShow posts showRunnable with a 1500 ms
 * delay. onMeasure switches the actions between a vertical column and a horizontal row depending
 * on the available height. setActionsAvailable gates the rest: while unavailable the actions are
 * GONE and gestures never hide them.
 */
package net.daldalix.shogi;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import unnamed.PostedAction;
import unnamed.ScrollChangeListener;

/**
 * Holds the comment scroll area and its action buttons. Drag or wheel scrolling sets
 * actionsHidden, and showRunnable is posted 1500 ms after the gesture ends.
 */
public class KifCommentLayout extends FrameLayout {
	public static final int ZERO = 0;
	/**
	 * Distance in pixels beyond which a move over the comment counts as scrolling.
	 */
	public final int touchSlop;
	/**
	 * Reused by isTouchInside for every hit test instead of allocating a Rect per event.
	 */
	public final Rect hitRect = new Rect();
	public final ScrollChangeListener scrollListener = new ScrollChangeListener( this,2 );
	public final PostedAction showRunnable = new PostedAction( 6,this );

	public ViewTreeObserver scrollObserver;
	public LinearLayout actionsLayout;
	public View messScroll;
	public View horizontalScroll;
	public View scrollButton;
	public View editImage;
	public int savedScrollX;
	public int savedScrollY;
	public int actionsBottomMargin;
	/**
	 * -1 means no pointer is tracked; it is set on down and cleared on up, on cancel and by
	 * showActions.
	 */
	public int activePointerId = -1;
	public float downX;
	public float downY;
	public boolean actionsAvailable;
	public boolean actionsHidden;
	public boolean touchingScroll;

	public KifCommentLayout( Context context,AttributeSet attrs ) {
		super( context,attrs );
		touchSlop = ViewConfiguration.get( context ).getScaledTouchSlop();
	}

	@Override
	public final void onFinishInflate() {
		super.onFinishInflate();
		actionsLayout = (LinearLayout)findViewById( R.id.layoutKifCommentActions );
		messScroll = findViewById( R.id.scrollMess );
		horizontalScroll = findViewById( R.id.scrollMessHorizontal );
		scrollButton = findViewById( R.id.btnKifCommentScroll );
		editImage = findViewById( R.id.imgKifCommentEdit );
		// Read once from the inflated layout so that onMeasure can restore this margin after
		// zeroing it in horizontal mode.
		actionsBottomMargin = ((LinearLayout.LayoutParams)scrollButton.getLayoutParams()).bottomMargin;
	}

	@Override
	public final void onMeasure( int widthMeasureSpec,int heightMeasureSpec ) {
		if (actionsLayout != null) {
			// The bottom margin is counted only when both buttons are visible.
			boolean bottomActions = scrollButton.getVisibility() != View.GONE
				&& editImage.getVisibility() != View.GONE;
			int paddingHeight = actionsLayout.getPaddingTop() + actionsLayout.getPaddingBottom();
			int actionHeight = paddingHeight;

			if (scrollButton.getVisibility() != View.GONE) {
				actionHeight += scrollButton.getLayoutParams().height;
			}
			if (editImage.getVisibility() != View.GONE) {
				actionHeight += editImage.getLayoutParams().height;
			}
			if (bottomActions) {
				actionHeight += actionsBottomMargin;
			}

			// Example: padding 4 and 4, two buttons 48 high and a margin of 8 give 112, so with
			// 100 pixels available under an AT_MOST or EXACTLY spec the actions go horizontal; an
			// UNSPECIFIED spec always keeps them vertical.
			int availableHeight = MeasureSpec.getSize( heightMeasureSpec ) - getPaddingTop() - getPaddingBottom();
			boolean stackActions = MeasureSpec.getMode( heightMeasureSpec ) != MeasureSpec.UNSPECIFIED
				&& actionHeight > availableHeight;
			// 縦に収まらない場合は横並びにする
			actionsLayout.setOrientation( stackActions ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL );

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)scrollButton.getLayoutParams();
			// Horizontal mode drops the bottom margin and, when both buttons show, adds a one-dp
			// gap at the button's end, with density rounded (2.75 gives 3 px).
			params.bottomMargin = stackActions || !bottomActions ? ZERO : actionsBottomMargin;
			params.setMarginEnd( stackActions && bottomActions
				? Math.round( getResources().getDisplayMetrics().density )
				: ZERO );
			// Resolving again applies the changed end margin for the button's current layout
			// direction.
			params.resolveLayoutDirection( scrollButton.getLayoutDirection() );
		}
		super.onMeasure( widthMeasureSpec,heightMeasureSpec );
	}

	@Override
	public final void onWindowFocusChanged( boolean hasWindowFocus ) {
		super.onWindowFocusChanged( hasWindowFocus );
		// Losing window focus clears the hidden state and any pending timer, so the actions
		// reappear.
		if (!hasWindowFocus) {
			showActions();
			updateActionsVisibility();
		}
	}

	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		showActions();
		updateActionsVisibility();
		savedScrollX = horizontalScroll.getScrollX();
		savedScrollY = messScroll.getScrollY();

		ViewTreeObserver observer = getViewTreeObserver();
		// The observer is kept so that detach removes the listener from the same observer it was
		// added to; a dead observer is skipped there.
		scrollObserver = observer;
		observer.addOnScrollChangedListener( scrollListener );
	}

	@Override
	public final void onDetachedFromWindow() {
		ViewTreeObserver observer = scrollObserver;
		if (observer != null && observer.isAlive()) {
			observer.removeOnScrollChangedListener( scrollListener );
		}
		scrollObserver = null;
		// Cancels any pending show, so showRunnable does not run while the layout is detached.
		showActions();
		super.onDetachedFromWindow();
	}

	@Override
	public final boolean dispatchGenericMotionEvent( MotionEvent event ) {
		// Wheel events count only when they are over the message area and outside the action
		// buttons.
		boolean wheelOnMess = isTouchInside( messScroll,event.getX(),event.getY() )
			&& !isTouchInside( actionsLayout,event.getX(),event.getY() );
		boolean handled = super.dispatchGenericMotionEvent( event );
		// Only scroll events that a child actually handled hide the actions.
		if (handled && wheelOnMess && event.getActionMasked() == MotionEvent.ACTION_SCROLL) {
			if (actionsAvailable) {
				removeCallbacks( showRunnable );
				actionsHidden = true;
				updateActionsVisibility();
			}
			// scheduleShow also runs when the actions are unavailable; with actionsHidden false it
			// only removes the callback.
			scheduleShow();
		}
		return handled;
	}

	@Override
	public final boolean dispatchTouchEvent( MotionEvent event ) {
		boolean handled;
		int actionMasked = event.getActionMasked();

		if (actionMasked == MotionEvent.ACTION_DOWN) {
			// Down starts tracking; a touch on the comment cancels any pending show, so the
			// actions stay hidden while the finger is down.
			activePointerId = event.getPointerId( ZERO );
			downX = event.getX();
			downY = event.getY();
			touchingScroll = isTouchInside( messScroll,downX,downY )
				&& !isTouchInside( actionsLayout,downX,downY );
			if (touchingScroll) {
				removeCallbacks( showRunnable );
			}
		} else if (actionMasked == MotionEvent.ACTION_POINTER_UP
			&& event.getPointerId( event.getActionIndex() ) == activePointerId) {
			// When the tracked finger lifts, tracking moves to the other pointer (index 1 if the
			// lifted one was 0, otherwise 0) and the drag origin resets to that pointer's
			// position.
			int fallbackIndex = event.getActionIndex() == ZERO ? 1 : ZERO;
			activePointerId = event.getPointerId( fallbackIndex );
			downX = event.getX( fallbackIndex );
			downY = event.getY( fallbackIndex );
		} else if (actionMasked == MotionEvent.ACTION_MOVE && touchingScroll) {
			int pointerIndex = event.findPointerIndex( activePointerId );
			if (pointerIndex >= ZERO) {
				float dx = event.getX( pointerIndex ) - downX;
				float dy = event.getY( pointerIndex ) - downY;
				// Comparing squared distances avoids a square root; with a slop of 8 the threshold
				// is 64, so dx 6 and dy 6 (72) hides the actions.
				if (dx * dx + dy * dy > touchSlop * touchSlop && actionsAvailable) {
					removeCallbacks( showRunnable );
					actionsHidden = true;
					updateActionsVisibility();
				}
			}
		}

		handled = super.dispatchTouchEvent( event );
		// State is reset after children get the up or cancel. touchingScroll is cleared first so
		// scheduleShow can post.
		if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
			activePointerId = -1;
			touchingScroll = false;
			scheduleShow();
		}
		return handled;
	}

	public void setActionsAvailable( boolean available ) {
		// Shows the actions on every change and also on every disable call, even when already disabled.
		if (actionsAvailable != available || !available) {
			showActions();
		}
		actionsAvailable = available;
		updateActionsVisibility();
	}

	/**
	 * getHitRect gives the target's bounds in its parent's coordinates, which match this layout's
	 * event coordinates when the target is a direct child; a null or non-visible target never
	 * matches.
	 */
	public final boolean isTouchInside( View target,float x,float y ) {
		if (target == null || target.getVisibility() != View.VISIBLE) {
			return false;
		}

		Rect rect = hitRect;
		target.getHitRect( rect );
		return rect.contains( (int)x,(int)y );
	}

	public final void showActions() {
		// Resets all gesture state but does not change visibility; callers follow it with
		// updateActionsVisibility.
		removeCallbacks( showRunnable );
		touchingScroll = false;
		activePointerId = -1;
		actionsHidden = false;
	}

	public final void scheduleShow() {
		removeCallbacks( showRunnable );
		// Nothing is posted while a finger is still on the comment or the actions are not hidden.
		if (actionsHidden && !touchingScroll) {
			postDelayed( showRunnable,1500 );
		}
	}

	public final void updateActionsVisibility() {
		if (actionsLayout != null) {
			// When not available, the actions are GONE and take no space. Otherwise they are
			// INVISIBLE or VISIBLE depending on actionsHidden.
			actionsLayout.setVisibility( !actionsAvailable ? View.GONE : actionsHidden ? View.INVISIBLE : View.VISIBLE );
		}
	}
}
