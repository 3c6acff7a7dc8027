/*
 * Runs one online shogi match action, chosen by action, against a MatchManager and the Shogi owner
 * reached through its listener. Action 0 sends an END message once it has checked the socket and
 * connection state, mapping primaryArg to a reason name and secondaryArg to a winner name. Action
 * 1 applies a server undo by moving the board to the server's move count. Any other action ends
 * the local game: it stops the clock, queues a task on the peer, works out whether this side won,
 * saves the record when auto-save is on and shows the result dialog.
 */
package unnamed;

import net.daldalix.shogi.R;
import net.daldalix.shogi.Shogi;
import net.daldalix.shogi.Util;

import unnamed.MatchMessages.EndMessage;

public final class MatchActionRunnable implements Runnable {
    /**
     * Selects the branch in run: 0 sends END, 1 applies an undo, and anything else finishes the
     * game locally.
     */
    public final int action;
    public final MatchManager controller;
    /**
     * Meaning depends on action: the END reason code for action 0, a side compared with this
     * peer's side for action 1, and the end reason passed to MatchManager.classify otherwise.
     */
    public final int primaryArg;
    /**
     * Winner code. For action 0 it maps 0 to no winner, 1 to HOST, 2 to GUEST, 3 to DRAW and 4 to
     * UNKNOWN; when the game ends, 1 and 2 are matched against this side to decide a win or a
     * loss.
     */
    public final int secondaryArg;
    /** The UNDO_BROADCAST's moveNumber: how many moves the server holds after the undo. */
    public int moveNumber;

    @Override
    public final void run() {
        // Stays null when secondaryArg is 0, so the END message then carries no winner.
        String winnerName = null;
        String reasonName;
        switch (this.action) {
            case 0:
                // A CONNECTING_MATCH state or a missing socket is reported through
                // handleSendFailure instead of being skipped quietly.
                if (this.controller.connState.get() == ConnectionState.CONNECTING_MATCH || this.controller.matchWs == null) {
                    this.controller.handleSendFailure("sendEnd while disconnected");
                    return;
                }
                // Any other connection state outside the two match states only logs at level 3 and
                // sends nothing.
                if (this.controller.connState.get() != ConnectionState.IN_MATCH && this.controller.connState.get() != ConnectionState.IN_MATCH_SYNC) {
                    this.controller.log(3, "sendEnd in state=" + this.controller.connState.get(), null);
                    return;
                }
                // END goes out only while there is no state or the state is not finished; once the
                // game has finished the call only logs.
                if (this.controller.state == null || !this.controller.state.finished) {
                    String matchId = this.controller.matchId;
                    EndMessage endMessage = new EndMessage();
                    endMessage.type = "END";
                    endMessage.matchId = matchId;
                    // Reason codes run from 1 to 7; any other value reaches throw null, which
                    // raises a NullPointerException.
                    switch (this.primaryArg) {
                        case 1:
                            reasonName = "TORYO";
                            break;
                        case 2:
                            reasonName = "CHUDAN";
                            break;
                        case 3:
                            reasonName = "JISHOGI";
                            break;
                        case 4:
                            reasonName = "SENNICHITE";
                            break;
                        case 5:
                            reasonName = "TIME_UP";
                            break;
                        case 6:
                            reasonName = "NYUGYOKU_WIN";
                            break;
                        case 7:
                            reasonName = "DRAW";
                            break;
                        default:
                            throw null;
                    }
                    endMessage.reason = reasonName;
                    // Winner codes run from 0 to 4; any other value also ends in throw null.
                    switch (this.secondaryArg) {
                        case 0:
                            break;
                        case 1:
                            winnerName = "HOST";
                            break;
                        case 2:
                            winnerName = "GUEST";
                            break;
                        case 3:
                            winnerName = "DRAW";
                            break;
                        case 4:
                            winnerName = "UNKNOWN";
                            break;
                        default:
                            throw null;
                    }
                    endMessage.winner = winnerName;
                    // A false return from send is handled like the disconnected case, through
                    // handleSendFailure.
                    if (!this.controller.send(this.controller.gson.toJson(endMessage))) {
                        this.controller.handleSendFailure("sendEnd failed");
                        return;
                    }
                    return;
                }
                this.controller.log(3, "sendEnd after ended", null);
                return;
            case 1:
                // The board goes back to the server's moveNumber moves, not secondaryArg moves
                // back from this board's own move: a move played here that crossed the undo (the
                // server refused it) would leave the two boards, and then records, apart.
                // Nothing happens without an online match.
                Shogi shogi = this.controller.listener.owner;
                // Example: when the server holds 12 moves after the undo, goToMove receives 11.
                if (shogi.onlineMatch != null) {
                    shogi.goToMove(this.moveNumber - 1, false);
                    shogi.updatePosition();
                    // Without a main activity the board refresh and toast are skipped, but the
                    // undo sound still plays.
                    if (shogi.mainActivity != null) {
                        shogi.mainActivity.refreshBoard();
                        shogi.mainActivity.updateControls();
                        // The toast appears only when primaryArg differs from this peer's side.
                        if (shogi.onlineMatch.peer.side != this.primaryArg) {
                            Util.toast(shogi.mainActivity, AppContextHolder.context.getString(R.string.ios_friend_match_mess_online_use_undo));
                        }
                    }
                    shogi.app.playSound(shogi.app.soundUndo, true);
                    return;
                }
                return;
            default:
                Shogi shogi2 = this.controller.listener.owner;
                // Both isOnlineMatch and a non-null onlineMatch are required; otherwise nothing
                // happens.
                if (shogi2.isOnlineMatch() && shogi2.onlineMatch != null) {
                    int side = shogi2.onlineMatch.peer.side;
                    // Both match flags are cleared and the clock stopped and reset before the
                    // result is worked out.
                    shogi2.matchInProgress = false;
                    shogi2.matchWaiting = false;
                    if (shogi2.mainActivity != null) {
                        shogi2.mainActivity.stopClock();
                        shogi2.mainActivity.resetClock();
                    }
                    MatchManager matchController = shogi2.onlineMatch.peer;
                    // MatchActionTask with mode 8 is handed to the peer's callback executor, not
                    // run directly on this thread.
                    matchController.callbackExecutor.execute(new MatchActionTask(matchController, 8));
                    // 1 when this side won, -1 when it lost, 0 otherwise
                    int outcome;
                    // Example: side 2 with secondaryArg 2 gives 1, side 2 with secondaryArg 1
                    // gives -1, and secondaryArg 3 or a side other than 1 or 2 gives 0.
                    if (side == 1 && this.secondaryArg == 1 || side == 2 && this.secondaryArg == 2) {
                        outcome = 1;
                    } else if (side == 1 && this.secondaryArg == 2 || side == 2 && this.secondaryArg == 1) {
                        outcome = -1;
                    } else {
                        outcome = 0;
                    }
                    String firstLabel = shogi2.getSideLabel(0);
                    String secondLabel = shogi2.getSideLabel(1);
                    StringBuilder nameBuilder;
                    String playerName;
                    // Game type 0 labels the message with side 0 and the sente player's name; any
                    // other type uses side 1 and the gote name.
                    if (shogi2.m_nGameType == 0) {
                        nameBuilder = MiscUtils.newBuilder(firstLabel, ":");
                        playerName = shogi2.m_sPlayerNameSente;
                    } else {
                        nameBuilder = MiscUtils.newBuilder(secondLabel, ":");
                        playerName = shogi2.m_sPlayerNameGote;
                    }
                    String playerText = nameBuilder.append(playerName).toString();
                    int resultCode;
                    String message;
                    // classify maps primaryArg to a category, and each category picks both the
                    // resultCode given to endGame and the dialog text.
                    switch (MatchManager.classify(this.primaryArg)) {
                        case 0:
                            resultCode = 2;
                            // Win and resign texts are prefixed with playerText; with outcome 0
                            // the message stays empty.
                            if (outcome == 1) {
                                message = MiscUtils.appendObjectString(new StringBuilder(playerText), AppContextHolder.context.getString(R.string.ios_main_mess_win2), "");
                            } else if (outcome == -1) {
                                message = MiscUtils.appendObjectString(new StringBuilder(playerText), AppContextHolder.context.getString(R.string.ios_main_mess_resign2), "");
                            } else {
                                message = "";
                            }
                            break;
                        case 1:
                            resultCode = 3;
                            message = AppContextHolder.context.getString(R.string.ios_main_mess_chudan);
                            break;
                        case 2:
                            resultCode = 4;
                            message = AppContextHolder.context.getString(R.string.ios_main_mess_draw_jishogi);
                            break;
                        case 3:
                            resultCode = 5;
                            message = AppContextHolder.context.getString(R.string.ios_main_mess_draw_sennichite);
                            break;
                        case 4:
                            // A time-up result gives code 7, with the win or lose timeout text
                            // chosen by outcome.
                            resultCode = 7;
                            if (outcome == 1) {
                                message = MiscUtils.appendObjectString(new StringBuilder(playerText), AppContextHolder.context.getString(R.string.ios_main_mess_win_timeout), "");
                            } else if (outcome == -1) {
                                message = MiscUtils.appendObjectString(new StringBuilder(playerText), AppContextHolder.context.getString(R.string.ios_main_mess_lose_timeout), "");
                            } else {
                                message = "";
                            }
                            break;
                        case 5:
                            resultCode = 9;
                            if (outcome == 1) {
                                message = MiscUtils.appendObjectString(new StringBuilder(playerText), AppContextHolder.context.getString(R.string.ios_main_mess_draw_nyuugyoku_win2), "");
                            } else if (outcome == -1) {
                                message = MiscUtils.appendObjectString(new StringBuilder(playerText), AppContextHolder.context.getString(R.string.ios_main_mess_draw_nyuugyoku_lose2), "");
                            } else {
                                message = "";
                            }
                            break;
                        case 6:
                            resultCode = 10;
                            message = AppContextHolder.context.getString(R.string.ios_main_mess_draw);
                            break;
                        default:
                            // An unrecognised category ends the game with code 0 and an empty
                            // message.
                            resultCode = 0;
                            message = "";
                            break;
                    }
                    // The result code reaches endGame before any auto-save of the record.
                    shogi2.endGame((short) resultCode);
                    if (shogi2.app.m_bAutoSave) {
                        shogi2.saveKifu(shogi2.getKifuTitle(0), shogi2.getKifuText(), false);
                    }
                    // Without a main activity the game is still ended and saved, but no sound or
                    // dialog is shown.
                    if (shogi2.mainActivity != null) {
                        shogi2.mainActivity.updateControls();
                        shogi2.mainActivity.showMessage("");
                        if (outcome == 1) {
                            // The win sound plays only on outcome 1, with the activity's
                            // inForeground flag passed along.
                            shogi2.app.playSound(shogi2.app.soundWin, shogi2.mainActivity.inForeground);
                        }
                        // Dialog 16 shows the message, which is empty in categories 0, 4 and 5
                        // when outcome is 0.
                        shogi2.mainActivity.showConfirmDialog(16, AppContextHolder.context.getString(R.string.ios_main_dlg_rating), message, false);
                    }
                }
                return;
        }
    }

    /**
     * moveNumber is the move number of the message (for the undo, the moves the server holds after it).
     */
    public MatchActionRunnable(MatchManager matchController, int primaryArg, int secondaryArg, int moveNumber, int action) {
        this.action = action;
        this.controller = matchController;
        this.primaryArg = primaryArg;
        this.secondaryArg = secondaryArg;
        this.moveNumber = moveNumber;
    }

    /**
     * Builds an END request: action is fixed at 0 and moveNumber keeps its default of 0.
     */
    public MatchActionRunnable(MatchManager matchController, int primaryArg, int secondaryArg) {
        this.action = 0;
        this.controller = matchController;
        this.primaryArg = primaryArg;
        this.secondaryArg = secondaryArg;
    }
}
