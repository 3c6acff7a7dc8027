/*
 * Deferred check that shows a real-time hint only if the game is still at the position captured
 * when the task was created. It first clears activity.pendingHint. Then it returns early when
 * there is no game or settings, no active game, branch input mode is on, hints are off, it is not
 * the player's turn, the snapshot no longer matches, a destination square is awaited, or
 * canShowHint refuses.
 */
package net.daldalix.shogi;

public final class RealtimeHintTask implements Runnable {
    public final MainActivity activity;
    public final int cur;
    public final int last;
    public final int number;
    public final int side;
    public final STATUS status;

    /**
     * cur, last, number, side and status are a snapshot of m_nCur, m_nLast, m_nNumber, m_nSide and
     * m_nStatus, and run compares each of them.
     */
    public RealtimeHintTask(MainActivity activity, int cur, int last, int number, int side, STATUS status) {
        this.activity = activity;
        this.cur = cur;
        this.last = last;
        this.number = number;
        this.side = side;
        this.status = status;
    }

    @Override
    public void run() {
        MainActivity activity = this.activity;
        // Cleared before any guard, so the pending hint is marked done even when nothing is shown.
        activity.pendingHint = null;
        Shogi shogi = activity.m_Shogi;
        if (shogi == null) {
            return;
        }
        if (activity.settings == null) {
            return;
        }
        if (!activity.gameActive) {
            return;
        }
        if (shogi.m_bKifBranchInputMode) {
            return;
        }
        if (!shogi.realtimeHintEnabled) {
            return;
        }
        if (!shogi.isPlayerTurn()) {
            return;
        }
        // Skip if the position changed since the hint was scheduled
        if (shogi.m_nCur != cur
                || shogi.m_nLast != last
                || shogi.m_nNumber != number
                || shogi.m_nSide != side
                || shogi.m_nStatus != status) {
            return;
        }
        // No hint is shown while a piece is picked up and its destination is awaited.
        if (shogi.m_nStatus == STATUS.WAITING_DST || shogi.m_nStatus == STATUS.GAME_END_DST) {
            return;
        }
        if (!shogi.canShowHint()) {
            return;
        }
        activity.showHint(true);
    }
}
