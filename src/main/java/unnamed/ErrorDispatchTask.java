package unnamed;

/**
 * An error code of the match socket, run on the client's callbackExecutor: the socket's listener
 * hands it to the client (kind 5, the only one).
 */
public final class ErrorDispatchTask implements Runnable {
	public final ListenerAdapter listener;
	public final int code;
	public final String message;

	public ErrorDispatchTask(ListenerAdapter listener, int code, String message, int kind) {
		this.listener = listener;
		this.code = code;
		this.message = message;
	}

	@Override
	public void run() {
		if (listener == listener.owner.matchListener) {
			listener.reportError(listener.owner, code, message);
		}
	}
}
