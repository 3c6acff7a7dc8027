package unnamed;

/**
 * A failed friend-match socket, run on the client's callbackExecutor: tag 16 the lobby socket,
 * 17 the match socket (opened again after a pause).
 */
public final class TaggedRunnable implements Runnable {
	public final int tag;
	public final ListenerAdapter listener;
	public final Throwable error;

	public TaggedRunnable(int tag, ListenerAdapter listener, Throwable error) {
		this.tag = tag;
		this.listener = listener;
		this.error = error;
	}

	@Override
	public void run() {
		MatchManager owner = listener.owner;
		if (tag == 16) {
			owner.lobbyFailed(listener, error);
		} else if (listener == owner.matchListener) {
			owner.log(2, "match socket failed", error);
			owner.matchSocketLost();
		}
	}
}
