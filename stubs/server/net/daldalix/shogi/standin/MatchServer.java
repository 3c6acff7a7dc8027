package net.daldalix.shogi.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the friend match's lobby and match server (wss://www.shogi-match.example:8443),
 * as unnamed.MatchManager and TaskDispatcher (tags 0-1) speak to it: JSON text frames over
 * WebSockets (OkHttp's MockWebServer), HTTPS with the stand-in's certificate.
 *
 * <p>/lobby: HOST_LOBBY {lobbyId, name, settings} keeps a lobby while its host's socket is open
 * (LOBBY_WAITING_HOST); JOIN_LOBBY {lobbyId, name} pairs the guest with it (LOBBY_WAITING, then
 * MATCH_READY to both with the match's endpoint, each player's role and board side, the names
 * and the host's settings). An unknown or taken lobby id gives ERROR {lobbyId, message}.
 *
 * <p>/match/ID: MATCH_HELLO {youAre} (MATCH_HELLO_ACK; once both players are there MATCH_START,
 * and SYNC_REQUIRED with the move list at each hello after), MOVE {moveNumber, move} from the
 * side to move (MOVE_BROADCAST to both, else MOVE_IGNORED), UNDO (takes back the asker's last
 * move, and the reply after it, when the settings allow it: UNDO_BROADCAST, else ERROR), END
 * {reason, winner} (GAME_END to both, END_IGNORED once over), SYNC_REQUEST (SYNC_REQUIRED). A
 * player's lost socket is told to the other (PEER_DISCONNECTED), its next hello too
 * (PEER_RECONNECTED).
 */
public final class MatchServer {
	public static final int PORT = 8443;
	static final String HOST = "www.shogi-match.example";
	static final String[] ROLES = {"HOST", "GUEST"};

	private final MockWebServer server = new MockWebServer();
	private final Random random = new Random();
	/** Open lobbies by id. */
	public final Map<String, Lobby> lobbies = new ConcurrentHashMap<>();
	/** Matches by id. */
	public final Map<String, Match> matches = new ConcurrentHashMap<>();

	public static final class Lobby {
		String id;
		String hostName;
		JsonObject settings;
		WebSocket host;
	}

	public static final class Match {
		public String id;
		public JsonObject settings;
		public final String[] names = new String[2];
		/** The board side (0 sente/shitate, 1 gote/uwate) of the host and the guest. */
		public final int[] boardSide = new int[2];
		public final List<String> moves = Collections.synchronizedList(new ArrayList<>());
		public boolean started;
		public boolean finished;
		public String winner;
		public String reason;
		final WebSocket[] sockets = new WebSocket[2];
		final boolean[] seen = new boolean[2];
	}

	MatchServer(InetAddress bind, SSLContext ssl) throws IOException {
		server.useHttps(ssl.getSocketFactory(), false);
		server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				String path = String.valueOf(request.getPath());
				if (path.equals("/lobby")) {
					return new MockResponse().withWebSocketUpgrade(new Socket(null));
				}
				Match match = path.startsWith("/match/") ? matches.get(path.substring(7)) : null;
				return match == null ? new MockResponse().setResponseCode(404) : new MockResponse().withWebSocketUpgrade(new Socket(match));
			}
		});
		server.start(bind, PORT);
	}

	/** One socket: a lobby socket (match null) or a match socket. */
	private final class Socket extends WebSocketListener {
		final Match match;

		Socket(Match match) {
			this.match = match;
		}

		@Override
		public void onMessage(WebSocket ws, String text) {
			JsonObject m;
			try {
				m = JsonParser.parseString(text).getAsJsonObject();
			} catch (RuntimeException e) {
				send(ws, error(null, "bad message"));
				return;
			}
			synchronized (MatchServer.this) {
				if (match == null) {
					lobby(ws, m);
				} else {
					match(ws, match, m);
				}
			}
		}

		@Override
		public void onClosing(WebSocket ws, int code, String reason) {
			ws.close(1000, null);
			gone(ws, code);
		}

		@Override
		public void onFailure(WebSocket ws, Throwable t, Response response) {
			gone(ws, 1006);
		}

		private void gone(WebSocket ws, int code) {
			synchronized (MatchServer.this) {
				if (match == null) {
					lobbies.values().removeIf(l -> l.host == ws);
					return;
				}
				for (int role = 0; role < 2; role++) {
					if (match.sockets[role] == ws) {
						match.sockets[role] = null;
						WebSocket other = match.sockets[role ^ 1];
						if (!match.finished && other != null) {
							JsonObject o = message("PEER_DISCONNECTED", match);
							o.addProperty("side", ROLES[role]);
							o.addProperty("hostName", match.names[0]);
							o.addProperty("guestName", match.names[1]);
							o.addProperty("code", code);
							o.addProperty("moveNumber", match.moves.size());
							send(other, o);
						}
					}
				}
			}
		}
	}

	private void lobby(WebSocket ws, JsonObject m) {
		String type = text(m, "type");
		String id = text(m, "lobbyId");
		if ("HOST_LOBBY".equals(type) && id != null && !lobbies.containsKey(id)) {
			Lobby lobby = new Lobby();
			lobby.id = id;
			lobby.hostName = String.valueOf(text(m, "name"));
			lobby.settings = m.has("settings") && m.get("settings").isJsonObject() ? m.getAsJsonObject("settings") : new JsonObject();
			lobby.host = ws;
			lobbies.put(id, lobby);
			send(ws, waiting("LOBBY_WAITING_HOST", lobby));
		} else if ("JOIN_LOBBY".equals(type) && id != null && lobbies.containsKey(id)) {
			Lobby lobby = lobbies.remove(id);
			Match match = new Match();
			do {
				match.id = String.format("M%08d", random.nextInt(100000000));
			} while (matches.containsKey(match.id));
			match.settings = lobby.settings;
			match.names[0] = lobby.hostName;
			match.names[1] = String.valueOf(text(m, "name"));
			String hostSide = text(lobby.settings, "hostSide");
			match.boardSide[0] = "HOST_SENTE".equals(hostSide) ? 0 : "HOST_GOTE".equals(hostSide) ? 1 : random.nextInt(2);
			match.boardSide[1] = match.boardSide[0] ^ 1;
			matches.put(match.id, match);
			send(ws, waiting("LOBBY_WAITING", lobby));
			WebSocket[] players = {lobby.host, ws};
			for (int role = 0; role < 2; role++) {
				JsonObject o = message("MATCH_READY", match);
				o.addProperty("lobbyId", id);
				o.addProperty("youAre", ROLES[role]);
				o.addProperty("side", match.boardSide[role] == 0 ? "SENTE" : "GOTE");
				o.addProperty("protocolVersion", 1);
				o.addProperty("endpoint", "wss://" + HOST + ":" + PORT + "/match/" + match.id);
				JsonObject names = new JsonObject();
				names.addProperty("host", match.names[0]);
				names.addProperty("guest", match.names[1]);
				o.add("names", names);
				o.add("settings", match.settings);
				send(players[role], o);
			}
		} else {
			boolean taken = "HOST_LOBBY".equals(type) && id != null;
			send(ws, error(id, id == null ? "ロビーIDがありません" : taken ? "ロビー " + id + " は使われています" : "ロビー " + id + " はありません"));
			ws.close(1000, "error");
		}
	}

	private void match(WebSocket ws, Match match, JsonObject m) {
		String type = String.valueOf(text(m, "type"));
		int role = match.sockets[0] == ws ? 0 : match.sockets[1] == ws ? 1 : -1;
		if (type.equals("MATCH_HELLO")) {
			role = "HOST".equals(text(m, "youAre")) ? 0 : "GUEST".equals(text(m, "youAre")) ? 1 : -1;
			if (role < 0) {
				send(ws, error(null, "youAre?"));
				return;
			}
			if (match.sockets[role] != null && match.sockets[role] != ws) {
				match.sockets[role].close(1000, "replaced");
			}
			match.sockets[role] = ws;
			boolean again = match.seen[role];
			match.seen[role] = true;
			JsonObject ack = message("MATCH_HELLO_ACK", match);
			ack.addProperty("side", ROLES[role]);
			send(ws, ack);
			if (!match.started) {
				if (match.sockets[role ^ 1] != null) {
					match.started = true;
					for (int r = 0; r < 2; r++) {
						JsonObject start = message("MATCH_START", match);
						start.addProperty("protocolVersion", 1);
						send(match.sockets[r], start);
						send(match.sockets[r], sync(match, r));
					}
				}
				return;
			}
			send(ws, sync(match, role));
			if (again && match.sockets[role ^ 1] != null) {
				JsonObject back = message("PEER_RECONNECTED", match);
				back.addProperty("side", ROLES[role]);
				send(match.sockets[role ^ 1], back);
			}
		} else if (role < 0) {
			send(ws, error(null, "MATCH_HELLO first"));
		} else if (type.equals("MOVE")) {
			int number = m.has("moveNumber") ? m.get("moveNumber").getAsInt() : 0;
			String move = text(m, "move");
			if (match.finished || move == null || number != match.moves.size() + 1 || sideToMove(match) != match.boardSide[role]) {
				JsonObject ignored = message("MOVE_IGNORED", match);
				ignored.addProperty("moveNumber", number);
				send(ws, ignored);
				return;
			}
			match.moves.add(move);
			JsonObject o = message("MOVE_BROADCAST", match);
			o.addProperty("moveNumber", number);
			o.addProperty("move", move);
			broadcast(match, o);
		} else if (type.equals("UNDO")) {
			int n = match.moves.size();
			boolean allowed = match.settings.has("matta" + (role == 0 ? "Host" : "Guest"))
					&& match.settings.get("matta" + (role == 0 ? "Host" : "Guest")).getAsBoolean();
			// 頼んだ側の最後の手まで戻す（相手が指していればその手も）
			boolean lastIsMine = n > 0 && moverOf(match, n) == match.boardSide[role];
			int count = lastIsMine ? 1 : n >= 2 ? 2 : 0;
			if (match.finished || !allowed || count == 0) {
				send(ws, error(null, allowed ? "戻せる手がありません" : "待ったはできない設定です"));
				return;
			}
			for (int i = 0; i < count; i++) {
				match.moves.remove(match.moves.size() - 1);
			}
			JsonObject o = message("UNDO_BROADCAST", match);
			o.addProperty("side", ROLES[role]);
			o.addProperty("count", count);
			o.addProperty("moveNumber", match.moves.size());
			broadcast(match, o);
		} else if (type.equals("END")) {
			if (match.finished) {
				send(ws, message("END_IGNORED", match));
				return;
			}
			match.finished = true;
			match.winner = text(m, "winner");
			match.reason = text(m, "reason");
			JsonObject o = message("GAME_END", match);
			o.addProperty("winner", match.winner);
			o.addProperty("reason", match.reason);
			o.addProperty("moveNumber", match.moves.size());
			broadcast(match, o);
		} else if (type.equals("SYNC_REQUEST")) {
			send(ws, sync(match, role));
		} else {
			send(ws, error(null, "unknown type " + type));
		}
	}

	/** Handicap games (any teai but 平手) start with gote (上手). */
	private static int moverOf(Match match, int moveNumber) {
		int first = "平手".equals(text(match.settings, "teai")) || text(match.settings, "teai") == null ? 0 : 1;
		return (first + moveNumber - 1) & 1;
	}

	private static int sideToMove(Match match) {
		return moverOf(match, match.moves.size() + 1);
	}

	private static JsonObject sync(Match match, int role) {
		JsonObject o = message("SYNC_REQUIRED", match);
		o.addProperty("youAre", ROLES[role]);
		o.addProperty("moveNumber", match.moves.size());
		JsonArray moves = new JsonArray();
		synchronized (match.moves) {
			match.moves.forEach(moves::add);
		}
		o.add("moves", moves);
		o.addProperty("finished", match.finished);
		if (match.finished) {
			JsonObject result = new JsonObject();
			result.addProperty("winner", match.winner);
			result.addProperty("reason", match.reason);
			o.add("result", result);
		}
		return o;
	}

	private static void broadcast(Match match, JsonObject o) {
		for (WebSocket s : match.sockets) {
			if (s != null) {
				send(s, o);
			}
		}
	}

	private static JsonObject waiting(String type, Lobby lobby) {
		JsonObject o = new JsonObject();
		o.addProperty("type", type);
		o.addProperty("lobbyId", lobby.id);
		o.addProperty("hostName", lobby.hostName);
		return o;
	}

	private static JsonObject message(String type, Match match) {
		JsonObject o = new JsonObject();
		o.addProperty("type", type);
		o.addProperty("matchId", match.id);
		return o;
	}

	private static JsonObject error(String lobbyId, String text) {
		JsonObject o = new JsonObject();
		o.addProperty("type", "ERROR");
		o.addProperty("lobbyId", lobbyId);
		o.addProperty("message", text);
		return o;
	}

	private static String text(JsonObject o, String key) {
		return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
	}

	private static void send(WebSocket ws, JsonObject o) {
		ws.send(o.toString());
	}
}
