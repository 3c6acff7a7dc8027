/*
 * Draws fast-scroll bars over a RecyclerView as an item decoration, with a vertical and a
 * horizontal thumb over their tracks. The constructor sizes each drawable to at least defaultWidth
 * and hooks the show/hide animator to ScrollbarAnimatorListener and AnimatorUpdateRelay. It then
 * attaches itself to the view through g, p and h. setState moves between states 0, 1 and 2,
 * starting the fade-in and posting or cancelling hideRunnable. onDrawOver and the two hit tests
 * read the same thumb centre and size fields, so drawing and touch agree on where each thumb is.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class FastScroller extends ItemDecorationBase {
    private static final int ANIMATION_STATE_FADING_IN = 1;
    private static final int ANIMATION_STATE_FADING_OUT = 3;
    private static final int ANIMATION_STATE_OUT = 0;
    private static final int DRAG_NONE = 0;
    /**
     * Drawable states for the vertical thumb: pressed when state becomes 2, empty once it leaves
     * 2.
     */
    public static final int[] PRESSED_STATE_SET = new int[]{android.R.attr.state_pressed};
    public static final int[] EMPTY_STATE_SET = new int[0];
    private static final int SCROLLBAR_FULL_OPAQUE = 255;
    /**
     * Fade-in length in milliseconds used by startShowAnimation.
     */
    private static final int SHOW_DURATION_MS = 500;

    public final StateListDrawable verticalThumbDrawable;
    public final Drawable verticalTrackDrawable;
    public final StateListDrawable horizontalThumbDrawable;
    public final Drawable horizontalTrackDrawable;
    public final int verticalThumbWidth;
    public final int verticalTrackWidth;
    public final int horizontalThumbHeight;
    public final int horizontalTrackHeight;

    /**
     * Last known view size; a change found in onDrawOver resets the state and skips drawing for
     * that frame.
     */
    public int width = 0;
    public int height = 0;

    public RecyclerView recyclerView;

    public boolean verticalVisible = false;
    public boolean horizontalVisible = false;
    public int state = 0;
    public int pendingState = 0;
    public final int minRange;
    public final int maxRange;
    public final int[] horizontalRange = new int[2];
    public final int[] verticalRange = new int[2];
    /**
     * Runs from its current value up to 1 on fade-in; the listeners added in the constructor
     * receive its updates and lifecycle events.
     */
    public final ValueAnimator showHideAnimator = ValueAnimator.ofFloat(0f, 1f);
    /**
     * Holds an ANIMATION_STATE_* value; startShowAnimation acts only from OUT or FADING_OUT, and
     * onDrawOver draws nothing while OUT.
     */
    public int animationState = ANIMATION_STATE_OUT;
    /**
     * Posted with a delay by setState and removed again whenever the thumb is pressed or the hide
     * is rescheduled.
     */
    public final RunnableDispatcher hideRunnable = new RunnableDispatcher(10, this);

    public float dragDistance;
    /**
     * Thumb centre and size fields are read by onDrawOver and by both hit tests.
     */
    public int verticalThumbCenterY;
    public int thumbHeight;
    public float horizontalDragX;
    public int horizontalThumbCenterX;
    public int horizontalThumbWidth;

    public FastScroller(RecyclerView recyclerView, StateListDrawable verticalThumb,
                        Drawable verticalTrack, StateListDrawable horizontalThumb,
                        Drawable horizontalTrack, int defaultWidth, int scrollbarMinimumRange,
                        int margin) {
        ScrollbarScrollListener scrollListener = new ScrollbarScrollListener(this);
        this.verticalThumbDrawable = verticalThumb;
        this.verticalTrackDrawable = verticalTrack;
        this.horizontalThumbDrawable = horizontalThumb;
        this.horizontalTrackDrawable = horizontalTrack;
        // Sizes never fall below defaultWidth: with defaultWidth 8, an intrinsic width of 4 gives
        // 8, and so does -1, which drawables report when they have no size.
        this.verticalThumbWidth = Math.max(defaultWidth, verticalThumb.getIntrinsicWidth());
        this.verticalTrackWidth = Math.max(defaultWidth, verticalTrack.getIntrinsicWidth());
        this.horizontalThumbHeight = Math.max(defaultWidth, horizontalThumb.getIntrinsicWidth());
        this.horizontalTrackHeight = Math.max(defaultWidth, horizontalTrack.getIntrinsicWidth());
        this.minRange = scrollbarMinimumRange;
        this.maxRange = margin;

        // Only the vertical drawables are set to full opacity here.
        verticalThumb.setAlpha(SCROLLBAR_FULL_OPAQUE);
        verticalTrack.setAlpha(SCROLLBAR_FULL_OPAQUE);

        showHideAnimator.addListener(new ScrollbarAnimatorListener(this));
        showHideAnimator.addUpdateListener(new AnimatorUpdateRelay(1, this));

        if (this.recyclerView == recyclerView) {
            return;
        }
        if (this.recyclerView != null) {
            // Detaches this decoration from the previous view.
            ArrayList decorations = this.recyclerView.o;
            androidx.recyclerview.widget.f layoutManager = this.recyclerView.m;
            if (layoutManager != null) {
                layoutManager.assertNotInLayoutOrScroll("Cannot remove item decoration during a scroll  or layout");
            }
            decorations.remove(this);
            if (decorations.isEmpty()) {
                this.recyclerView.setWillNotDraw(this.recyclerView.getOverScrollMode() == 2);
            }
            this.recyclerView.O();
            this.recyclerView.requestLayout();
            this.recyclerView.p.remove(this);
            if (this.recyclerView.q == this) {
                this.recyclerView.q = null;
            }
            ArrayList arrayList = this.recyclerView.h0;
            if (arrayList != null) {
                arrayList.remove(scrollListener);
            }
            this.recyclerView.removeCallbacks(hideRunnable);
        }
        // The decoration registers through g, adds itself to p, and adds the scroll listener
        // through h.
        this.recyclerView = recyclerView;
        this.recyclerView.g(this);
        this.recyclerView.p.add(this);
        this.recyclerView.h(scrollListener);
    }

    /**
     * Turns a drag into a scroll amount. With viewportSize 150, contentSize 100 and dragRange
     * [100, 200], percentage is 0.5. scrollOffset 1000 and dragY 200 give 800 and p = 400, and
     * dragX 100 puts nextThumbPos at 500, inside [0, 800), so 400 is returned. An empty range, or
     * a position outside that span, returns 0.
     */
    public static int convertDragToScroll(float contentSize, float viewportSize, int[] dragRange,
                                          int scrollOffset, int dragX, int dragY) {
        int diff = dragRange[1] - dragRange[0];

        if (diff == 0) {
            return DRAG_NONE;
        }

        float percentage = (viewportSize - contentSize) / (float) diff;
        int totalPossibleOffset = scrollOffset - dragY;
        int p = (int) (percentage * (float) totalPossibleOffset);
        int nextThumbPos = dragX + p;

        if (nextThumbPos >= totalPossibleOffset || nextThumbPos < 0) {
            return DRAG_NONE;
        }

        return p;
    }

    /**
     * True in the bottom strip of horizontalThumbHeight within half the thumb width of its centre;
     * with centre 300 and width 100, x from 250 to 350 counts.
     */
    public final boolean isPointOnHorizontalThumb(float x, float y) {
        return y >= height - horizontalThumbHeight
                && x >= horizontalThumbCenterX - horizontalThumbWidth / 2
                && x <= horizontalThumbCenterX + horizontalThumbWidth / 2;
    }

    /**
     * With layout direction 1 (right-to-left) the thumb strip is the left edge, otherwise the
     * right edge; vertically the point must be within half thumbHeight of the centre, so centre
     * 500 and height 200 accept y 400 to 600.
     */
    public final boolean isPointOnVerticalThumb(float x, float y) {
        return (recyclerView.getLayoutDirection() == 1 ?
                x <= verticalThumbWidth :
                x >= width - verticalThumbWidth)
                && y >= verticalThumbCenterY - thumbHeight / 2
                && y <= verticalThumbCenterY + thumbHeight / 2;
    }

    /**
     * Entering 2 presses the thumb and cancels the pending hide; any non-zero state starts the
     * fade-in, while 0 only invalidates. Leaving 2 releases the thumb and hides after 1200 ms, and
     * state 1 hides after 1500 ms. The old value is compared before it is overwritten at the end.
     */
    public final void setState(int state) {
        if (state == 2 && this.state != 2) {
            verticalThumbDrawable.setState(PRESSED_STATE_SET);
            recyclerView.removeCallbacks(hideRunnable);
        }
        if (state == 0) {
            recyclerView.invalidate();
        } else {
            startShowAnimation();
        }
        if (this.state == 2 && state != 2) {
            verticalThumbDrawable.setState(EMPTY_STATE_SET);
            recyclerView.removeCallbacks(hideRunnable);
            recyclerView.postDelayed(hideRunnable, 1200);
        } else if (state == 1) {
            recyclerView.removeCallbacks(hideRunnable);
            recyclerView.postDelayed(hideRunnable, 1500);
        }
        this.state = state;
    }

    public final void startShowAnimation() {
        // A running fade-out is cancelled first, and the fade-in starts from the current animated
        // value so the bar does not jump; any other animation state is left alone.
        switch (animationState) {
            case ANIMATION_STATE_OUT:
            case ANIMATION_STATE_FADING_OUT:
                if (animationState == ANIMATION_STATE_FADING_OUT) {
                    showHideAnimator.cancel();
                }
                animationState = ANIMATION_STATE_FADING_IN;
                showHideAnimator.setFloatValues((Float) showHideAnimator.getAnimatedValue(), 1f);
                showHideAnimator.setDuration(SHOW_DURATION_MS);
                showHideAnimator.setStartDelay(0);
                showHideAnimator.start();
                break;
        }
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerState state) {
        // A size change stores the new size and calls setState(0) instead of drawing, so bars are
        // drawn only once the size is unchanged between frames.
        if (width != recyclerView.getWidth() || height != recyclerView.getHeight()) {
            this.width = recyclerView.getWidth();
            this.height = recyclerView.getHeight();
            setState(0);
        } else if (animationState != ANIMATION_STATE_OUT) {
            if (verticalVisible) {
                int parentWidth = width;
                int offsetY = thumbHeight / 2;
                // With width 1080, thumb width 24, thumb height 200 and centre 500, the
                // left-to-right branch draws the track at x 1056 and the thumb at y 400.
                int absoluteX = parentWidth - verticalThumbWidth;
                int absoluteY = verticalThumbCenterY - offsetY;
                verticalThumbDrawable.setBounds(
                        0,
                        0,
                        verticalThumbWidth,
                        thumbHeight);
                verticalTrackDrawable.setBounds(
                        0,
                        0,
                        verticalTrackWidth,
                        height);
                // Right-to-left: the track stays at x 0, and the thumb is mirrored by scale(-1, 1)
                // after shifting by its width, so it lands in 0..verticalThumbWidth; each
                // translate and scale is undone afterwards.
                if (recyclerView.getLayoutDirection() == 1) {
                    verticalTrackDrawable.draw(canvas);
                    canvas.translate(verticalThumbWidth, absoluteY);
                    canvas.scale(-1, 1);
                    verticalThumbDrawable.draw(canvas);
                    canvas.scale(-1, 1);
                    canvas.translate(-verticalThumbWidth, -absoluteY);
                } else {
                    canvas.translate(absoluteX, 0);
                    verticalTrackDrawable.draw(canvas);
                    canvas.translate(0, absoluteY);
                    verticalThumbDrawable.draw(canvas);
                    // Undoing both translations leaves the canvas as it was for the horizontal bar
                    // and later drawing.
                    canvas.translate(-absoluteX, -absoluteY);
                }
            }

            if (horizontalVisible) {
                int absoluteX = 0;
                // The horizontal track spans the full width along the bottom; with height 1920 and
                // thumb height 24 it starts at y 1896, and a thumb centred at 300 with width 100
                // is drawn from x 250.
                int absoluteY = height - horizontalThumbHeight;
                int xOffset = horizontalThumbCenterX - horizontalThumbWidth / 2;
                horizontalThumbDrawable.setBounds(
                        0,
                        0,
                        horizontalThumbWidth,
                        horizontalThumbHeight);
                horizontalTrackDrawable.setBounds(
                        0,
                        0,
                        width,
                        horizontalTrackHeight);
                canvas.translate(absoluteX, absoluteY);
                horizontalTrackDrawable.draw(canvas);
                canvas.translate(xOffset, 0);
                horizontalThumbDrawable.draw(canvas);
                canvas.translate(-xOffset, -absoluteY);
            }

        }
    }
}
