package unnamed;

import unnamed.MatchMessages.HelloMessage;

/**
 * A match socket event, run on the client's callbackExecutor: 0 opened (says MATCH_HELLO as this
 * player; the server answers with the match's moves), 1 closed by the server (opened again unless
 * the match is over).
 */
public final class ListenerEventTask implements Runnable {
	public final ListenerAdapter listener;
	public final int kind;

	public ListenerEventTask(ListenerAdapter listener, int kind) {
		this.listener = listener;
		this.kind = kind;
	}

	@Override
	public void run() {
		MatchManager owner = listener.owner;
		if (listener != owner.matchListener) {
			return;
		}
		if (kind == 0) {
			owner.retryIndex = 0;
			owner.setState(ConnectionState.IN_MATCH_SYNC);
			HelloMessage hello = new HelloMessage();
			hello.matchId = owner.matchId;
			hello.youAre = owner.side == 1 ? "HOST" : "GUEST";
			hello.protocolVersion = owner.protocolVersion;
			owner.send(owner.gson.toJson(hello));
		} else {
			owner.matchSocketLost();
		}
	}
}
