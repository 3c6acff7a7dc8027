/*
 * Drives the rules through the same Shogi calls the board view and the screen make. It covers move
 * generation in m_sst (pins, drop limits, promotion), end detection (mate, repetition, perpetual
 * check, entering king, resignation, time), the computer's reply, the opening and rating helpers,
 * and handicap starts. The static helpers game, play, movesTo and last are shared with
 * ShogiNotationTest. play checks each move against findLegalMove before playing it, so an illegal
 * move fails at that move, and time-based cases advance by idling Robolectric's main looper.
 */
package net.daldalix.shogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules through Shogi as the board and the screen call it. */
@RunWith(RobolectricTestRunner.class)
public class ShogiRulesTest {

	/** A started game from sfen (null: even) with game type 2 (two humans) unless given. */
	static Shogi game(String sfen, int gameType) {
		// The start fields are set before startGame, and by the time it returns m_sst holds the
		// legal moves of the first position, which movesTo reads.
		Shogi g = new Shogi();
		g.m_Context = RuntimeEnvironment.getApplication();
		g.m_nStartIdx = sfen == null ? 0 : -1;
		g.m_sStartBoard = sfen;
		g.m_nGameType = gameType;
		g.startGame();
		return g;
	}

	/**
	 * Each USI string is parsed into the short-array form, rebuilt as a cell and checked against
	 * the legal list; playMove gets true here, whereas EngineController's answer passes false.
	 */
	static void play(Shogi g, String... usi) {
		for (String u : usi) {
			short[] a = new short[11];
			assertTrue(u, g.getSSTFromUSI(a, u));
			ShogiSSTCell c = new ShogiSSTCell();
			c.setFromShortArray(a);
			assertNotNull(u, g.findLegalMove(c));
			g.playMove(c, true);
		}
	}

	/**
	 * "5h" counts every move from 5八 and "P*" every pawn drop; a move that may promote appears
	 * twice, once ending in +.
	 */
	static int movesTo(Shogi g, String usiPrefix) {
		int n = 0;
		for (int i = 0; i < g.m_sst.m_nSize; i++) {
			if (g.getUSI(g.m_sst.m_pArray[i].convShortArray()).startsWith(usiPrefix)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * End results such as mate or resignation are stored as m_nStatus of this last record entry.
	 */
	static ShogiSSTCell last(Shogi g) {
		return g.m_sstRecord.m_pArray[g.m_nLast];
	}

	@Test
	public void evenStartHasThirtyMovesAndTapsPlayAMove() {
		Shogi g = game(null, 2);
		// 30 is the well-known number of legal first moves in an even game.
		assertEquals(30, g.m_sst.m_nSize);
		// as ShogiBoardView does it: select 7七's pawn, then 7六
		g.moveKomaIndex = g.m_pBoard[Shogi.xyToPos(2, 6)];
		assertEquals(1, g.getMovablePositions().size());
		g.moveDstPos = Shogi.xyToPos(2, 5);
		// After doMove, m_nCur is 0, the index of the first recorded move, and gote is to move.
		g.doMove();
		assertEquals(0, g.m_nCur);
		assertEquals(1, g.m_nSide);
		assertEquals(Shogi.EMPTY, g.m_pBoard[Shogi.xyToPos(2, 6)]);
		assertEquals(STATUS.WAITING_SRC, g.m_nStatus);
	}

	@Test
	public void pinnedPieceMovesOnlyAlongThePin() {
		// sente silver on 5八 pinned by gote rook on 5一 against the king on 5九: only 5七
		Shogi g = game("4r4/9/9/9/9/9/9/4S4/4K4 b - 1", 2);
		// The silver's other steps, to 4七, 6七, 4九 and 6九, would leave the file and uncover the
		// king.
		assertEquals(1, movesTo(g, "5h"));
		assertEquals(1, movesTo(g, "5h5g"));
		// a pinned rook may still move along the file (promoting or not in the zone) and capture
		g = game("4r4/9/9/9/9/9/9/4R4/4K4 b - 1", 2);
		// Worked count: 5七 to 5四 are four plain moves, and 5三, 5二 and the capture on 5一 each come
		// with and without promotion, six more, for ten.
		assertEquals(10, movesTo(g, "5h"));
	}

	@Test
	public void dropsRefusePawnMateDeadSquaresAndTwoPawns() {
		Shogi g = game("kn7/1p7/G8/9/9/9/9/9/4K4 b NLP 1", 2);
		// A pawn on 9二 would mate a king boxed in by its own knight and pawn, with the gold on 9三
		// guarding the square, so that drop is refused; a lance on the same square is allowed.
		assertEquals(0, movesTo(g, "P*9b"));
		assertEquals(1, movesTo(g, "L*9b"));
		// Every drop in the list is checked: kind 5 must land at row 2 or beyond and other kinds
		// at row 1 or beyond, with y 0 as rank 一.
		for (int i = 0; i < g.m_sst.m_nSize; i++) {
			ShogiSSTCell c = g.m_sst.m_pArray[i];
			if (c.m_nSrcPos == Shogi.NONE) {
				int y = Shogi.posToY(c.m_nAfterPos);
				assertTrue(c.getString(), y > (c.m_nSrcKind == 5 ? 1 : 0));
			}
		}
		// every file holds a sente pawn: no pawn drop at all
		g = game("lnsgkgsnl/1r5b1/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL b P 1", 2);
		// Every file already holds an unpromoted sente pawn, so any pawn drop would put two on one
		// file.
		assertEquals(0, movesTo(g, "P*"));
	}

	@Test
	public void promotionIsOptionalInTheZoneAndForcedOnTheLastRank() {
		// Sente pawns stand on 9二 and 1四.
		Shogi g = game("4k4/P8/9/8P/9/9/9/9/4K4 b - 1", 2);
		// 1四 to 1三 enters the zone, so the move appears both with and without +.
		assertEquals(2, movesTo(g, "1d1c"));
		// On 9一 the pawn could never move again, so only the promoting move exists and the prefix
		// finds just that one.
		assertEquals(1, movesTo(g, "9b9a"));
		assertEquals(1, movesTo(g, "9b9a+"));
	}

	@Test
	public void checkmateEndsTheGameWithTheMatedSideLosing() {
		Shogi g = game("8k/9/8P/9/9/9/9/9/K8 b G 1", 2);
		// The gold on 1二 checks the king on 1一, is guarded by the pawn on 1三, and covers 2一 and
		// 2二, leaving the king no square.
		play(g, "G*1b");
		assertTrue(g.m_bOute);
		assertEquals(6, last(g).m_nStatus);
		// Winner 0 is sente, the side that mated.
		assertEquals(0, g.m_nWinner);
		assertEquals(STATUS.GAME_END, g.m_nStatus);
		assertFalse(g.isPlaying());
	}

	@Test
	public void fourfoldRepetitionIsADraw() {
		Shogi g = game(null, 2);
		// Both kings step out and back; after three rounds, 12 moves, the start position has
		// occurred for the fourth time, at moves 0, 4, 8 and 12.
		for (int i = 0; i < 3; i++) {
			play(g, "5i5h", "5a5b", "5h5i", "5b5a");
		}
		assertEquals(5, last(g).m_nStatus);
		// Winner 2 stands for a draw.
		assertEquals(2, g.m_nWinner);
	}

	@Test
	public void perpetualCheckLosesForTheChecker() {
		Shogi g = game("9/8k/9/9/9/9/9/9/K6R1 b - 1", 2);
		// The rook gives check along file 1 and then file 2 each round, following the king, so the
		// fourfold repetition comes from continuous checks and the checking side, sente, loses:
		// winner 1.
		for (int i = 0; i < 3; i++) {
			play(g, "2i1i", "1b2a", "1i2i", "2a1b");
		}
		assertEquals(8, last(g).m_nStatus);
		assertEquals(1, g.m_nWinner);
	}

	@Test
	public void enteringKingWinsWithEnoughPoints() {
		Shogi g = game("9/1R1B1K3/PPPPPPPPP/9/9/9/9/9/4k4 b 2G2S2N2LP 1", 2);
		// Points in the zone: rook and bishop at 5 each make 10, the nine pawns 9, and the hand's
		// 2G2S2N2LP 9, for 28 with the king not counted.
		assertEquals(28, g.getNyuugyokuPoints(0));
		// The declaration is judged on the start position, so the last record entry holds status 9
		// before any move is played.
		assertEquals(9, last(g).m_nStatus);
		assertEquals(0, g.m_nWinner);
	}

	@Test
	public void resignationAndTimeLoss() {
		Shogi g = game(null, 2);
		// Resigning at the start records status 2 and makes gote, winner 1, the winner.
		g.giveUp();
		assertEquals(2, last(g).m_nStatus);
		assertEquals(1, g.m_nWinner);

		g = new Shogi();
		g.m_nTimeType = 2; // 10 minutes, no byoyomi
		g.m_nGameType = 2;
		g.startGame();
		// 599 of the 600 seconds pass, so m_nLeftTime shows 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(599));
		g.updateTimers();
		assertEquals(1, g.m_nLeftTime);
		// Two more seconds run past zero: the time-loss entry gets status 7 and gote, the side not
		// on move, wins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		g.updateTimers();
		assertEquals(7, last(g).m_nStatus);
		assertEquals(1, g.m_nWinner);

		// 30 s byoyomi: each move gets the full 30 s again
		g = new Shogi();
		g.m_nTimeType = 1;
		g.m_nGameType = 2;
		g.startGame();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		// A move made after 29 seconds resets the count to 30 for the side that moves next.
		play(g, "7g7f");
		assertEquals(30, g.m_nLeftTime);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		play(g, "3c3d");
		// 31 seconds exceed gote's 30, and the loss is recorded at index 2, after the two moves at
		// 0 and 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		g.updateTimers();
		assertEquals(7, last(g).m_nStatus);
		assertEquals(2, g.m_nLast);
	}

	@Test
	public void computerAnswersWithTheMateInOne() {
		Shogi g = game("8k/9/8P/9/9/9/9/9/K8 b G 1", 1);
		// In game type 1 the computer plays sente in this game, so the status is THINKING right
		// after the start.
		assertEquals(STATUS.THINKING, g.m_nStatus);
		// EngineController answers after THINK_MS, 300 ms, so one second of idling lets the reply
		// land, and it prefers a mate in one to any capture or promotion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("G*1b", g.getUSI(g.m_sstRecord.m_pArray[0].convShortArray()));
		assertEquals(6, last(g).m_nStatus);
		assertEquals(0, g.m_nWinner);
	}

	@Test
	public void computerAgainstComputerPlaysToTheEnd() {
		Shogi g = game(null, 3);
		// Each 400 ms step is longer than the 300 ms answer delay, so the pending answer lands in
		// each step; 3000 steps bound the loop if the game never ends.
		for (int i = 0; i < 3000 && g.m_bPlaying; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		}
		assertFalse(g.m_bPlaying);
		// Any end status from 2 up counts.
		assertTrue(last(g).m_nStatus >= 2);
		// The finished record must survive a KIF write and parse unchanged.
		assertEquals(g.getKifuText(0), Shogi.parseKifu(g.getKifuText(0)).getKifuText(0));
	}

	@Test
	public void openingChoicesAndOpponentRating() {
		assertTrue(Shogi.isOpeningSelectionCompatible(1, 3));
		assertFalse(Shogi.isOpeningSelectionCompatible(1, 6));
		assertTrue(Shogi.isOpeningSelectionCompatible(10, 8));
		assertFalse(Shogi.isOpeningSelectionCompatible(2, 5));
		assertTrue(Shogi.isOpeningSelectionCompatible(0, 5));
		// 角落ち is two steps: the computer giving it (gote) counts 200 weaker, receiving it stronger
		Shogi g = new Shogi();
		assertEquals(-200, g.getOpponentRating(3, 5, false, 1));
		assertEquals(200, g.getOpponentRating(3, 5, false, 0));
	}

	@Test
	public void handicapStartGivesTheFirstMoveToTheGiver() {
		Shogi g = new Shogi();
		// Handicap index 3 leaves 39 pieces with 2二 empty and gives gote, the giver, the first
		// move.
		g.initTeai(3, "", 0);
		g.updatePosition();
		assertEquals(1, g.m_nSide);
		assertEquals(39, g.m_nKomaNum);
		assertEquals(Shogi.EMPTY, g.m_pBoard[Shogi.xyToPos(7, 1)]);
		assertTrue(g.isHandicapStart());
		// Index 17 keeps all 40 pieces and gives sente the first move.
		g.initTeai(17, "", 0);
		assertEquals(0, g.m_nSide);
		assertEquals(40, g.m_nKomaNum);
	}
}
