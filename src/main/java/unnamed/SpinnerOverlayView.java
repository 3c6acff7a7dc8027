/*
 * A FrameLayout whose behaviour depends on mType, with mSpinner holding a different object for
 * each type. For type 1 it holds an EventSource used to intercept touches. For type 2 it holds
 * layout params used by addView. For any other type it holds an ObjectAnimator that rotates a
 * loading icon. The icon bitmap is decoded once and shared by all instances through a static field
 * guarded by bitmapLock, and pauseSpinner casts mSpinner to the animator.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.concurrent.CopyOnWriteArrayList;

import net.daldalix.shogi.R;

public final class SpinnerOverlayView extends FrameLayout {
    public static final Object bitmapLock = new Object();
    public static Bitmap spinnerBitmap;
    // 1: forwards touch hits to an EventSource, 2: plain container using preset layout params, otherwise: loading spinner
    public final int mType;
    /**
     * Callers cast this field according to mType: animator, EventSource or layout params.
     */
    public Object mSpinner;

    public SpinnerOverlayView(Context context, int type) {
        super(context);
        this.mType = type;
        // Type 2 returns here, so it gets no background, no alpha and no spinner child.
        if (type == 2) {
            return;
        }
        ImageView spinner;
        // -16777216 is the ARGB int 0xFF000000. The alpha set next applies to the whole view, the
        // spinner included.
        setBackgroundColor(-16777216);
        setAlpha(0.3f);
        spinner = new ImageView(context);
        Bitmap bitmap;
        // The shared bitmap is checked and filled under the lock, so constructors running at the
        // same time decode it at most once.
        synchronized (bitmapLock) {
            bitmap = spinnerBitmap;
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.com_five_corp_loading_icon, new BitmapFactory.Options());
                spinnerBitmap = bitmap;
            }
        }
        spinner.setImageBitmap(bitmap);
        // The animator turns the icon from 0 to 360 degrees. A repeat count of -1 repeats it
        // without end, the interpolator is linear and each turn takes 2000 ms; nothing here starts
        // it.
        this.mSpinner = ObjectAnimator.ofFloat(spinner, View.ROTATION, new float[]{0.0f, 360.0f});
        ((ObjectAnimator) this.mSpinner).setRepeatCount(-1);
        ((ObjectAnimator) this.mSpinner).setInterpolator(new LinearInterpolator());
        ((ObjectAnimator) this.mSpinner).setDuration(2000L);
        // The spinner is 105×105 pixels, and gravity 17 centres it.
        addView(spinner, new LayoutParams(105, 105, 17));
    }

    public SpinnerOverlayView(EventSource eventSource, Context context) {
        super(context);
        this.mType = 1;
        this.mSpinner = eventSource;
    }

    public final void pauseSpinner() {
        ((ObjectAnimator) this.mSpinner).pause();
    }

    @Override
    public final void addView(View view) {
        if (this.mType == 2) {
            // This calls the two-argument addView, which is not overridden, so it does not
            // recurse.
            addView(view, (FrameLayout.LayoutParams) this.mSpinner);
        } else {
            super.addView(view);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.mType != 1) {
            return super.onInterceptTouchEvent(ev);
        }
        EventSource eventSource = (EventSource) this.mSpinner;
        try {
            // A non-null hit claims the event for this view instead of passing it to the children.
            if (eventSource.hitTest(ev.getX(), ev.getY()) != null) {
                return true;
            }
        } catch (Exception ex) {
            EventLogger logger = eventSource.logger;
            String stackTrace = Log.getStackTraceString(ex);
            // Report the failure to every registered listener
            for (LogListener listener : (CopyOnWriteArrayList<LogListener>) logger.listeners) {
                LogDispatcher dispatcher = listener.dispatcher;
                LogOrigin origin = listener.origin;
                LogContext logContext = listener.logContext;
                dispatcher.dispatch(new LogEvent(LogLevel.FATAL, origin, logContext, stackTrace));
            }
        }
        // When hitTest throws, the error is reported at FATAL level, but false is still returned
        // so the children receive the touch.
        return false;
    }
}
