package unnamed;

import android.media.MediaPlayer;

/**
 * Frees SoundPlayer's player when it reports an error (kind 0); the error counts as handled.
 */
public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
	public final SoundPlayer owner;

	public PlayerErrorListener(int kind, SoundPlayer owner) {
		this.owner = owner;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		owner.release();
		return true;
	}
}
