/*
 * Builds a full-size video container. The player surface is at the back, a black poster image
 * starts invisible above it, and on top sits a transparent column of header row, clickable area
 * and footer row, with touches routed through a gesture detector. The view registers itself as the
 * surface's listener and forwards user actions along one chain: listener cast to
 * PlayerViewListener, its target VideoPlayerView2, that player's PlayerListener cast to
 * AdRequestService, and that service's delegate PlaybackSession, which takes event codes and sends
 * commands to a MediaPlayerController. Each cast assumes those concrete types and throws
 * ClassCastException otherwise.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iab.omid.library.supershipjp.adsession.media.MediaEvents;

public final class VideoPlayerView extends FrameLayout implements PlayerStateListener {
    public final ImageView posterImage;
    public final LinearLayout contentLayout;
    public final FrameLayout headerRow;
    public final FrameLayout footerRow;
    public final ClickableAreaView clickableArea;
    public final PlayerState videoView;
    /**
     * Null until setListener; each forwarding method checks it before casting.
     */
    public PlayerBridge listener;
    public OverlayView playerController;
    /**
     * May be null; each use checks first, so a missing overlay only skips the icon and size
     * updates.
     */
    public FloatingIconButton overlay;
    public PlaybackProgressBar controls;
    public boolean pendingUpdate;
    public boolean tiny;

    public VideoPlayerView(Context ctx) {
        super(ctx);
        ClickableAreaKey key = new ClickableAreaKey("click");
        PlayerLogger.shared.log("BasePlayerView init");
        // Keeps multi-touch gestures from being split across the stacked children.
        setMotionEventSplittingEnabled(false);
        PlayerState playerView = new PlayerState(ctx);
        playerView.setListener(this);
        LayoutParams lp = new LayoutParams(-1, -1);
        // 17 is Gravity.CENTER and -1 is MATCH_PARENT, so the surface fills this view and is
        // centred in it.
        lp.gravity = 17;
        playerView.setLayoutParams(lp);
        this.videoView = playerView;
        addView(playerView);
        ImageView iv = new ImageView(ctx);
        iv.setBackgroundColor(-16777216);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setVisibility(View.INVISIBLE);
        iv.setLayoutParams(new LayoutParams(-1, -1));
        this.posterImage = iv;
        // Children draw in the order they are added, so the poster covers the surface when made
        // visible, and the control column added last sits above both.
        addView(iv);

        LinearLayout ll = new LinearLayout(ctx);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(0);
        ll.setLayoutParams(new LayoutParams(-1, -1));
        this.contentLayout = ll;

        FrameLayout header = new FrameLayout(ctx);
        header.setBackgroundColor(0);
        header.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.headerRow = header;
        ll.addView(header);

        PlayerViewListener clickListener = new PlayerViewListener(this);
        ClickableAreaView click = new ClickableAreaView(ctx, key, clickListener);
        // Zero height with weight 1 lets the clickable area take whatever height the wrap-content
        // header and footer leave.
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(-1, 0, 1.0f);
        ll.addView(click, clp);
        this.clickableArea = click;

        FrameLayout footer = new FrameLayout(ctx);
        footer.setBackgroundColor(0);
        footer.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.footerRow = footer;
        ll.addView(footer);

        addView(ll);
        GestureDetector gestureDetector = new GestureDetector(ctx, new PlayerGestureListener(1, this));
        setOnTouchListener(new GestureTouchListener(2, gestureDetector));

        int orientation = getResources().getConfiguration().orientation;
        float density = getResources().getDisplayMetrics().density;
        // Orientation 2 is landscape, where vertical padding is 18 dp instead of 15; at density
        // 2.0 that is 36 px top and bottom versus 30 px on the sides.
        if (orientation == 2) {
            int pad = (int) (density * 15.0f);
            header.setPadding(pad, (int) (density * 18.0f), pad, 0);
            footer.setPadding(pad, 0, pad, (int) (density * 18.0f));
        } else {
            int pad = (int) (density * 15.0f);
            header.setPadding(pad, pad, pad, 0);
            footer.setPadding(pad, 0, pad, pad);
        }
    }

    /**
     * Depth-first search that returns true at the first WebView found in the view or any
     * descendant, and false for a leaf that is not one.
     */
    public static boolean containsWebView(View view) {
        if (view instanceof WebView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = group.getChildAt(i);
                // Throws NullPointerException if a child slot is null, instead of recursing into
                // it.
                child.getClass();
                if (containsWebView(child)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * The error itself is only logged. The session always gets code 17 whatever the error, and
     * nothing happens when any link of the listener chain is null.
     */
    public final void showError(PlayerError error) {
        if (this.listener != null) {
            PlayerViewListener viewListener = (PlayerViewListener) this.listener;
            PlayerListener playerListener = ((VideoPlayerView2) viewListener.target).getListener();
            if (playerListener != null) {
                AdRequestService service = (AdRequestService) playerListener;
                AdLogger2.shared.log("SSCore: onError: " + error);
                ((PlaybackSession) service.delegate).notifyError(17);
            }
        }
    }

    public final void resumeVideo() {
        // Sampled before startPlayback so that a start from position 0 is not reported as a
        // resume; only positions above 0 reach the session.
        boolean hasPlayed = this.videoView.getCurrentPosition() > 0;
        this.videoView.startPlayback();
        if (this.overlay != null) {
            this.overlay.setVisibility(View.VISIBLE);
        }
        if (hasPlayed && this.listener != null) {
            PlayerViewListener viewListener = (PlayerViewListener) this.listener;
            VideoPlayerView2 player = (VideoPlayerView2) viewListener.target;
            PlayerListener playerListener = player.getListener();
            if (playerListener != null) {
                AdRequestService service = (AdRequestService) playerListener;
                PlaybackSession session = (PlaybackSession) service.delegate;
                // While awaitingStart is set, a resume clears it, sends event 1 and an OMID start.
                // Later resumes send RESUME and event 8, unless the controller's state is 7.
                if (session.isActive()) {
                    MediaPlayerController controller = (MediaPlayerController) session.controllerRef.value;
                    if (session.awaitingStart) {
                        session.awaitingStart = false;
                        session.notifyEvent(1);
                        float duration = player.getDuration();
                        // The OMID start takes the duration and a volume of 0 when muted, 1
                        // otherwise.
                        float volume = player.getMuted() ? 0.0f : 1.0f;
                        VideoMeasurementManager videoAdWeb = session.measurement;
                        if (videoAdWeb != null && videoAdWeb.started && videoAdWeb.adSession != null) {
                            MediaEvents adEvents = videoAdWeb.mediaEvents;
                            if (adEvents != null) {
                                try {
                                    adEvents.start(duration, volume);
                                    AdUtils.logDebug("sendMediaEvent : start");
                                } catch (IllegalArgumentException | IllegalStateException | NullPointerException e) {
                                    videoAdWeb.reportFailure("mediaEvents is not sending start");
                                    AdUtils.logError("VideoViewMeasurementManager error", e);
                                }
                            }
                        }
                    } else if (controller.state != 7) {
                        controller.sendCommand(PlayerCommand.RESUME);
                        session.notifyEvent(8);
                    }
                }
            }
        }
    }

    public final FrameLayout getFooterRow$sscore_release() {
        return this.footerRow;
    }

    public final FrameLayout getHeaderRow$sscore_release() {
        return this.headerRow;
    }

    public final int getCurrentPosition() {
        return this.videoView.getCurrentPosition();
    }

    public final int getDuration() {
        return this.videoView.getDuration();
    }

    public final PlayerBridge getListener() {
        return this.listener;
    }

    public final PlaybackState getState() {
        return this.videoView.getState();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int videoW = this.videoView.getVideoWidth();
        int videoH = this.videoView.getVideoHeight();
        int newH = heightMeasureSpec;
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST. Only in that mode, and once the video size is
        // known, the height is forced EXACTLY (1073741824) to width * videoH / videoW, capped at
        // the offered height.
        if (videoW > 0 && videoH > 0 && View.MeasureSpec.getMode(heightMeasureSpec) == Integer.MIN_VALUE) {
            int size = View.MeasureSpec.getSize(widthMeasureSpec);
            // E.g. width 1080 with a 1920x1080 video gives 1080*1080/1920 = 607 after integer
            // division; with at most 500 available, 500 is used.
            int computedH = Math.min(size * videoH / videoW, View.MeasureSpec.getSize(heightMeasureSpec));
            newH = View.MeasureSpec.makeMeasureSpec(computedH, 1073741824);
        }
        super.onMeasure(widthMeasureSpec, newH);
    }

    public final void setClickableAreaKey(String key) {
        // getClass() here only forces a NullPointerException on a null key.
        key.getClass();
        ClickableAreaKey k = new ClickableAreaKey(key);
        this.clickableArea.setKey(k);
    }

    public final void setListener(PlayerBridge listener) {
        this.listener = listener;
    }

    public final void setMuted(boolean muted) {
        this.videoView.setMuted(muted);
        if (muted) {
            if (this.overlay != null) {
                this.overlay.unmutedIcon.setVisibility(View.INVISIBLE);
                this.overlay.mutedIcon.setVisibility(View.VISIBLE);
            }
        } else if (this.overlay != null) {
            this.overlay.unmutedIcon.setVisibility(View.VISIBLE);
            this.overlay.mutedIcon.setVisibility(View.INVISIBLE);
        }

        // The command is chosen from VideoPlayerView2.getMuted(), not from the argument: muted
        // sends MUTE and event 12, unmuted sends UNMUTE and event 11.
        if (this.listener != null) {
            PlayerViewListener viewListener = (PlayerViewListener) this.listener;
            VideoPlayerView2 player = (VideoPlayerView2) viewListener.target;
            PlayerListener playerListener = player.getListener();
            if (playerListener != null) {
                AdRequestService service = (AdRequestService) playerListener;
                PlaybackSession session = (PlaybackSession) service.delegate;
                if (session.isActive()) {
                    MediaPlayerController controller = (MediaPlayerController) session.controllerRef.value;
                    if (player.getMuted()) {
                        controller.sendCommand(PlayerCommand.MUTE);
                        session.notifyEvent(12);
                    } else {
                        controller.sendCommand(PlayerCommand.UNMUTE);
                        session.notifyEvent(11);
                    }
                }
            }
        }
    }

    public final void setTiny(boolean tiny) {
        // Stored even when there is no overlay; only an existing overlay is told.
        this.tiny = tiny;
        if (this.overlay == null) {
            return;
        }
        this.overlay.setTiny(tiny);
    }

    public final void setClickableAreaKey(ClickableAreaKey key) {
        key.getClass();
        this.clickableArea.setKey(key);
    }
}
