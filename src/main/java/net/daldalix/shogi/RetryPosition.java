package net.daldalix.shogi;

/**
 * A stored "play this position again" entry, one item of retry_positions.json.
 */
public final class RetryPosition {
	/** yyyyMMddHHmmss of the registration. */
	public long id;
	public String sfen;
	public String registeredAt;
	public boolean cleared;
	public String clearedAt;
	public int attemptCount;
	public String lastChallengedAt;
	/** The computer's level in the game the position came from. */
	public int opponentLevel;

	/** The registration date as "yyyy/MM/dd HH:mm", or "" when unknown. */
	public String getDateString() {
		if (registeredAt == null || registeredAt.length() < 16) {
			return "";
		}
		return registeredAt.substring(0, 16).replace('-', '/').replace('T', ' ');
	}
}
