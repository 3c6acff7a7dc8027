package unnamed;

import net.daldalix.shogi.Shogi;
import net.daldalix.shogi.ShogiSSTCell;

/**
 * Posted to the main thread: MOVE_BROADCAST, the moveNumber-th move of the match ("usi[,seconds]").
 * The player's own move is already on the board; the other player's is played on it (from the
 * position before it, so an undone line is dropped). A move that doesn't follow the board asks
 * the server for the whole list.
 */
public final class MoveTask implements Runnable {
	public final int moveNumber;
	public final MatchManager owner;
	public final String move;

	public MoveTask(int moveNumber, MatchManager owner, String move) {
		this.moveNumber = moveNumber;
		this.owner = owner;
		this.move = move;
	}

	@Override
	public void run() {
		Shogi shogi = owner.listener.owner;
		if (!shogi.isOnlineMatch() || shogi.isGameOver() || move == null) {
			return;
		}
		String usi = move.split(",")[0];
		int idx = moveNumber - 1;
		if (idx < 0 || idx > shogi.m_nLast + 1) {
			owner.requestSync();
			return;
		}
		if (idx <= shogi.m_nCur && usi.equals(shogi.m_sstRecord.m_pArray[idx].getUSIString(shogi))) {
			return;
		}
		if (shogi.m_nCur != idx - 1) {
			shogi.goToMove(idx - 1, false);
		}
		ShogiSSTCell cell = new ShogiSSTCell();
		if (!cell.setSSTFromUSI(shogi, usi) || shogi.findLegalMove(cell) == null) {
			owner.requestSync();
			return;
		}
		shogi.playMove(cell, false);
	}
}
