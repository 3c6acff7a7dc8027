/*
 * Touch listener that hands a gesture over to a popup once a subclass decides to trigger it. While
 * inactive, it posts two delayed PressRunnables on ACTION_DOWN. When the pointer leaves the view's
 * bounds grown by the touch slop, it asks onLongPressTriggered whether to start forwarding. While
 * active, it moves each event into the popup content view's coordinates and passes it on, until
 * the content view stops accepting events or the gesture ends. The active flag and the pointer id
 * carry state between onTouch calls, and both are reset on detach.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class LongPressTouchListener implements View.OnTouchListener, View.OnAttachStateChangeListener {
    /**
     * True while events are being forwarded to the popup. It is set from the result of each
     * onTouch call.
     */
    public boolean active;
    /**
     * Pointer id recorded on ACTION_DOWN. It is used to find the tracked finger on a move and is
     * passed to the popup. It is -1 after detach.
     */
    public int activePointerId;
    public PressRunnable longPressRunnable;
    /**
     * Delay for tapRunnable, the mean of the long-press and tap timeouts. For example, (500 + 100)
     * / 2 = 300 ms with those timeout values.
     */
    public final int longPressDelay;
    public PressRunnable tapRunnable;
    public final int tapTimeout;
    public final float touchSlop;
    public final View view;
    /**
     * Reused buffer for screen locations, so onTouch allocates no array for each event.
     */
    public final int[] xy = new int[2];

    public abstract PopupHandle getPopup();

    public abstract boolean onLongPressTriggered();

    public LongPressTouchListener(View view2) {
        this.view = view2;
        view2.setLongClickable(true);
        view2.addOnAttachStateChangeListener(this);
        this.touchSlop = (float) ViewConfiguration.get(view2.getContext()).getScaledTouchSlop();
        int tapTimeout2 = ViewConfiguration.getTapTimeout();
        this.tapTimeout = tapTimeout2;
        this.longPressDelay = (ViewConfiguration.getLongPressTimeout() + tapTimeout2) / 2;
    }

    /**
     * Null runnables are skipped, so this also works before the first ACTION_DOWN.
     */
    public final void cancelPendingActions() {
        PressRunnable pressRunnable = this.tapRunnable;
        if (pressRunnable != null) {
            this.view.removeCallbacks(pressRunnable);
        }
        PressRunnable pressRunnable2 = this.longPressRunnable;
        if (pressRunnable2 != null) {
            this.view.removeCallbacks(pressRunnable2);
        }
    }

    @Override
    public final void onViewAttachedToWindow(View view2) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view2) {
        // Detaching ends any forwarding and drops the tracked pointer. Only longPressRunnable is
        // removed here.
        this.active = false;
        this.activePointerId = -1;
        PressRunnable pressRunnable = this.longPressRunnable;
        if (pressRunnable != null) {
            this.view.removeCallbacks(pressRunnable);
        }
    }

    /**
     * This version closes a showing popup and always returns true, which ends forwarding in
     * onTouch. An override that returns false keeps the listener active.
     */
    public boolean dismissPopup() {
        PopupHandle popup = getPopup();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        return true;
    }

    @Override
    public final boolean onTouch(View view2, MotionEvent motionEvent) {
        boolean z;
        boolean z2 = this.active;
        View view3 = this.view;
        if (z2) {
            PopupHandle popup = getPopup();
            if (popup != null && popup.isShowing()) {
                PopupView contentView = popup.getContentView();
                if (contentView != null && contentView.isShown()) {
                    // Forwards the event to the popup in its own coordinates
                    MotionEvent obtainNoHistory = MotionEvent.obtainNoHistory(motionEvent);
                    // The copy is shifted into screen coordinates by this view's location, then
                    // back by the content view's location, so its x and y become relative to the
                    // popup content.
                    view3.getLocationOnScreen(this.xy);
                    obtainNoHistory.offsetLocation((float) this.xy[0], (float) this.xy[1]);
                    contentView.getLocationOnScreen(this.xy);
                    obtainNoHistory.offsetLocation((float) (-this.xy[0]), (float) (-this.xy[1]));
                    // obtainNoHistory makes a separate event, so the caller's event is left
                    // unchanged. The copy is recycled after use.
                    boolean handleTouch = contentView.handleTouch(obtainNoHistory, this.activePointerId);
                    obtainNoHistory.recycle();
                    int actionMasked = motionEvent.getActionMasked();
                    if (handleTouch) {
                        // Forwarding goes on only while the content view accepts the event and the
                        // gesture has not ended. ACTION_UP (1) and ACTION_CANCEL (3) stop it.
                        z = actionMasked != 1 && actionMasked != 3;
                    } else {
                        z = false;
                    }
                } else {
                    z = false;
                }
            } else {
                z = false;
            }
            if (!z) {
                // When forwarding stops, the popup is dismissed, and dismissPopup's result decides
                // whether to stay active.
                z = !dismissPopup();
            }
        } else {
            z = false;
            // A disabled view never starts forwarding.
            if (view3.isEnabled()) {
                int actionMasked2 = motionEvent.getActionMasked();
                // Action codes are 0 for ACTION_DOWN, 1 for ACTION_UP, 2 for ACTION_MOVE and 3 for
                // ACTION_CANCEL. Both up and cancel clear the pending runnables.
                if (actionMasked2 != 0) {
                    if (actionMasked2 != 1) {
                        if (actionMasked2 != 2) {
                            if (actionMasked2 == 3) {
                                cancelPendingActions();
                            }
                        } else {
                            int findPointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                            // A move event without the tracked pointer has index -1 and is
                            // ignored.
                            if (findPointerIndex >= 0) {
                                float x = motionEvent.getX(findPointerIndex);
                                float y = motionEvent.getY(findPointerIndex);
                                float f = this.touchSlop;
                                float f2 = -f;
                                // The bounds are the view's width and height grown by touchSlop on
                                // every side. For example, with slop 8 and width 100, x stays
                                // inside from -8 up to, but not including, 108.
                                if (x < f2 || y < f2 || x >= ((float) (view3.getRight() - view3.getLeft())) + f || y >= ((float) (view3.getBottom() - view3.getTop())) + f) {
                                    cancelPendingActions();
                                    // Stops ancestors from intercepting the rest of the gesture
                                    // once the pointer has left the view.
                                    view3.getParent().requestDisallowInterceptTouchEvent(true);
                                    if (onLongPressTriggered()) {
                                        z = true;
                                    }
                                }
                            }
                        }
                    } else {
                        cancelPendingActions();
                    }
                } else {
                    this.activePointerId = motionEvent.getPointerId(0);
                    // Both runnables are created once and reused for later gestures.
                    PressRunnable pressRunnable = this.longPressRunnable;
                    if (pressRunnable == null) {
                        pressRunnable = new PressRunnable(this, 0);
                        this.longPressRunnable = pressRunnable;
                    }
                    // longPressRunnable fires after tapTimeout and tapRunnable after
                    // longPressDelay. With the example timeouts, longPressRunnable runs first, at
                    // 100 ms against 300 ms.
                    view3.postDelayed(pressRunnable, (long) this.tapTimeout);
                    PressRunnable pressRunnable2 = this.tapRunnable;
                    if (pressRunnable2 == null) {
                        pressRunnable2 = new PressRunnable(this, 1);
                        this.tapRunnable = pressRunnable2;
                    }
                    view3.postDelayed(pressRunnable2, (long) this.longPressDelay);
                }
            }
            if (z) {
                // Cancels the view's own handling of the gesture
                long uptimeMillis = SystemClock.uptimeMillis();
                // Action 3 is ACTION_CANCEL at (0, 0), which makes the view end its own press
                // handling.
                MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                view3.onTouchEvent(obtain);
                obtain.recycle();
            }
        }
        // Stored so the next event takes the forwarding branch.
        this.active = z;
        // The event counts as consumed if forwarding was active before this event or is active
        // after it.
        return z || z2;
    }
}
