/*
 * Handles a media player's prepared event. It records the video size on the player state, requests
 * a new layout and marks the state PREPARED, then passes the event up a chain of listeners, each
 * of which may be absent. At the end of the chain, the playback session is flagged as prepared. If
 * a start was requested earlier, the container's player also starts and its loading overlay is
 * hidden.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.View;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final PlayerState view;
    public final MediaPlayer player;

    public VideoPreparedListener(PlayerState sSCoreVideoPlayerView, MediaPlayer mediaPlayer) {
        this.view = sSCoreVideoPlayerView;
        this.player = mediaPlayer;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        PlayerState sSCoreVideoPlayerView = this.view;
        VideoLogger.DEFAULT.log("MediaPlayer prepared: videoWidth=" + mediaPlayer.getVideoWidth() + ", videoHeight=" + mediaPlayer.getVideoHeight());
        // The size is stored before requestLayout so the next layout pass sees the new dimensions.
        sSCoreVideoPlayerView.videoWidth = mediaPlayer.getVideoWidth();
        sSCoreVideoPlayerView.videoHeight = mediaPlayer.getVideoHeight();
        sSCoreVideoPlayerView.requestLayout();
        sSCoreVideoPlayerView.state = PlaybackState.PREPARED;
        PreparedCallback listener = sSCoreVideoPlayerView.listener;
        if (listener != null) {
            // The duration comes from the player held at construction, not from the callback
            // argument, and it is only logged.
            int duration = this.player.getDuration();
            VideoPlayerView sSCoreVideoPlayerView2 = (VideoPlayerView) listener;
            VideoLogger.DEFAULT.log("onPrepared: durationMs=" + duration);
            PlayerBridge sSCoreVideoPlayerViewListener = sSCoreVideoPlayerView2.listener;
            if (sSCoreVideoPlayerViewListener != null) {
                PlayerViewListener viewListener = (PlayerViewListener) sSCoreVideoPlayerViewListener;
                VideoLogger.DEFAULT.log("SSCoreVideoPlayerView: onPlayerPrepared");
                VideoPlayerContainer sSCoreVideoPlayerView3 = (VideoPlayerContainer) viewListener.owner;
                PlayerListener videoPlayerListener = sSCoreVideoPlayerView3.getListener();
                if (videoPlayerListener != null) {
                    AdRequestService sSCoreVideoPlayer = (AdRequestService) videoPlayerListener;
                    CoreLogger.DEFAULT.log("SSCore: onPrepared");
                    PlaybackSession inneractive2VideoPlayer = (PlaybackSession) sSCoreVideoPlayer.owner;
                    inneractive2VideoPlayer.prepared = true;
                    // Without a pending start, the session is only marked prepared and nothing
                    // starts playing here.
                    if (inneractive2VideoPlayer.startPending) {
                        sSCoreVideoPlayerView3.player.start();
                        sSCoreVideoPlayerView3.loadingOverlay.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }
}
