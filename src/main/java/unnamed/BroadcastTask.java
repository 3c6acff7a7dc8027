package unnamed;

import com.google.gson.JsonElement;

/**
 * Posted to the main thread: an EVENT_BROADCAST of the match (a side's event with its texts),
 * which the game has no use for; it is logged.
 */
public final class BroadcastTask implements Runnable {
	public final MatchManager owner;
	public final String matchId;
	public final int side;
	public final String payloadA;
	public final String payloadB;
	public final String payloadC;
	public final JsonElement extra;

	public BroadcastTask(MatchManager owner, String matchId, int side, String payloadA, String payloadB, String payloadC, JsonElement extra) {
		this.owner = owner;
		this.matchId = matchId;
		this.side = side;
		this.payloadA = payloadA;
		this.payloadB = payloadB;
		this.payloadC = payloadC;
		this.extra = extra;
	}

	@Override
	public void run() {
		owner.log(1, "event of side " + side + " in " + matchId + ": " + payloadA + "/" + payloadB + "/" + payloadC + " " + extra, null);
	}
}
