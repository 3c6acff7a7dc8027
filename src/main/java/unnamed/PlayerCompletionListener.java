package unnamed;

import android.media.MediaPlayer;

/**
 * Frees SoundPlayer's player when its sound has finished (kind 0).
 */
public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	public final SoundPlayer owner;

	public PlayerCompletionListener(int kind, SoundPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		owner.release();
	}
}
