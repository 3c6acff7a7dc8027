package unnamed;

import net.daldalix.shogi.Shogi;
import net.daldalix.shogi.Util;

/**
 * Posted to the main thread: an error of the friend match (the server's message, e.g. an unknown
 * lobby, or a lost connection) shown as a toast; before a match the lobby wait ends. Kind 1 is the
 * only one.
 */
public final class ErrorTask implements Runnable {
	public final MatchManager owner;
	public final String lobbyId;
	public final String message;

	public ErrorTask(MatchManager owner, String lobbyId, String message, int kind) {
		this.owner = owner;
		this.lobbyId = lobbyId;
		this.message = message;
	}

	@Override
	public void run() {
		Shogi shogi = owner.listener.owner;
		owner.log(2, "error " + lobbyId + ": " + message, null);
		if (!shogi.isOnlineMatch()) {
			shogi.matchWaiting = false;
		}
		Util.toast(shogi.mainActivity != null ? shogi.mainActivity : AppContextHolder.context, message == null ? "" : message);
	}
}
