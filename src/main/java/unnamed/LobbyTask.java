package unnamed;

import net.daldalix.shogi.MainActivity;
import net.daldalix.shogi.R;
import net.daldalix.shogi.Shogi;

/**
 * Posted to the main thread: the lobby is open and waits (lobby id, host's name), shown on the
 * game screen; or a side's news from the lobby or the match socket (a player left the lobby, the
 * match server knows this player), which clears that notice.
 */
public final class LobbyTask implements Runnable {
	public final MatchManager owner;
	public final int side;
	public final String id;
	public final String hostName;

	public LobbyTask(MatchManager owner, String lobbyId, String hostName) {
		this.owner = owner;
		this.side = 0;
		this.id = lobbyId;
		this.hostName = hostName == null ? "" : hostName;
	}

	public LobbyTask(int side, MatchManager owner, String id) {
		this.owner = owner;
		this.side = side;
		this.id = id;
		this.hostName = null;
	}

	@Override
	public void run() {
		Shogi shogi = owner.listener.owner;
		MainActivity activity = shogi.mainActivity;
		if (hostName != null) {
			shogi.matchWaiting = true;
			if (activity != null) {
				activity.showMessage(activity.getString(R.string.match_lobby_waiting, id, hostName));
			}
		} else {
			owner.log(1, "side " + side + " at " + id, null);
			if (activity != null) {
				activity.clearMessage();
			}
		}
	}
}
