package unnamed;

/**
 * A lobby socket event, run on the client's callbackExecutor: 0 opened (sends the lobby request),
 * 1 refused with an error, 2 closed (without a match the client is done).
 */
public final class ListenerTask implements Runnable {
	public final ListenerAdapter listener;
	public final int kind;

	public ListenerTask(ListenerAdapter listener, int kind) {
		this.listener = listener;
		this.kind = kind;
	}

	@Override
	public void run() {
		MatchManager owner = listener.owner;
		if (kind == 1) {
			owner.lobbyFailed(listener, null);
		} else if (listener == owner.lobbyListener) {
			if (kind == 0) {
				owner.setState(ConnectionState.IN_LOBBY);
				owner.lobbyWs.send(owner.lobbyRequest);
			} else {
				owner.lobbyWs = null;
				owner.lobbyListener = null;
				owner.setState(ConnectionState.CLOSED);
			}
		}
	}
}
