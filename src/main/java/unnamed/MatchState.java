package unnamed;

import java.util.List;

/**
 * What the friend match's client knows of the match, replaced whole at each change: this player
 * (youAre, side 1 host / 2 guest), the match socket's endpoint and protocol, the moves so far
 * ("usi[,seconds]"), and once finished the winner and reason codes (MatchManager.parseWinner,
 * parseReason).
 */
public final class MatchState {
	public final String youAre;
	public final int side;
	public final String endpoint;
	public final int protocolVersion;
	public final int moveNumber;
	public final List<String> moves;
	public final boolean finished;
	public final int winner;
	public final int reason;

	public MatchState(String youAre, int side, String endpoint, int protocolVersion, int moveNumber, List<String> moves, boolean finished, int winner, int reason) {
		this.youAre = youAre;
		this.side = side;
		this.endpoint = endpoint;
		this.protocolVersion = protocolVersion;
		this.moveNumber = moveNumber;
		this.moves = moves;
		this.finished = finished;
		this.winner = winner;
		this.reason = reason;
	}

	public MatchState copy(int moveNumber, List<String> moves, boolean finished, int winner, int reason) {
		return new MatchState(youAre, side, endpoint, protocolVersion, moveNumber, moves, finished, winner, reason);
	}
}
