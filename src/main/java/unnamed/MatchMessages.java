package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The JSON messages of the friend match's lobby and match sockets (Gson reads and writes them by
 * the key named on each field). Sides and winners are "HOST", "GUEST" ("DRAW", "UNKNOWN"); a board
 * side is "SENTE" or "GOTE".
 */
public final class MatchMessages {

	/** Client to lobby: HOST_LOBBY (with settings) opens a lobby, JOIN_LOBBY joins one. */
	public static final class LobbyRequest {
		@SerializedName("type") public String type;
		@SerializedName("lobbyId") public String lobbyId;
		@SerializedName("name") public String name;
		@SerializedName("settings") public MatchSettings settings;
	}

	/** Client to match: MATCH_HELLO, the first message on each match socket. */
	public static final class HelloMessage {
		@SerializedName("type") public String type = "MATCH_HELLO";
		@SerializedName("matchId") public String matchId;
		@SerializedName("youAre") public String youAre;
		@SerializedName("protocolVersion") public int protocolVersion;
	}

	/** Client to match: MOVE, "usi[,seconds]" as the moveNumber-th move of the game. */
	public static final class MoveMessage {
		@SerializedName("type") public String type = "MOVE";
		@SerializedName("matchId") public String matchId;
		@SerializedName("moveNumber") public int moveNumber;
		@SerializedName("move") public String move;
	}

	/** Client to match: UNDO. */
	public static final class UndoMessage {
		@SerializedName("type") public String type;
		@SerializedName("matchId") public String matchId;
	}

	/** Client to match: END with the reason (TORYO, CHUDAN, ...) and the winner. */
	public static final class EndMessage {
		@SerializedName("type") public String type;
		@SerializedName("matchId") public String matchId;
		@SerializedName("reason") public String reason;
		@SerializedName("winner") public String winner;
	}

	/** LOBBY_WAITING(_HOST), LOBBY_EXPIRED. */
	public static final class LobbyWaitingMsg {
		@SerializedName("lobbyId") public String lobbyId;
		@SerializedName("hostName") public String hostName;
	}

	/** ERROR, from the lobby or the match. */
	public static final class LobbyErrorMsg {
		@SerializedName("lobbyId") public String lobbyId;
		@SerializedName("message") public String message;
	}

	/** LOBBY_PEER_LEFT. */
	public static final class PeerLeftMsg {
		@SerializedName("side") public String side;
		@SerializedName("lobbyId") public String lobbyId;
	}

	/** EVENT_BROADCAST: an event of a side with up to three texts and a JSON extra. */
	public static final class BroadcastMsg {
		@SerializedName("side") public String side;
		@SerializedName("payloadA") public String payloadA;
		@SerializedName("payloadB") public String payloadB;
		@SerializedName("payloadC") public String payloadC;
		@SerializedName("matchId") public String matchId;
		@SerializedName("extra") public JsonElement extra;
	}

	/** UNDO_BROADCAST: side took back count moves; the game now has moveNumber moves. */
	public static final class UndoMsg {
		@SerializedName("count") public int count;
		@SerializedName("moveNumber") public int moveNumber;
		@SerializedName("side") public String side;
	}

	/** GAME_END. */
	public static final class GameEndMsg {
		@SerializedName("winner") public String winner;
		@SerializedName("reason") public String reason;
		@SerializedName("moveNumber") public int moveNumber;
	}

	/** PEER_RECONNECTED. */
	public static final class ReconnectMsg {
		@SerializedName("side") public String side;
		@SerializedName("matchId") public String matchId;
	}

	/** MATCH_HELLO_ACK: the side the server knows this socket as. */
	public static final class HelloAckMsg {
		@SerializedName("side") public String side;
		@SerializedName("matchId") public String matchId;
	}

	/** MATCH_START. */
	public static final class MatchStartMsg {
		@SerializedName("matchId") public String matchId;
		@SerializedName("protocolVersion") public int protocolVersion;
	}

	/** MOVE_BROADCAST. */
	public static final class MoveMsg {
		@SerializedName("moveNumber") public int moveNumber;
		@SerializedName("move") public String move;
	}

	/** PEER_DISCONNECTED: side left (close code), when the game had number moves. */
	public static final class DisconnectMsg {
		@SerializedName("side") public String side;
		@SerializedName("hostName") public String nameA;
		@SerializedName("guestName") public String nameB;
		@SerializedName("matchId") public String matchId;
		@SerializedName("code") public int code;
		@SerializedName("moveNumber") public int number;
	}

	/** SYNC_REQUIRED: the match's whole move list, and its result once finished. */
	public static final class SyncMsg {
		@SerializedName("moves") public List<String> moves;
		@SerializedName("finished") public boolean finished;
		@SerializedName("result") public Result result;
		@SerializedName("youAre") public String youAre;
		@SerializedName("moveNumber") public int moveNumber;

		public static final class Result {
			@SerializedName("winner") public String winner;
			@SerializedName("reason") public String reason;
		}
	}
}
