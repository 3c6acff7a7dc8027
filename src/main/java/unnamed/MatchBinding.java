package unnamed;

import net.daldalix.shogi.Shogi;

/**
 * The friend match client's link to the game it plays (MatchManager.listener): owner is the Shogi
 * that holds the client in onlineMatch.
 */
public final class MatchBinding {
	public final Shogi owner;

	public MatchBinding(Shogi owner) {
		this.owner = owner;
	}
}
