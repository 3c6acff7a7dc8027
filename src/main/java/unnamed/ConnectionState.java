/*
 * Names the connection phases, from idle through the lobby and match states to ended and closed.
 */
package unnamed;

public enum ConnectionState {
    IDLE,
    CONNECTING_LOBBY,
    IN_LOBBY,
    CONNECTING_MATCH,
    IN_MATCH_SYNC,
    IN_MATCH,
    ENDED,
    CLOSED
}
