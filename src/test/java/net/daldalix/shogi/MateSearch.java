package net.daldalix.shogi;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

/**
 * A plain mate search on Shogi's own rules (its move generator and make/unmake): the attacker
 * checks on every move, the defender may answer with any legal move, drops from hand included.
 */
final class MateSearch {
	final Shogi g;

	MateSearch(String sfen) {
		g = new Shogi();
		g.m_Context = RuntimeEnvironment.getApplication();
		if (!g.setupSfen(sfen)) {
			throw new IllegalArgumentException(sfen);
		}
	}

	/** The legal moves of side in the position on the board. */
	ArrayList<ShogiSSTCell> moves(int side) {
		int keep = g.m_nSide;
		g.m_nSide = side;
		g.updatePosition();
		ArrayList<ShogiSSTCell> list = new ArrayList<>();
		for (int i = 0; i < g.m_sst.m_nSize; i++) {
			list.add(g.m_sst.m_pArray[i].clone());
		}
		g.m_nSide = keep;
		return list;
	}

	/** The attacker's first moves that mate in at most plies plies (odd), from the side to move. */
	ArrayList<ShogiSSTCell> matingMoves(int plies) {
		ArrayList<ShogiSSTCell> found = new ArrayList<>();
		int a = g.m_nSide;
		for (ShogiSSTCell c : moves(a)) {
			g.makeMove(c);
			boolean ok = g.isKingAttacked(a ^ 1) && defenderLoses(a ^ 1, plies - 1);
			g.unmakeMove(c);
			if (ok) {
				found.add(c);
			}
		}
		return found;
	}

	/** The least odd number of plies, up to max, in which the side to move mates; 0 if none. */
	int mateLength(int max) {
		for (int n = 1; n <= max; n += 2) {
			if (attackerMates(g.m_nSide, n)) {
				return n;
			}
		}
		return 0;
	}

	boolean attackerMates(int a, int plies) {
		if (plies <= 0) {
			return false;
		}
		for (ShogiSSTCell c : moves(a)) {
			g.makeMove(c);
			boolean ok = g.isKingAttacked(a ^ 1) && defenderLoses(a ^ 1, plies - 1);
			g.unmakeMove(c);
			if (ok) {
				return true;
			}
		}
		return false;
	}

	boolean defenderLoses(int d, int plies) {
		ArrayList<ShogiSSTCell> replies = moves(d);
		if (replies.isEmpty()) {
			return true;
		}
		if (plies <= 0) {
			return false;
		}
		for (ShogiSSTCell c : replies) {
			g.makeMove(c);
			boolean ok = attackerMates(d ^ 1, plies - 1);
			g.unmakeMove(c);
			if (!ok) {
				return false;
			}
		}
		return true;
	}
}
