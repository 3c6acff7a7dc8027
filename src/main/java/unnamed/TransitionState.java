/*
 * Immutable playback state for a video player, kept as a state machine: each event method acts on
 * the shared PlaybackController's player and views, posts notices to the EventDispatcher's
 * handler, and returns the state to use next. That next state is this, a new TransitionState with
 * another code, or an IdleState once the player has been stopped. Because state is final, a
 * transition only takes effect when the caller keeps the returned object. Successor states share
 * one owner, controller and dispatcher, so the controller's timeoutToken is the mutable state
 * passed along. Each transition that starts or ends a wait removes pending callbacks for the old
 * token, clears it, and arms a new one only when timeoutMillis is set.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import java.util.concurrent.CopyOnWriteArrayList;

public final class TransitionState extends AssetReader {
    // 0 loaded/paused, 1 playing, 2 loading, 3 paused while buffering, 4 buffering
    public final int state;
    public final StateOwner owner;
    /**
     * The same controller is handed to every successor, so a token left set by one state is
     * removed by whichever later state next clears it.
     */
    public final PlaybackController controller;
    public final EventDispatcher dispatcher;

    /**
     * state is not checked here. Each method's switch decides what a code means, and codes it does
     * not list fall to its default branch.
     */
    public TransitionState(StateOwner owner, PlaybackController controller, EventDispatcher dispatcher, int state) {
        super();
        this.state = state;
        this.owner = owner;
        this.controller = controller;
        this.dispatcher = dispatcher;
    }

    /**
     * Common stop path used by close. Position and the audible flag (volume above zero) are read
     * before stop(), so the IdleState, built with flag 1, receives values from the running player.
     * The timeout is dropped and the spinner hidden before onStopped is called.
     */
    public final AssetReader stopAndAdvance() {
        PlaybackController controller = this.controller;
        VideoPlayer player = controller.player;
        int position = (int) player.getCurrentPosition();
        player.verifyThread();
        boolean audible = player.volume > 0.0F;
        TimeoutToken token = controller.timeoutToken;
        if (token != null) {
            controller.handler.removeCallbacksAndMessages(token);
            controller.timeoutToken = null;
        }
        player.stop();
        AdLoader views = controller.views;
        ((SpinnerOverlayView) views.overlay).setVisibility(View.GONE);
        ((SpinnerOverlayView) views.overlay).pauseSpinner();
        EventDispatcher dispatcher = this.dispatcher;
        dispatcher.onStopped();
        return new IdleState(owner, dispatcher, position, audible, 1);
    }

    /**
     * Handles an error the same way in every state: the error is consumed, the position is
     * captured before the player stops, and a PositionResult with that position is returned
     * instead of a next state.
     */
    @Override
    public final PositionResult onError(AdErrorInfo error) {
        error.consume();
        int position = getPosition();
        PlaybackController controller = this.controller;
        TimeoutToken token = controller.timeoutToken;
        if (token != null) {
            controller.handler.removeCallbacksAndMessages(token);
            controller.timeoutToken = null;
        }
        controller.player.stop();
        AdLoader views = controller.views;
        ((SpinnerOverlayView) views.overlay).setVisibility(View.GONE);
        ((SpinnerOverlayView) views.overlay).pauseSpinner();
        // The error notice is queued on the dispatcher's handler with the captured position, while
        // onStopped below is called directly rather than queued.
        EventDispatcher dispatcher = this.dispatcher;
        ((Handler) dispatcher.handler).post(new ErrorNotifier(dispatcher, position, error));
        dispatcher.onStopped();
        return new PositionResult(position);
    }

    /**
     * While already loading (2) the call is ignored. From any other code, the player is rewound to
     * 0, the spinner is started and shown, and a fresh timeout is armed before moving to loading.
     */
    @Override
    public AssetReader load() {
        switch (state) {
            case 2:
                return this;
            default:
                {
                    PlaybackController controller = this.controller;
                    VideoPlayer player = controller.player;
                    Long timeout = controller.timeoutMillis;
                    player.seekTo(0L);
                    AdLoader views = controller.views;
                    ((ObjectAnimator) ((SpinnerOverlayView) views.overlay).spinner).start();
                    ((SpinnerOverlayView) views.overlay).setVisibility(View.VISIBLE);
                    // Callbacks queued on the handler under the old token are dropped before the
                    // field is replaced, so only the newest timeout is tracked.
                    TimeoutToken token = controller.timeoutToken;
                    if (token != null) {
                        controller.handler.removeCallbacksAndMessages(token);
                        controller.timeoutToken = null;
                    }
                    if (timeout != null) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        // The deadline is absolute on the uptime clock: with timeoutMillis 5000
                        // and uptime 120000, the token carries 125000. Unboxing the Long here
                        // relies on the null check above.
                        long deadline = timeout + uptimeMillis;
                        controller.postTimeout(controller.timeoutToken = new TimeoutToken(deadline));
                    }
                    EventDispatcher dispatcher = this.dispatcher;
                    StateOwner owner = this.owner;
                    return new TransitionState(owner, controller, dispatcher, 2);
                }
        }
    }

    /**
     * Ends a wait. From loading (2), it reports the duration and settles as loaded (0). From
     * paused-while-buffering (3), it stays paused as 0. From buffering (4), it resumes playing as
     * 1. Any other code defers to the superclass and keeps this state.
     */
    @Override
    public AssetReader onLoaded(long duration) {
        int state = this.state;
        StateOwner owner = this.owner;
        PlaybackController controller = this.controller;
        EventDispatcher dispatcher = this.dispatcher;
        switch (state) {
            // Only this branch reports the duration, through TimedEventRunnable kind 0. The other
            // two branches post PlaybackEventRunnable code 2 with the current position instead.
            // Keep-screen-on is turned off because loading ends paused, not playing.
            case 2:
                {
                    TimeoutToken token = controller.timeoutToken;
                    if (token != null) {
                        controller.handler.removeCallbacksAndMessages(token);
                        controller.timeoutToken = null;
                    }
                    AdLoader views = controller.views;
                    View surface = (PlayerSurfaceView) views.view;
                    SpinnerOverlayView overlay = (SpinnerOverlayView) views.overlay;
                    surface.setKeepScreenOn(false);
                    overlay.setVisibility(View.GONE);
                    overlay.pauseSpinner();
                    ((Handler) dispatcher.handler).post(new TimedEventRunnable(dispatcher, duration, 0));
                    return new TransitionState(owner, controller, dispatcher, 0);
                }
            case 3:
                {
                    // No timeout is cleared here. State 3 is only created by pause from 4, which
                    // has already removed the token.
                    AdLoader views = controller.views;
                    ((PlayerSurfaceView) views.view).setKeepScreenOn(false);
                    SpinnerOverlayView overlay = (SpinnerOverlayView) views.overlay;
                    overlay.setVisibility(View.GONE);
                    overlay.pauseSpinner();
                    int position = getPosition();
                    ((Handler) dispatcher.handler).post(new PlaybackEventRunnable(dispatcher, position, 2));
                    return new TransitionState(owner, controller, dispatcher, 0);
                }
            case 4:
                {
                    TimeoutToken token = controller.timeoutToken;
                    if (token != null) {
                        controller.handler.removeCallbacksAndMessages(token);
                        controller.timeoutToken = null;
                    }
                    // playWhenReady is set again before the views change, so playback resumes as
                    // the state becomes playing. The snapshot image is hidden too, as in play from
                    // 0.
                    controller.player.setPlayWhenReady(true);
                    AdLoader views = controller.views;
                    View surface = (PlayerSurfaceView) views.view;
                    SpinnerOverlayView overlay = (SpinnerOverlayView) views.overlay;
                    surface.setKeepScreenOn(true);
                    overlay.setVisibility(View.GONE);
                    overlay.pauseSpinner();
                    ((ImageView) views.snapshot).setVisibility(View.GONE);
                    int position = getPosition();
                    ((Handler) dispatcher.handler).post(new PlaybackEventRunnable(dispatcher, position, 2));
                    return new TransitionState(owner, controller, dispatcher, 1);
                }
            default:
                {
                    super.onLoaded(duration);
                    return this;
                }
        }
    }

    /**
     * Volume is either full or muted. stopAndAdvance and suspend test for volume above zero, so
     * muting here makes the audible flag they pass on false.
     */
    @Override
    public final void setAudioEnabled(boolean enabled) {
        controller.player.setVolume(enabled ? 1.0F : 0.0F);
    }

    /**
     * The long position is narrowed to int, so values past Integer.MAX_VALUE wrap.
     */
    @Override
    public final int getPosition() {
        return (int) controller.player.getCurrentPosition();
    }

    /**
     * Only a playing state (1) enters buffering. The screen is no longer kept on, the spinner is
     * started and shown, a new timeout is armed, code 0 is posted with the position, and the state
     * becomes 4. Other codes defer to the superclass and stay.
     */
    @Override
    public AssetReader onBuffering() {
        switch (state) {
            case 1:
                {
                    PlaybackController controller = this.controller;
                    AdLoader views = controller.views;
                    Long timeout = controller.timeoutMillis;
                    ((PlayerSurfaceView) views.view).setKeepScreenOn(false);
                    SpinnerOverlayView overlay = (SpinnerOverlayView) views.overlay;
                    ((ObjectAnimator) overlay.spinner).start();
                    overlay.setVisibility(View.VISIBLE);
                    TimeoutToken token = controller.timeoutToken;
                    if (token != null) {
                        controller.handler.removeCallbacksAndMessages(token);
                        controller.timeoutToken = null;
                    }
                    if (timeout != null) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        long deadline = timeout + uptimeMillis;
                        controller.postTimeout(controller.timeoutToken = new TimeoutToken(deadline));
                    }
                    int position = getPosition();
                    EventDispatcher dispatcher = this.dispatcher;
                    ((Handler) dispatcher.handler).post(new PlaybackEventRunnable(dispatcher, position, 0));
                    StateOwner owner = this.owner;
                    return new TransitionState(owner, controller, dispatcher, 4);
                }
            default:
                {
                    super.onBuffering();
                    return this;
                }
        }
    }

    /**
     * Only acts while playing (1). The current frame is kept as a snapshot image and the player is
     * stopped. It returns an IdleState with flag 0, carrying the position and audible flag read
     * before the stop. Other codes defer to the superclass and stay.
     */
    @Override
    public AssetReader suspend() {
        switch (state) {
            case 1:
                {
                    LogLevel level = LogLevel.WARNING;
                    PlaybackController controller = this.controller;
                    AdLoader views = controller.views;
                    VideoPlayer player = controller.player;
                    int position = (int) player.getCurrentPosition();
                    player.verifyThread();
                    boolean audible = player.volume > 0.0F;
                    ImageView snapshotView = (ImageView) views.snapshot;
                    Logger2 logger = (Logger2) views.extra;
                    TextureView textureView = (TextureView) views.texture;
                    ((PlayerSurfaceView) views.view).setKeepScreenOn(false);
                    Bitmap bitmap;
                    try {
                        // The bitmap is sized to the TextureView. If its width or height is 0,
                        // createBitmap throws, and the catch turns that into a warning and a null
                        // bitmap.
                        bitmap = textureView.getBitmap(Bitmap.createBitmap(textureView.getWidth(), textureView.getHeight(), Bitmap.Config.RGB_565));
                    } catch (Exception e) {
                        String message = e.getMessage() + "\n" + Log.getStackTraceString(e);
                        // Every subscriber receives the same warning. Because the list is a
                        // CopyOnWriteArrayList, subscribers added or removed during the loop do
                        // not disturb the iteration.
                        for (Subscriber subscriber : (CopyOnWriteArrayList<Subscriber>) logger.subscribers) {
                            LogSink sink = subscriber.sink;
                            LogSource source = subscriber.source;
                            LogContext context = subscriber.context;
                            sink.emit(new AdLoader(level, source, context, message));
                        }
                        bitmap = null;
                    }
                    // A null bitmap, from either the catch or getBitmap itself, is only logged and
                    // leaves the snapshot view as it was.
                    if (bitmap == null) {
                        for (Subscriber subscriber : (CopyOnWriteArrayList<Subscriber>) logger.subscribers) {
                            LogSink sink = subscriber.sink;
                            LogSource source = subscriber.source;
                            LogContext context = subscriber.context;
                            sink.emit(new AdLoader(level, source, context, "getBitmap returns null, ignored"));
                        }
                    } else {
                        snapshotView.setImageBitmap(bitmap);
                        snapshotView.setVisibility(View.VISIBLE);
                    }
                    // Code 4 is posted before the player stops, using the position captured at the
                    // start.
                    EventDispatcher dispatcher = this.dispatcher;
                    ((Handler) dispatcher.handler).post(new PlaybackEventRunnable(dispatcher, position, 4));
                    TimeoutToken token = controller.timeoutToken;
                    if (token != null) {
                        controller.handler.removeCallbacksAndMessages(token);
                        controller.timeoutToken = null;
                    }
                    player.stop();
                    ((SpinnerOverlayView) views.overlay).setVisibility(View.GONE);
                    ((SpinnerOverlayView) views.overlay).pauseSpinner();
                    dispatcher.onStopped();
                    return new IdleState(owner, dispatcher, position, audible, 0);
                }
            default:
                {
                    super.suspend();
                    return this;
                }
        }
    }

    /**
     * From playing (1), playback is halted and the state becomes 0. From buffering (4), it becomes
     * 3, so a later onLoaded keeps it paused. States 0 and 3 return this unchanged. Loading (2)
     * and other codes defer to the superclass. Both real transitions clear the timeout and post
     * code 3.
     */
    @Override
    public AssetReader pause() {
        TransitionState next = this;
        int state = this.state;
        StateOwner owner = this.owner;
        PlaybackController controller = this.controller;
        EventDispatcher dispatcher = this.dispatcher;
        switch (state) {
            case 0:
                break;
            case 1:
                {
                    TimeoutToken token = controller.timeoutToken;
                    if (token != null) {
                        controller.handler.removeCallbacksAndMessages(token);
                        controller.timeoutToken = null;
                    }
                    // Pausing only drops playWhenReady and keeps the player, unlike close and
                    // suspend, which call stop().
                    controller.player.setPlayWhenReady(false);
                    ((PlayerSurfaceView) controller.views.view).setKeepScreenOn(false);
                    int position = getPosition();
                    ((Handler) dispatcher.handler).post(new PlaybackEventRunnable(dispatcher, position, 3));
                    next = new TransitionState(owner, controller, dispatcher, 0);
                    break;
                }
            case 4:
                {
                    TimeoutToken token = controller.timeoutToken;
                    if (token != null) {
                        controller.handler.removeCallbacksAndMessages(token);
                        controller.timeoutToken = null;
                    }
                    controller.player.setPlayWhenReady(false);
                    ((PlayerSurfaceView) controller.views.view).setKeepScreenOn(false);
                    int position = getPosition();
                    ((Handler) dispatcher.handler).post(new PlaybackEventRunnable(dispatcher, position, 3));
                    // After building the state 3 successor, control falls into case 3, which
                    // returns next.
                    next = new TransitionState(owner, controller, dispatcher, 3);
                }
                // falls through
            case 3:
                return next;
            default:
                {
                    super.pause();
                    return this;
                }
        }
        return next;
    }

    /**
     * Refreshing never changes the state.
     */
    @Override
    public final AssetReader refresh() {
        return this;
    }

    /**
     * Playing (1) and buffering (4) first post code 3, as pause does. Every code then goes through
     * stopAndAdvance and ends in an IdleState.
     */
    @Override
    public AssetReader close() {
        int state = this.state;
        EventDispatcher dispatcher = this.dispatcher;
        switch (state) {
            case 1:
                {
                    int position = getPosition();
                    ((Handler) dispatcher.handler).post(new PlaybackEventRunnable(dispatcher, position, 3));
                    return stopAndAdvance();
                }
            case 4:
                {
                    int position = getPosition();
                    ((Handler) dispatcher.handler).post(new PlaybackEventRunnable(dispatcher, position, 3));
                    return stopAndAdvance();
                }
            default:
                return stopAndAdvance();
        }
    }

    /**
     * From 0, playback starts as state 1, with the screen kept on and the spinner and snapshot
     * hidden. From 3, play is requested but the state becomes buffering (4) with a new timeout.
     * States 1 and 4 return this. Other codes, such as loading (2), defer to the superclass and
     * fall through to return this.
     */
    @Override
    public AssetReader play() {
        TransitionState next = this;
        int state = this.state;
        StateOwner owner = this.owner;
        PlaybackController controller = this.controller;
        EventDispatcher dispatcher = this.dispatcher;
        switch (state) {
            case 0:
                {
                    TimeoutToken token = controller.timeoutToken;
                    if (token != null) {
                        controller.handler.removeCallbacksAndMessages(token);
                        controller.timeoutToken = null;
                    }
                    controller.player.setPlayWhenReady(true);
                    AdLoader views = controller.views;
                    View surface = (PlayerSurfaceView) views.view;
                    SpinnerOverlayView overlay = (SpinnerOverlayView) views.overlay;
                    surface.setKeepScreenOn(true);
                    overlay.setVisibility(View.GONE);
                    overlay.pauseSpinner();
                    ((ImageView) views.snapshot).setVisibility(View.GONE);
                    int position = getPosition();
                    ((Handler) dispatcher.handler).post(new PlaybackEventRunnable(dispatcher, position, 1));
                    return new TransitionState(owner, controller, dispatcher, 1);
                }
            case 1:
                break;
            case 3:
                {
                    VideoPlayer player = controller.player;
                    Long timeout = controller.timeoutMillis;
                    player.setPlayWhenReady(true);
                    TimeoutToken token = controller.timeoutToken;
                    if (token != null) {
                        controller.handler.removeCallbacksAndMessages(token);
                        controller.timeoutToken = null;
                    }
                    if (timeout != null) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        long deadline = timeout + uptimeMillis;
                        controller.postTimeout(controller.timeoutToken = new TimeoutToken(deadline));
                    }
                    int position = getPosition();
                    ((Handler) dispatcher.handler).post(new PlaybackEventRunnable(dispatcher, position, 1));
                    // Code 1 is posted at once, even though the move from 4 to playing (1) only
                    // happens on the next onLoaded.
                    next = new TransitionState(owner, controller, dispatcher, 4);
                    break;
                }
            default:
                {
                    super.play();
                }
                // falls through
            case 4:
                return this;
        }
        return next;
    }
}
