/*
 * Requests and releases transient audio focus for a media player kept in an owner holder, and
 * silences or restores that player's volume as focus changes. On Android O and later, requestFocus
 * builds an AudioFocusRequest and stores it so that abandonFocus can release the same request.
 * Older versions instead register the shared focusListener through the stream-based call.
 * onAudioFocusChange reads the PlayerState from the holder on every call, so it always acts on the
 * holder's current value. abandonFocus is meant to follow requestFocus, and on O and later it
 * clears the stored request.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

public final class AudioFocusController {
    public final AudioManager audioManager;
    public final TaggedHolder owner;
    /**
     * Set only by requestFocus on O and later, and reset to null by abandonFocus, so it is null on
     * older versions and between focus sessions.
     */
    public AudioFocusRequest focusRequest;
    public final AudioFocusListener focusListener;

    public AudioFocusController(final Context context, final TaggedHolder owner) {
        this.owner = owner;
        this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // The pre-O request and abandon paths both use this single instance, because
        // abandonAudioFocus matches the listener that was registered.
        this.focusListener = new AudioFocusListener(this, 1);
    }

    public void onAudioFocusChange(final int focusChange) {
        // The holder must contain a PlayerState, or this cast throws ClassCastException.
        final PlayerState owner = (PlayerState)this.owner.value;
        Logger3.instance.info("Audio focus changed: " + focusChange);
        // Every loss kind, including the duckable one, sets the volume to zero rather than
        // pausing, so playback keeps running silently until focus returns.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            Logger3.instance.info("Audio focus lost");
            if (owner.mediaPlayer != null) {
                owner.mediaPlayer.setVolume(0, 0);
            }
        }
        else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            Logger3.instance.info("Audio focus lost transient");
            if (owner.mediaPlayer != null) {
                owner.mediaPlayer.setVolume(0, 0);
            }
        }
        else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            Logger3.instance.info("Audio focus can duck");
            if (owner.mediaPlayer != null) {
                owner.mediaPlayer.setVolume(0, 0);
            }
        }
        else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            Logger3.instance.info("Audio focus gained");
            // Full volume is restored only when the owner is not muted, so regaining focus does
            // not undo a mute.
            if (owner.mediaPlayer != null && !owner.muted) {
                owner.mediaPlayer.setVolume(1f, 1f);
            }
        }
    }

    public void requestFocus() {
        Logger3.instance.info("Requesting audio focus");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Delayed gain is accepted, so the result may be DELAYED and the gain arrives later
            // through the listener. Declaring pause-when-ducked makes the system report duck
            // events instead of lowering the volume itself, and the handler above then silences
            // the player.
            this.focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).setUsage(AudioAttributes.USAGE_MEDIA).build()).setAcceptsDelayedFocusGain(true).setWillPauseWhenDucked(true).setOnAudioFocusChangeListener(new AudioFocusListener(this, 0)).build();
            if (focusRequest != null) {
                final int res =
                        audioManager.requestAudioFocus(focusRequest);
                if (res == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                    Logger3.warnings.warn("Audio focus request failed");
                }
                else if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    Logger3.instance.info("Audio focus request granted");
                }
                else if (res == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                    Logger3.instance.info("Audio focus request delayed");
                }
                else {
                    Logger3.warnings.warn("Unknown audio focus request result: " + res);
                }
            }
        }
        else {
            // Only the failed and granted results are logged on this legacy path; any other value
            // passes silently.
            int result = this.audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                Logger3.warnings.warn("Audio focus request failed");
            }
            else if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Logger3.instance.info("Audio focus request granted");
            }
        }
    }

    public void abandonFocus() {
        Logger3.instance.info("Abandoning audio focus");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The null check lets abandonFocus run safely without a prior request, or twice in a
            // row.
            if (this.focusRequest != null) {
                AudioFocusCompat.abandon(this.audioManager, this.focusRequest);
            }
            this.focusRequest = null;
        }
        else {
            this.audioManager.abandonAudioFocus(this.focusListener);
        }
    }
}
