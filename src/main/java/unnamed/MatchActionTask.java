/*
 * Runnable that performs one action on a MatchManager, chosen by taskKind. The actions are: send
 * an undo, request a sync, resume, schedule a reconnect, reconnect, show peer reconnection or
 * disconnection in the UI, and announce a new game. Any other kind shuts everything down. Each
 * action checks the manager's connection state, closed flag and match fields before acting.
 * Refusals are logged at level 3, while send failures go to handleSendFailure.
 */
package unnamed;

import net.daldalix.shogi.MainActivity;
import net.daldalix.shogi.R;
import net.daldalix.shogi.Shogi;
import net.daldalix.shogi.ShogiApplication;
import net.daldalix.shogi.Util;

import unnamed.MatchMessages.UndoMessage;

public final class MatchActionTask implements Runnable {
    // Selects which action run() performs.
    public final int taskKind;
    /**
     * The manager whose sockets, state, listener and executor the action reads and changes.
     */
    public final MatchManager owner;

    /**
     * This constructor always yields kind 6, the peer-disconnected action.
     */
    public MatchActionTask(MatchManager owner, String matchId, int side, String nameA, int code, String nameB, int number) {
        this.taskKind = 6;
        this.owner = owner;
    }

    public MatchActionTask(MatchManager owner, String matchId, int value, int taskKind) {
        this.taskKind = taskKind;
        this.owner = owner;
    }

    public MatchActionTask(MatchManager owner, int taskKind) {
        this.taskKind = taskKind;
        this.owner = owner;
    }

    @Override
    public void run() {
        int taskKind = this.taskKind;
        MatchManager owner = this.owner;
        switch (taskKind) {
            // An undo goes out only when a match socket exists, the state is IN_MATCH or
            // IN_MATCH_SYNC, matchId is set, the match state has been received and the match is
            // not finished.
            case 0:
                // Being in CONNECTING_MATCH or having no socket is treated as a send failure, not
                // just logged.
                if (owner.connState.get() == ConnectionState.CONNECTING_MATCH || owner.matchWs == null) {
                    owner.handleSendFailure("sendUndo while disconnected");
                    return;
                } else if (owner.connState.get() == ConnectionState.IN_MATCH || owner.connState.get() == ConnectionState.IN_MATCH_SYNC) {
                    String matchId = owner.matchId;
                    if (matchId == null) {
                        owner.log(3, "sendUndo but match is not ready", null);
                        return;
                    }
                    MatchState sync = owner.state;
                    if (sync == null) {
                        owner.log(3, "sendUndo before SYNC_REQUIRED", null);
                        return;
                    } else if (!sync.finished) {
                        // The message carries type "UNDO" and the match id and is serialized with
                        // the manager's gson.
                        UndoMessage undo = new UndoMessage();
                        undo.type = "UNDO";
                        undo.matchId = matchId;
                        String json = owner.gson.toJson(undo);
                        if (!owner.send(json)) {
                            owner.handleSendFailure("sendUndo failed");
                            return;
                        }
                        return;
                    } else {
                        owner.log(3, "sendUndo after ended", null);
                        return;
                    }
                } else {
                    owner.log(3, "sendUndo in state=" + owner.connState.get(), null);
                    return;
                }
            // A sync request needs only a matchId and a socket; the connection state is not
            // checked.
            case 1:
                String matchId2 = owner.matchId;
                if (matchId2 == null) {
                    owner.log(3, "requestSync without matchId", null);
                    return;
                } else if (owner.matchWs == null) {
                    owner.log(3, "requestSync but matchWs is null", null);
                    return;
                } else {
                    if (!owner.send(owner.gson.toJson(new SyncRequest(matchId2)))) {
                        owner.handleSendFailure("requestSync failed");
                        return;
                    }
                    return;
                }
            case 2:
                // A resume happens only while the manager is not closed or ENDED and has a
                // matchId, an endpoint and a nonzero side.
                if (!owner.closed && owner.connState.get() != ConnectionState.ENDED && owner.matchId != null && owner.endpoint != null && owner.side != 0) {
                    // With no socket, or in state CLOSED, this does a full reconnect: timers stop,
                    // retryIndex goes back to 0 and the state becomes CONNECTING_MATCH before
                    // connecting. In a match it resends a sync instead; in other states it does
                    // nothing.
                    if (owner.matchWs == null || owner.connState.get() == ConnectionState.CLOSED) {
                        owner.stopTimers();
                        owner.retryIndex = 0;
                        owner.setState(ConnectionState.CONNECTING_MATCH);
                        owner.connectMatch(owner.endpoint);
                        return;
                    } else if ((owner.connState.get() == ConnectionState.IN_MATCH || owner.connState.get() == ConnectionState.IN_MATCH_SYNC) && !owner.send(owner.gson.toJson(new SyncRequest(owner.matchId)))) {
                        owner.handleSendFailure("resume sync failed");
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            // Rather than reconnecting on the current thread, this hands a kind-4 task to
            // callbackExecutor.
            case 3:
                owner.callbackExecutor.execute(new MatchActionTask(owner, 4));
                return;
            // Closes the current match socket with reason "reconnect" and connects to the same
            // endpoint again, unless the manager is closed or ENDED.
            case 4:
                if (!owner.closed && owner.connState.get() != ConnectionState.ENDED) {
                    owner.closeMatchSocket("reconnect");
                    owner.setState(ConnectionState.CONNECTING_MATCH);
                    owner.connectMatch(owner.endpoint);
                    return;
                }
                return;
            case 5:
                // The flag is read before it is cleared, so the toast shows only if the peer had
                // been marked disconnected. onPeerReconnected runs only while the activity is in
                // the foreground and the match is not finished.
                Shogi shogi = owner.listener.owner;
                if (shogi.isOnlineMatch() && !shogi.isGameOver()) {
                    boolean showReconnect = shogi.peerDisconnected;
                    shogi.peerDisconnected = false;
                    MainActivity activity = shogi.mainActivity;
                    if (activity != null) {
                        activity.hideDisconnectNotice();
                        if (showReconnect && !shogi.matchFinished) {
                            Util.toast(shogi.mainActivity, AppContextHolder.context.getString(R.string.ios_friend_match_mess_peer_reconnected));
                        }
                        if (shogi.mainActivity.inForeground && !shogi.matchFinished) {
                            shogi.onPeerReconnected();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 6:
                // Sets the flag that kind 5 later reads; the notice is shown only in the
                // foreground for an unfinished match.
                Shogi shogi2 = owner.listener.owner;
                if (shogi2.isOnlineMatch() && !shogi2.isGameOver()) {
                    shogi2.peerDisconnected = true;
                    shogi2.onPeerDisconnected();
                    MainActivity activity2 = shogi2.mainActivity;
                    if (activity2 != null && activity2.inForeground && !shogi2.matchFinished) {
                        activity2.showDisconnectNotice();
                        return;
                    }
                    return;
                }
                return;
            case 7:
                // Resets the game, saves settings and toasts a new-game message. Only game types 0
                // and 1 name a player; for other types the message starts empty.
                MainActivity activity3 = owner.listener.owner.mainActivity;
                if (activity3 != null) {
                    activity3.m_Shogi.setTitleText(AppContextHolder.context.getString(R.string.title_activity_new_game));
                    activity3.resetGame();
                    activity3.refreshViews();
                    ShogiApplication application = activity3.m_Application;
                    application.saveSettings(activity3.inForeground);
                    String newGameMessage = "";
                    Shogi shogi3 = activity3.m_Shogi;
                    int gameType = shogi3.m_nGameType;
                    if (gameType == 0) {
                        newGameMessage = MiscUtils.appendObjectString(new StringBuilder().append(AppContextHolder.context.getString(R.string.ios_cert_mess1_1)).append(shogi3.getPlayerLabel(0)), AppContextHolder.context.getString(R.string.ui_shogi_8235_2), "");
                    } else if (gameType == 1) {
                        newGameMessage = MiscUtils.appendObjectString(new StringBuilder().append(AppContextHolder.context.getString(R.string.ios_cert_mess1_1)).append(shogi3.getPlayerLabel(1)), AppContextHolder.context.getString(R.string.ui_shogi_8235_2), "");
                    }
                    if (shogi3.m_nTimeType != 0) {
                        String[] time_type_array = shogi3.m_Context.getResources().getStringArray(R.array.time_type_array);
                        // m_nTimeType indexes time_type_array directly, so a value at or past the
                        // array length throws ArrayIndexOutOfBoundsException.
                        newGameMessage = newGameMessage + AppContextHolder.context.getString(R.string.ios_new_game_lbl_time_ctrl) + time_type_array[shogi3.m_nTimeType];
                    }
                    Util.toast(activity3, newGameMessage);
                    return;
                }
                return;
            default:
                // closed is set first, so any later kind 2 or 4 task on this manager does nothing.
                owner.closed = true;
                owner.stopTimers();
                owner.closeLobbySocket("client_close");
                owner.closeMatchSocket("client_close");
                owner.setState(ConnectionState.CLOSED);
                return;
        }
    }
}
