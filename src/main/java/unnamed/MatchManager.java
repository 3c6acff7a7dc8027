package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import net.daldalix.shogi.R;
import net.daldalix.shogi.Shogi;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import unnamed.MatchMessages.LobbyRequest;
import unnamed.MatchMessages.MoveMessage;

/**
 * The friend match's client. It opens the lobby socket with FriendMatchActivity's result (the
 * host's lobby or the guest's join), then the match socket at the endpoint of MATCH_READY, and
 * keeps the match in step with the server's move list (state). The sockets' callbacks and its own
 * work run in order on callbackExecutor (TaskDispatcher tags 0 and 1 read the messages); what the
 * screen shows is posted to mainHandler. A lost match socket is opened again after a pause. The
 * game holds it in Shogi.onlineMatch.peer; listener.owner is that game.
 */
public final class MatchManager implements ErrorReceiver {
	private static final String TAG = "Shogi#MatchManager";
	/** The lobby server; the match sockets' endpoints come with MATCH_READY. */
	public static final String LOBBY_URL = "wss://www.shogi-match.example:8443/lobby";
	private static final int MAX_RETRIES = 8;
	private static final String[] WINNERS = {"HOST", "GUEST", "DRAW", "UNKNOWN"};
	private static final String[] REASONS = {"TORYO", "CHUDAN", "JISHOGI", "SENNICHITE", "TIME_UP", "NYUGYOKU_WIN", "DRAW"};
	private static final OkHttpClient HTTP = new OkHttpClient();

	public final MatchBinding listener;
	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	public final Gson gson = new Gson();
	/** One thread, which ends when the client has had nothing to do for a while. */
	public final ScheduledThreadPoolExecutor callbackExecutor = new ScheduledThreadPoolExecutor(1, r -> {
		Thread t = new Thread(r, TAG);
		t.setDaemon(true);
		return t;
	});
	public final AtomicReference<ConnectionState> connState = new AtomicReference<>(ConnectionState.IDLE);

	/** The match as the server last told it; null until the first SYNC_REQUIRED. */
	public volatile MatchState state;
	public volatile String matchId;
	/** 1 host, 2 guest. */
	public volatile int side;
	public volatile String endpoint;
	public volatile int protocolVersion;
	public volatile int retryIndex;
	public volatile int expectedMoveNumber;
	public volatile boolean closed;
	public volatile WebSocket lobbyWs;
	public volatile WebSocket matchWs;
	/** The listeners of the open sockets: callbacks of an older socket are dropped. */
	public volatile ListenerAdapter lobbyListener;
	public volatile ListenerAdapter matchListener;
	/** What the lobby socket sends when it opens. */
	public volatile String lobbyRequest;
	private ScheduledFuture<?> retryTimer;

	public MatchManager(Shogi game) {
		listener = new MatchBinding(game);
		callbackExecutor.setKeepAliveTime(30, TimeUnit.SECONDS);
		callbackExecutor.allowCoreThreadTimeOut(true);
	}

	/** Opens the lobby with FriendMatchActivity's result: the host's new lobby, or the guest's join. */
	public void openLobby(Intent result) {
		LobbyRequest request = new LobbyRequest();
		boolean host = "HOST".equals(result.getStringExtra("MATCH_ROLE"));
		request.type = host ? "HOST_LOBBY" : "JOIN_LOBBY";
		request.lobbyId = result.getStringExtra("LOBBY_ID");
		request.name = result.getStringExtra("PLAYER_NAME");
		if (host) {
			MatchSettings settings = new MatchSettings();
			settings.teai = result.getStringExtra("TEAI");
			settings.timeType = result.getStringExtra("TIME_TYPE");
			settings.hostSide = result.getStringExtra("HOST_SIDE");
			settings.mattaHost = result.getBooleanExtra("MATTA_HOST", false);
			settings.mattaGuest = result.getBooleanExtra("MATTA_GUEST", false);
			settings.hintHost = result.getBooleanExtra("HINT_HOST", false);
			settings.hintGuest = result.getBooleanExtra("HINT_GUEST", false);
			request.settings = settings;
		}
		lobbyRequest = gson.toJson(request);
		setState(ConnectionState.CONNECTING_LOBBY);
		callbackExecutor.execute(() -> {
			lobbyListener = new ListenerAdapter(this, 0);
			lobbyWs = HTTP.newWebSocket(new Request.Builder().url(LOBBY_URL).build(), lobbyListener);
		});
	}

	/** On callbackExecutor, so that the socket's callbacks find it set. */
	public void connectMatch(String url) {
		matchListener = new ListenerAdapter(this, 1);
		matchWs = HTTP.newWebSocket(new Request.Builder().url(url).build(), matchListener);
	}

	/** Sends on the match socket; false when there is none or it is closing. */
	public boolean send(String json) {
		WebSocket ws = matchWs;
		return ws != null && ws.send(json);
	}

	/** The local player's move, the moveNumber-th of the game ("usi,seconds"). */
	public void sendMove(int moveNumber, String move) {
		MoveMessage message = new MoveMessage();
		message.matchId = matchId;
		message.moveNumber = moveNumber;
		message.move = move;
		if (!send(gson.toJson(message))) {
			handleSendFailure("sendMove failed");
		}
	}

	public void requestSync() {
		new MatchActionTask(this, 1).run();
	}

	/** A send failed: a match socket that looked open is opened again. */
	public void handleSendFailure(String reason) {
		log(2, reason, null);
		callbackExecutor.execute(() -> {
			ConnectionState s = connState.get();
			if (s == ConnectionState.IN_MATCH || s == ConnectionState.IN_MATCH_SYNC) {
				matchSocketLost();
			}
		});
	}

	/** ErrorReceiver: the match server refused or closed the match socket with an error. */
	@Override
	public void b(int code, String message) {
		log(2, "match socket error " + code + " " + message, null);
		matchSocketLost();
	}

	/** On callbackExecutor: the match socket is gone; it is opened again after a pause (kind 3). */
	public void matchSocketLost() {
		matchWs = null;
		matchListener = null;
		if (closed || connState.get() == ConnectionState.ENDED || (retryTimer != null && !retryTimer.isDone())) {
			return;
		}
		if (retryIndex >= MAX_RETRIES) {
			setState(ConnectionState.CLOSED);
			mainHandler.post(new ErrorTask(this, null, AppContextHolder.context.getString(R.string.match_connection_lost), 1));
			return;
		}
		setState(ConnectionState.CONNECTING_MATCH);
		retryTimer = callbackExecutor.schedule(new MatchActionTask(this, 3), 300L << Math.min(retryIndex++, 4), TimeUnit.MILLISECONDS);
	}

	/** On callbackExecutor: the lobby socket failed before a match was made. */
	public void lobbyFailed(ListenerAdapter adapter, Throwable error) {
		if (adapter != lobbyListener) {
			return;
		}
		log(2, "lobby socket failed", error);
		lobbyWs = null;
		lobbyListener = null;
		setState(ConnectionState.CLOSED);
		mainHandler.post(new ErrorTask(this, null, AppContextHolder.context.getString(R.string.match_connect_failed), 1));
	}

	public void stopTimers() {
		if (retryTimer != null) {
			retryTimer.cancel(false);
			retryTimer = null;
		}
	}

	public void closeLobbySocket(String reason) {
		WebSocket ws = lobbyWs;
		lobbyWs = null;
		lobbyListener = null;
		if (ws != null) {
			ws.close(1000, reason);
		}
	}

	public void closeMatchSocket(String reason) {
		WebSocket ws = matchWs;
		matchWs = null;
		matchListener = null;
		if (ws != null) {
			ws.close(1000, reason);
		}
	}

	public void setState(ConnectionState s) {
		connState.set(s);
		log(4, "state " + s, null);
	}

	/** level: 1 info, 2 error, 3 warning, others debug. */
	public void log(int level, String message, Throwable error) {
		int priority = level == 1 ? Log.INFO : level == 2 ? Log.ERROR : level == 3 ? Log.WARN : Log.DEBUG;
		Log.println(priority, TAG, error == null ? message : message + "\n" + Log.getStackTraceString(error));
	}

	public static JsonObject parseJson(String raw) {
		return JsonParser.parseString(raw).getAsJsonObject();
	}

	/** "HOST" 1, "GUEST" 2, anything else 0. */
	public static int parseSide(String side) {
		return "HOST".equals(side) ? 1 : "GUEST".equals(side) ? 2 : 0;
	}

	/** HOST 1, GUEST 2, DRAW 3, UNKNOWN 4; throws for anything else. */
	public static int parseWinner(String winner) {
		return code(WINNERS, winner);
	}

	/** TORYO 1, CHUDAN 2, JISHOGI 3, SENNICHITE 4, TIME_UP 5, NYUGYOKU_WIN 6, DRAW 7; throws for anything else. */
	public static int parseReason(String reason) {
		return code(REASONS, reason);
	}

	/** The result category of a reason code: 0 resignation .. 6 draw, -1 none. */
	public static int classify(int reason) {
		return reason >= 1 && reason <= REASONS.length ? reason - 1 : -1;
	}

	private static int code(String[] names, String name) {
		int i = Arrays.asList(names).indexOf(name);
		if (i < 0) {
			throw new IllegalArgumentException(name);
		}
		return i + 1;
	}
}
