/*
 * Moves a connection object into the closed or error state while holding that object's own lock.
 * The constructor's int picks how owner is cast: 0, 1, 2, or any other value for the fallback
 * class. close always clears the channel and marks CLOSED. setError marks ERROR but clears the
 * channel only for kind 1 and the fallback. fail also marks ERROR, then passes the code to an
 * error receiver that differs per kind.
 */
package unnamed;

/**
 * Closes or fails one of several connection types.
 * <p>
 * {@link #kind} selects the type of {@link #owner}.
 */
public final class ConnectionStateHandler {
    /**
     * Every method switches on this value, so it must match owner's real class; a mismatch makes
     * the cast throw ClassCastException before any state changes.
     */
    public final int kind;
    public final Connection owner;

    public ConnectionStateHandler(Connection owner, int i) {
        this.kind = i;
        this.owner = owner;
    }

    /**
     * Each branch clears channel and sets state in one synchronized block, so a thread that locks
     * the same object sees both changes together.
     */
    public final void close() {
        switch (kind) {
            case 0: {
                HubConnection dispatch = (HubConnection) owner;
                synchronized (dispatch.lock) {
                    dispatch.channel = null;
                    dispatch.state = ConnectionState.CLOSED;
                }
                return;
            }
            case 1: {
                RelayConnection dispatch = (RelayConnection) owner;
                synchronized (dispatch.lock) {
                    dispatch.channel = null;
                    dispatch.state = ConnectionState.CLOSED;
                }
                return;
            }
            case 2: {
                DirectConnection dispatch = (DirectConnection) owner;
                synchronized (dispatch.lock) {
                    dispatch.channel = null;
                    dispatch.state = ConnectionState.CLOSED;
                }
                return;
            }
            // Any kind other than 0, 1 or 2 lands here, so owner must then be an EventHub.
            default: {
                EventHub dispatch = (EventHub) owner;
                synchronized (dispatch.lock) {
                    dispatch.channel = null;
                    dispatch.state = ConnectionState.CLOSED;
                }
            }
        }
    }

    /**
     * Unlike close, kinds 0 and 2 keep their channel and change only the state, while kind 1 and
     * the fallback also drop the channel.
     */
    public final void setError() {
        switch (kind) {
            case 0: {
                HubConnection dispatch = (HubConnection) owner;
                synchronized (dispatch.lock) {
                    dispatch.state = ConnectionState.ERROR;
                }
                return;
            }
            case 1: {
                RelayConnection dispatch = (RelayConnection) owner;
                synchronized (dispatch.lock) {
                    dispatch.channel = null;
                    dispatch.state = ConnectionState.ERROR;
                }
                return;
            }
            case 2: {
                DirectConnection dispatch = (DirectConnection) owner;
                synchronized (dispatch.lock) {
                    dispatch.state = ConnectionState.ERROR;
                }
                return;
            }
            default: {
                EventHub dispatch = (EventHub) owner;
                synchronized (dispatch.lock) {
                    dispatch.channel = null;
                    dispatch.state = ConnectionState.ERROR;
                }
            }
        }
    }

    /**
     * In every branch a code of 0 throws NullPointerException before the lock is taken, so the
     * owner's state is untouched for that input. Otherwise state becomes ERROR under the lock, and
     * the code is forwarded only after the lock is released.
     */
    public final void fail(int code) {
        switch (kind) {
            case 0: {
                if (code == 0) {
                    throw new NullPointerException();
                }
                HubConnection dispatch = (HubConnection) owner;
                synchronized (dispatch.lock) {
                    dispatch.state = ConnectionState.ERROR;
                }
                // If the hub is missing, throwUninitialized reports it, and the following throw
                // null raises NullPointerException if that call returns.
                EventHub eventHub = ((HubConnection) owner).eventHub;
                if (eventHub == null) {
                    ApsAnalyticsUtils.throwUninitialized("mEventHub");
                    throw null;
                } else {
                    eventHub.onError(code);
                    return;
                }
            }
            case 1: {
                if (code == 0) {
                    throw new NullPointerException();
                }
                // Kind 1 forwards the code to the relay's event hub, kind 2 to the connection's
                // listener, and the fallback to the hub's upstream.
                RelayConnection dispatch = (RelayConnection) owner;
                synchronized (dispatch.lock) {
                    dispatch.state = ConnectionState.ERROR;
                }
                ((EventHub) ((RelayConnection) owner).eventHub).onError(code);
                return;
            }
            case 2: {
                if (code == 0) {
                    throw new NullPointerException();
                }
                DirectConnection dispatch = (DirectConnection) owner;
                synchronized (dispatch.lock) {
                    dispatch.state = ConnectionState.ERROR;
                }
                ((DirectConnection) owner).listener.onError(code);
                return;
            }
            default: {
                if (code == 0) {
                    throw new NullPointerException();
                }
                EventHub dispatch = (EventHub) owner;
                synchronized (dispatch.lock) {
                    dispatch.state = ConnectionState.ERROR;
                }
                ((EventHub) ((EventHub) owner).upstream).onError(code);
            }
        }
    }
}
