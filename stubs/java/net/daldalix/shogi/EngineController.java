package net.daldalix.shogi;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the game's search engine, which is not part of this project. It picks the
 * computer's move, the hint and the candidates from the legal moves that Shogi generates for the
 * position it is given: a mate in one when there is one, else the capture of the most valuable
 * piece, else a promotion, else the first move of a piece other than the king (generation order,
 * so the same position always gets the same answer). No opening book, no search.
 *
 * Player types, in the numbering of the app's calls (ActionDialogListener: 解析 (3, 3), both sides
 * by hand; 先後交代 (2, 3), the computer sente and the player gote): 2 the computer, 3 a human.
 * Both sides by hand after the game is analysis: the computer's move is shown as the hint.
 */
public class EngineController {

	/** Answer delay of the computer, so the player sees its own move land first. */
	static final long THINK_MS = 300;

	private final Shogi shogi;
	private final int[] playerTypes = {3, 2};
	private Handler handler;
	private int token = 0;

	public EngineController(Shogi shogi) {
		this.shogi = shogi;
	}

	public void setPlayerTypes(int sente, int gote) {
		playerTypes[0] = sente;
		playerTypes[1] = gote;
	}

	public boolean isComputer(int side) {
		return playerTypes[side & 1] == 2;
	}

	public boolean isAnalysis(int side) {
		return playerTypes[0] == 3 && playerTypes[1] == 3 && !shogi.m_bPlaying;
	}

	/** The computer to move answers on the main thread through Shogi.playMove. */
	public void startOpponentTurn() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		final int t = ++token;
		handler.postDelayed(() -> {
			if (t != token || shogi.m_nStatus != STATUS.THINKING) {
				return;
			}
			ShogiSSTCell move = chooseMove();
			if (move != null) {
				shogi.playMove(move, false);
			}
		}, THINK_MS);
	}

	public void stopEngine() {
		token++;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	private boolean givesMate(ShogiSSTCell c) {
		shogi.makeMove(c);
		int opp = c.m_nSrcOwner ^ 1;
		boolean mate = shogi.isKingAttacked(opp) && !shogi.hasLegalMove(opp);
		shogi.unmakeMove(c);
		return mate;
	}

	/** Score of a move for ordering: mate first, then captures by value, promotions, others. */
	private int score(ShogiSSTCell c) {
		if (givesMate(c)) {
			return 1000;
		}
		if (c.m_nGetIndex != Shogi.NONE) {
			return 100 + Shogi.pieceValue(c.m_nGetKind, c.m_bGetNari);
		}
		if (c.m_bAfterNari) {
			return 50;
		}
		return c.m_nSrcKind == 0 ? 0 : 10;
	}

	/** The move for the side to move of shogi's position, or null when it has none. */
	public ShogiSSTCell chooseMove() {
		ShogiSST legal = shogi.m_sst;
		int best = -1, bestScore = -1;
		for (int i = 0; i < legal.m_nSize; i++) {
			int s = score(legal.m_pArray[i]);
			if (s > bestScore) {
				best = i;
				bestScore = s;
			}
		}
		return best < 0 ? null : legal.m_pArray[best].clone();
	}

	/** Up to max candidate moves, best first, into out. */
	public void suggest(ShogiSST out, int max) {
		out.clear();
		ShogiSST legal = shogi.m_sst;
		int[] scores = new int[legal.m_nSize];
		for (int i = 0; i < legal.m_nSize; i++) {
			scores[i] = score(legal.m_pArray[i]);
		}
		while (out.m_nSize < Math.min(max, out.m_nMaxSize)) {
			int best = -1;
			for (int i = 0; i < scores.length; i++) {
				if (scores[i] >= 0 && (best < 0 || scores[i] > scores[best])) {
					best = i;
				}
			}
			if (best < 0) {
				break;
			}
			out.add(legal.m_pArray[best]);
			scores[best] = -1;
		}
	}

	/** Names of the engine's strategies; the stand-in has none. */
	public int getStrategyNameArray(String[] out, int n) {
		return 0;
	}
}
