/*
 * Rebuilds the local game from a MatchState received for an online match. It stops the engine and
 * clock, resets to the stored start position and wipes every record array. It then replays each
 * move string through USI parsing, the legal-move check and applyMove, storing each move with its
 * running time. On the first bad move it reports an error and returns, leaving syncInProgress as
 * it was. On success it refreshes the views and clears syncInProgress. If a game is active and it
 * is the opponent's turn, it then either resumes the game or starts the opponent's turn.
 */
package net.daldalix.shogi;

import unnamed.AppContextHolder;
import unnamed.MatchBinding;
import unnamed.MatchManager;
import unnamed.MatchState;

public final class ShogiSyncTask implements Runnable {
    public final MatchManager owner;
    public final MatchState syncInfo;

    public ShogiSyncTask(MatchManager owner, MatchState syncInfo) {
        this.owner = owner;
        this.syncInfo = syncInfo;
    }

    @Override
    public void run() {
        final MatchBinding ref = this.owner.listener;
        Shogi shogi = ref.owner;
        if (shogi.isOnlineMatch()) {
            shogi.stopEngine();
            shogi.stopClock();
            shogi.resetGame();
            // The replay begins from the start index and board the game was set up with.
            shogi.initTeai(shogi.m_nStartIdx, shogi.m_sStartBoard, 0);
            shogi.updatePosition();
            shogi.clearSelection();

            shogi.m_sstRecord.clear();
            for (int i = 0; i < 3000; i++) {
                shogi.m_RecordTime[i] = 0;
                shogi.m_sComent[i] = "";
                shogi.m_nEval[i] = 65536;
                shogi.m_nAIEval[i] = 65536;
                shogi.m_sMemo[i] = "";
                shogi.m_sKifCommand[i] = "";
                shogi.m_nRecFlag[i] = 0;
            }
            shogi.m_nNumber = 0;
            // -1 marks an empty record. After the first move, both m_nCur and m_nLast become 0.
            shogi.m_nCur = -1;
            shogi.m_nLast = -1;
            shogi.m_nTotalTimeSente = 0;
            shogi.m_nTotalTimeGote = 0;
            shogi.m_nLeftTime = 0;
            shogi.m_sBook = "";
            shogi.m_nStatus = STATUS.WAITING_SRC;

            // Each entry is "usiMove[,elapsedSeconds]"
            boolean ok = true;
            String failedMove = null;
            for (String move : this.syncInfo.moves) {
                // The move is the text before the first comma. For example, "7g7f,12" gives
                // "7g7f". A null entry, an empty entry or one starting with a comma gives "",
                // which fails the sync.
                final String moveBody = (move != null && move.split(",").length > 0) ? move.split(",")[0] : "";
                if (moveBody.equals("")) {
                    failedMove = move;
                    ok = false;
                    break;
                }
                // Elapsed time defaults to 1 and is clamped to at least 1. "7g7f", "7g7f,0" and
                // "7g7f,x" all give 1.
                int elapsed = 1;
                if (move != null) {
                    final String[] temp = move.split(",");
                    if (temp.length >= 2) {
                        try {
                            elapsed = Math.max(Integer.parseInt(temp[1]), 1);
                        } catch (NumberFormatException ignore) {
                            elapsed = 1;
                        }
                    }
                }
                ShogiSSTCell tmp = new ShogiSSTCell();
                // The move is parsed against the current position. The sync also stops once
                // m_nNumber reaches 2998.
                if (!tmp.setSSTFromUSI(shogi, moveBody) || shogi.m_nNumber >= 2998) {
                    failedMove = move;
                    ok = false;
                    break;
                }
                // The legal-move cell returned here is applied and stored, not the parsed tmp.
                ShogiSSTCell actual = shogi.findLegalMove(tmp);
                if (actual == null) {
                    shogi.logError("applyOnlineMoveForSync", "move is not in current legal moves: " + moveBody, null);
                    failedMove = move;
                    ok = false;
                    break;
                }
                shogi.clearSelection();
                if (!shogi.applyMove(actual, "applyOnlineMoveForSync")) {
                    failedMove = move;
                    ok = false;
                    break;
                }
                // The move is stored at index m_nNumber, and the record size becomes m_nNumber + 1
                // before the counter itself advances.
                shogi.m_sstRecord.m_pArray[shogi.m_nNumber].set(actual);
                int increment = shogi.m_nNumber + 1;
                shogi.m_sstRecord.m_nSize = increment;
                shogi.m_nCur = shogi.m_nNumber;
                shogi.m_nLast = shogi.m_nNumber;

                final int side = shogi.m_nSide;
                // Side 0 adds to the sente total, and the other side adds to the gote total.
                // RecordTime keeps the running total, not the time per move. For example, sente
                // moves taking 5 and 7 seconds record 5 and then 12.
                if (side == 0) {
                    shogi.m_RecordTime[shogi.m_nNumber] = (shogi.m_nTotalTimeSente += elapsed);
                } else {
                    shogi.m_RecordTime[shogi.m_nNumber] = (shogi.m_nTotalTimeGote += elapsed);
                }
                shogi.m_nNumber = increment;
                // Turns pass by flipping the side between 0 and 1.
                shogi.m_nSide = side ^ 1;
                shogi.updatePosition();
            }
            if (!ok) {
                // The report ends with the raw failing entry. Returning here skips the refreshes,
                // so syncInProgress stays set.
                shogi.reportError(1, "SYNC", AppContextHolder.context.getString(R.string.ui_shogi_9363) + failedMove);
                return;
            }
            shogi.refreshRecordView();
            shogi.refreshEvaluation();
            shogi.refreshClock();
            shogi.syncInProgress = false;
            if (shogi.mainActivity != null) {
                final MainActivity activity = shogi.mainActivity;
                activity.refreshViews();
                // Both branches need an active game and the opponent to move. resumePending
                // chooses resumeGame over startOpponentTurn.
                if (shogi.resumePending && shogi.mainActivity.gameActive && !shogi.isPlayerTurn()) {
                    shogi.mainActivity.resumeGame();
                } else if (shogi.mainActivity.gameActive && !shogi.isPlayerTurn()) {
                    shogi.startOpponentTurn();
                }
            }
        }
    }
}
