/*
 * Handles one text frame from the lobby or match socket. Tag 0 treats the payload as a lobby
 * message and tag 1 as a match message, and the target's owner MatchManager holds all shared
 * state. Each frame is trimmed and parsed as JSON, its "type" string picks the branch, and Gson
 * maps the object into the message class for that type. Connection state, match state and move
 * counters are updated directly, while work for the UI is posted as a task to the manager's main
 * handler and runs on that looper. A frame that fails to parse ends the lobby or raises a send
 * failure, and an unknown type is only logged.
 */
package unnamed;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.MatchMessages.*;

/**
 * One text frame of the friend match's sockets, run on the client's callback executor: tag 0 a
 * lobby message, tag 1 a match message (target: the socket's ListenerAdapter, payload: the text).
 * These are the first commit's tags 0 and 1 of TaskDispatcher; its other tags (ad-SDK code) stay
 * in TaskDispatcher.ads.java, out of the build.
 */
public final class TaskDispatcher implements Runnable
{
    public final int tag;
    public final Object target;
    public final Object payload;

    @Override
    public final void run() {
        switch(this.tag) {
            case 0: {
                ListenerAdapter listener = (ListenerAdapter) this.target;
                String s = (String) this.payload;
                MatchManager matchManager = listener.owner;
                ConnectionState stateClosed = ConnectionState.CLOSED;
                Handler handlerMainLooper = matchManager.mainHandler;
                Gson jsonMapper = matchManager.gson;
                // Whitespace around the frame is dropped before parsing and also in the logged
                // text.
                String raw = s.trim();
                JsonObject json;
                // A lobby frame that parseJson rejects closes the lobby socket and moves to
                // CLOSED; no main-thread task is posted.
                try {
                    json = MatchManager.parseJson(raw);
                } catch (Exception e) {
                    matchManager.log(2, "Lobby JSON parse failed: " + raw, e);
                    matchManager.closeLobbySocket("json_parse_failed");
                    matchManager.setState(stateClosed);
                    return;
                }
                // A type that is missing, JSON null or unreadable by getAsString becomes empty,
                // reaches the default branch and is only logged.
                String type = "";
                JsonElement typeValue = json.get("type");
                if (typeValue != null && !(typeValue instanceof JsonNull)) {
                    try {
                        type = typeValue.getAsString();
                    } catch (Exception e) {
                        // an unreadable type is treated as empty
                    }
                }
                switch (type) {
                    case "LOBBY_EXPIRED":
                        // The expired message is read as LobbyWaitingMsg only to log its lobbyId
                        // before the socket closes.
                        matchManager.log(1, "Lobby expired. lobbyId=" + jsonMapper.fromJson(json, LobbyWaitingMsg.class).lobbyId, null);
                        matchManager.closeLobbySocket("lobby_expired");
                        matchManager.setState(stateClosed);
                        break;
                    case "LOBBY_WAITING_HOST":
                    // Both waiting variants post the same LobbyTask with the lobby id and the host
                    // name.
                    case "LOBBY_WAITING": {
                        LobbyWaitingMsg waiting = jsonMapper.fromJson(json, LobbyWaitingMsg.class);
                        String lobbyId = waiting.lobbyId;
                        String hostName = waiting.hostName;
                        handlerMainLooper.post(new LobbyTask(matchManager, lobbyId, hostName));
                        break;
                    }
                    case "ERROR": {
                        LobbyErrorMsg error = jsonMapper.fromJson(json, LobbyErrorMsg.class);
                        String lobbyId = error.lobbyId;
                        String errorMessage = error.message;
                        handlerMainLooper.post(new ErrorTask(matchManager, lobbyId, errorMessage, 1));
                        break;
                    }
                    // Moving to the match: the lobby socket closes first and the UI task is
                    // posted. Then the ids, endpoint and protocol are stored, retries reset to 0,
                    // the state becomes CONNECTING_MATCH and the match socket connects to the
                    // stored endpoint.
                    case "MATCH_READY": {
                        net.daldalix.shogi.MatchInfo info = jsonMapper.fromJson(json, net.daldalix.shogi.MatchInfo.class);
                        matchManager.closeLobbySocket("match_ready");
                        handlerMainLooper.post(new MatchReadyTask(15, matchManager, info));
                        matchManager.matchId = info.matchId;
                        // Side is 1 only when youAre is exactly "HOST"; any other value, null
                        // included, gives 2.
                        matchManager.side = "HOST".equals(info.youAre) ? 1 : 2;
                        matchManager.endpoint = info.endpoint;
                        matchManager.protocolVersion = info.protocolVersion;
                        matchManager.retryIndex = 0;
                        matchManager.setState(ConnectionState.CONNECTING_MATCH);
                        matchManager.connectMatch(matchManager.endpoint);
                        break;
                    }
                    case "LOBBY_PEER_LEFT": {
                        PeerLeftMsg peerLeft = jsonMapper.fromJson(json, PeerLeftMsg.class);
                        int parsedSide = MatchManager.parseSide(peerLeft.side);
                        // A side that parseSide returns as 0 falls back to 2.
                        int side = parsedSide != 0 ? parsedSide : 2;
                        String lobbyId = peerLeft.lobbyId;
                        handlerMainLooper.post(new LobbyTask(side, matchManager, lobbyId));
                        break;
                    }
                    default:
                        matchManager.log(2, "Unknown lobby msg type=".concat(type), null);
                        break;
                }
                return;
            }

            case 1: {
                ListenerAdapter listener = (ListenerAdapter) this.target;
                String s = (String) this.payload;
                MatchManager matchManager = listener.owner;
                AtomicReference connState = matchManager.connState;
                ConnectionState stateEnded = ConnectionState.ENDED;
                ConnectionState stateInMatch = ConnectionState.IN_MATCH;
                Handler handlerMainLooper = matchManager.mainHandler;
                Gson jsonMapper = matchManager.gson;
                String raw = s.trim();
                JsonObject json;
                try {
                    json = MatchManager.parseJson(raw);
                } catch (Exception e) {
                    matchManager.log(2, "Match JSON parse failed: " + raw, e);
                    matchManager.handleSendFailure("match_json_parse_failed");
                    return;
                }
                JsonElement typeValue = json.get("type");
                String type;
                if (typeValue != null && !(typeValue instanceof JsonNull)) {
                    try {
                        type = typeValue.getAsString();
                    } catch (Exception e) {
                        type = "";
                    }
                } else {
                    type = "";
                }
                switch (type) {
                    case "EVENT_BROADCAST": {
                        BroadcastMsg bc = jsonMapper.fromJson(json, BroadcastMsg.class);
                        int side = MatchManager.parseSide(bc.side);
                        String payA = bc.payloadA != null ? bc.payloadA : "";
                        String payB = bc.payloadB != null ? bc.payloadB : "";
                        String payC = bc.payloadC != null ? bc.payloadC : "";
                        String bcId = bc.matchId;
                        JsonElement bcExtra = bc.extra;
                        handlerMainLooper.post(new BroadcastTask(matchManager, bcId, side, payA, payB, payC, bcExtra));
                        break;
                    }
                    case "UNDO_BROADCAST": {
                        UndoMsg undo = jsonMapper.fromJson(json, UndoMsg.class);
                        // Without local state the undo cannot be applied, so a sync is requested
                        // and nothing is posted.
                        if (matchManager.state == null) {
                            matchManager.requestSync();
                            break;
                        }
                        // at most two moves are taken back
                        int undoCount = 2;
                        // Negative counts become 0 and counts above 2 become 2. A count of 3 with
                        // five moves removes two and leaves three.
                        int requested = Math.max(0, undo.count);
                        if (requested <= 2) {
                            undoCount = requested;
                        }
                        // The list is copied, trimmed from its end and wrapped unmodifiable, so
                        // the previous state's list is left untouched. removeCount never exceeds
                        // the list size, so a short history cannot throw.
                        ArrayList moves = new ArrayList<>(matchManager.state.moves);
                        int removeCount = Math.min(undoCount, moves.size());
                        for (int removed = 0; removed < removeCount; removed++) {
                            moves.remove(moves.size() - 1);
                        }
                        List undoMoves = Collections.unmodifiableList(moves);
                        MatchState prevState = matchManager.state;
                        // The move number comes from the message, not from the trimmed list, and
                        // the next expected move is one after it: moveNumber 8 expects 9.
                        matchManager.state = prevState.copy(undo.moveNumber, undoMoves, prevState.finished, prevState.winner, prevState.reason);
                        matchManager.expectedMoveNumber = undo.moveNumber + 1;
                        matchManager.setState(stateInMatch);
                        int undoSide = MatchManager.parseSide(undo.side);
                        int undoMoveNumber = undo.moveNumber;
                        handlerMainLooper.post(new MatchActionRunnable(matchManager, undoSide, undoCount, undoMoveNumber, 1));
                        break;
                    }
                    case "GAME_END": {
                        GameEndMsg end = jsonMapper.fromJson(json, GameEndMsg.class);
                        // A winner or reason that is null or fails to parse becomes 0.
                        String endWinnerStr = end.winner;
                        int endWinner;
                        if (endWinnerStr != null) {
                            try {
                                endWinner = MatchManager.parseWinner(endWinnerStr);
                            } catch (Exception e) {
                                endWinner = 0;
                            }
                        } else {
                            endWinner = 0;
                        }
                        int endReason = 0;
                        String endReasonStr = end.reason;
                        if (endReasonStr != null) {
                            try {
                                endReason = MatchManager.parseReason(endReasonStr);
                            } catch (Exception e) {
                                // unknown reasons stay 0
                            }
                        }
                        MatchState prevState = matchManager.state;
                        if (prevState != null) {
                            // The end is recorded only if local state exists; the state still
                            // moves to ENDED and the timers still stop.
                            matchManager.state = prevState.copy(prevState.moveNumber, prevState.moves, true, endWinner, endReason);
                        }
                        matchManager.setState(stateEnded);
                        matchManager.stopTimers();
                        // Zero values are replaced with 2 and 4 before they reach the UI task.
                        int sentWinner = endWinner != 0 ? endWinner : 2;
                        int sentReason = endReason != 0 ? endReason : 4;
                        int endMoveNumber = end.moveNumber;
                        handlerMainLooper.post(new MatchActionRunnable(matchManager, sentReason, sentWinner, endMoveNumber, 2));
                        break;
                    }
                    case "PEER_RECONNECTED": {
                        ReconnectMsg rec = jsonMapper.fromJson(json, ReconnectMsg.class);
                        int parsedSide = MatchManager.parseSide(rec.side);
                        int recSide = parsedSide != 0 ? parsedSide : 2;
                        String recMatchId = rec.matchId;
                        handlerMainLooper.post(new MatchActionTask(matchManager, recMatchId, recSide, 5));
                        break;
                    }
                    case "ERROR": {
                        LobbyErrorMsg error = jsonMapper.fromJson(json, LobbyErrorMsg.class);
                        String errorLobbyId = error.lobbyId;
                        String errorMessage = error.message;
                        handlerMainLooper.post(new ErrorTask(matchManager, errorLobbyId, errorMessage, 1));
                        break;
                    }
                    // These acknowledgements need no action.
                    case "END_IGNORED":
                    case "MOVE_IGNORED":
                        break;
                    case "MATCH_HELLO_ACK": {
                        HelloAckMsg hello = jsonMapper.fromJson(json, HelloAckMsg.class);
                        int parsedSide = MatchManager.parseSide(hello.side);
                        // An unparsable side falls back to this client's own side, not to 2.
                        int helloSide = parsedSide == 0 ? matchManager.side : parsedSide;
                        String helloMatchId = hello.matchId;
                        handlerMainLooper.post(new LobbyTask(helloSide, matchManager, helloMatchId));
                        break;
                    }
                    case "MATCH_START": {
                        MatchStartMsg start = jsonMapper.fromJson(json, MatchStartMsg.class);
                        String startMatchId = start.matchId;
                        int startProtocol = start.protocolVersion;
                        handlerMainLooper.post(new MatchActionTask(matchManager, startMatchId, startProtocol, 7));
                        // MATCH_START moves to IN_MATCH only from IN_MATCH_SYNC; any other state
                        // is left as it is.
                        if (connState.get() == ConnectionState.IN_MATCH_SYNC) {
                            matchManager.setState(stateInMatch);
                        }
                        break;
                    }
                    case "MOVE_BROADCAST": {
                        MoveMsg mv = jsonMapper.fromJson(json, MoveMsg.class);
                        MatchState prevState = matchManager.state;
                        if (prevState == null) {
                            matchManager.requestSync();
                            break;
                        }
                        int stateMove = prevState.moveNumber;
                        // Only the next move in sequence is applied. With the state at move 10,
                        // move 11 is appended and 12 is expected next, while a message with 10 or
                        // 12 triggers a sync.
                        if (mv.moveNumber == stateMove + 1) {
                            ArrayList moves = new ArrayList<>(matchManager.state.moves);
                            moves.add(mv.move);
                            List finMoves = Collections.unmodifiableList(moves);
                            MatchState current = matchManager.state;
                            matchManager.state = current.copy(mv.moveNumber, finMoves, current.finished, current.winner, current.reason);
                            matchManager.expectedMoveNumber = mv.moveNumber + 1;
                            matchManager.setState(stateInMatch);
                            int moveNumber = mv.moveNumber;
                            String move = mv.move;
                            handlerMainLooper.post(new MoveTask(moveNumber, matchManager, move));
                            break;
                        }
                        matchManager.requestSync();
                        break;
                    }
                    case "PEER_DISCONNECTED": {
                        DisconnectMsg dis = jsonMapper.fromJson(json, DisconnectMsg.class);
                        int parsedSide = MatchManager.parseSide(dis.side);
                        int disSide = parsedSide == 0 ? 2 : parsedSide;
                        String disNameA = dis.nameA != null ? dis.nameA : "";
                        String disNameB = dis.nameB != null ? dis.nameB : "";
                        String disMatchId = dis.matchId;
                        int disCode = dis.code;
                        int disNumber = dis.number;
                        // The disconnect is posted to the UI first, whatever the state; the checks
                        // below only decide whether to sync.
                        handlerMainLooper.post(new MatchActionTask(matchManager, disMatchId, disSide, disNameA, disCode, disNameB, disNumber));
                        // Once the match has ended, no sync is requested.
                        if (connState.get() == stateEnded) {
                            break;
                        }
                        MatchState prevState = matchManager.state;
                        if (prevState == null) {
                            matchManager.requestSync();
                            break;
                        }
                        // A number beyond the local move number triggers a sync: locally at 7, a
                        // number of 9 syncs and 7 does not.
                        if (dis.number > prevState.moveNumber) {
                            matchManager.requestSync();
                        }
                        break;
                    }
                    case "SYNC_REQUIRED": {
                        SyncMsg sync = jsonMapper.fromJson(json, SyncMsg.class);
                        // A missing move list becomes empty, and the copy keeps the message's list
                        // out of the stored state.
                        List syncMoves = Collections.unmodifiableList(sync.moves != null ? new ArrayList<>(sync.moves)
                                : new ArrayList<>());
                        int syncWinner;
                        int syncReason = 0;
                        SyncMsg.Result result;
                        // Winner and reason are read only for a finished match with a result
                        // object; otherwise both stay 0.
                        if (sync.finished && (result = sync.result) != null) {
                            String winnerStr = result.winner;
                            if (winnerStr != null) {
                                try {
                                    syncWinner = MatchManager.parseWinner(winnerStr);
                                } catch (Exception e) {
                                    syncWinner = 0;
                                }
                            } else {
                                syncWinner = 0;
                            }
                            String reasonStr = sync.result.reason;
                            if (reasonStr != null) {
                                try {
                                    syncReason = MatchManager.parseReason(reasonStr);
                                } catch (Exception e) {
                                    // unknown reasons stay 0
                                }
                            }
                        } else {
                            syncWinner = 0;
                            syncReason = 0;
                        }
                        MatchState prevState = matchManager.state;
                        MatchState newState;
                        // With no local state, a new one is built from the manager's side,
                        // endpoint and protocol; otherwise the existing state is copied with the
                        // synced values.
                        if (prevState == null) {
                            newState = new MatchState(sync.youAre, matchManager.side, matchManager.endpoint, matchManager.protocolVersion, sync.moveNumber, syncMoves, sync.finished, syncWinner, syncReason);
                            matchManager.state = newState;
                        } else {
                            newState = prevState.copy(sync.moveNumber, syncMoves, sync.finished, syncWinner, syncReason);
                            matchManager.state = newState;
                        }
                        // The server's move number resets the expected next move: 14 expects 15.
                        matchManager.expectedMoveNumber = sync.moveNumber + 1;
                        handlerMainLooper.post(new net.daldalix.shogi.ShogiSyncTask(matchManager, newState));
                        // A finished sync ends the match the way GAME_END does, with the same
                        // defaults of 2 and 4; otherwise play resumes in IN_MATCH.
                        if (sync.finished) {
                            matchManager.setState(stateEnded);
                            matchManager.stopTimers();
                            int sentWinner = syncWinner != 0 ? syncWinner : 2;
                            int sentReason = syncReason != 0 ? syncReason : 4;
                            int syncMoveNumber = sync.moveNumber;
                            handlerMainLooper.post(new MatchActionRunnable(matchManager, sentReason, sentWinner, syncMoveNumber, 2));
                            break;
                        }
                        matchManager.setState(stateInMatch);
                        break;
                    }
                    default:
                        matchManager.log(2, "Unknown match msg type=".concat(type), null);
                        break;
                }
                return;
            }
        }
    }

    /**
     * Casts are checked only when run() executes, so a target or payload of the wrong type fails
     * there with a ClassCastException.
     */
    public TaskDispatcher(int tag, Object target, Object payload) {
        this.tag = tag;
        this.target = target;
        this.payload = payload;
    }
}
