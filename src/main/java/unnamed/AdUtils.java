package unnamed;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The listener of a friend-match socket (an OkHttp WebSocket), as ListenerAdapter sees it: the
 * socket opened (onStart), a text frame came (onMessage), it closed normally (onFinish), the
 * server refused or closed it with an error code (onError), or it failed (onException).
 */
public abstract class AdUtils extends WebSocketListener {
	public abstract void onStart();

	public abstract void onMessage(String message);

	public abstract void onFinish();

	public abstract void onError(int code, String message);

	public abstract void onException(Throwable error);

	/** Hands an error of this socket to the receiver that deals with it. */
	public abstract void reportError(ErrorReceiver receiver, int code, String message);

	@Override
	public final void onOpen(WebSocket webSocket, Response response) {
		onStart();
	}

	@Override
	public final void onMessage(WebSocket webSocket, String text) {
		onMessage(text);
	}

	@Override
	public final void onClosing(WebSocket webSocket, int code, String reason) {
		webSocket.close(1000, null);
	}

	@Override
	public final void onClosed(WebSocket webSocket, int code, String reason) {
		if (code == 1000) {
			onFinish();
		} else {
			onError(code, reason);
		}
	}

	@Override
	public final void onFailure(WebSocket webSocket, Throwable t, Response response) {
		if (response != null) {
			onError(response.code(), response.message());
		} else {
			onException(t);
		}
	}
}
