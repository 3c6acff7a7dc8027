/*
 * Checks that Shogi's notation round-trips and parses. Each legal move and the position go through
 * USI and SFEN and come back unchanged. A finished game is written as KIF and parsed back into the
 * same moves, times, comments and branch. KIF, KI2 and CSA texts in the forms other software and
 * game sites produce parse into the expected start, moves, end status and times. Games are built
 * with ShogiRulesTest's game and play helpers, so every move here also passes findLegalMove first,
 * and recordedGame hands its KIF tests a game that already has a review branch.
 */
package net.daldalix.shogi;

import static net.daldalix.shogi.ShogiRulesTest.game;
import static net.daldalix.shogi.ShogiRulesTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** USI, SFEN, KIF and CSA, and the record with its branches. */
@RunWith(RobolectricTestRunner.class)
public class ShogiNotationTest {

	@Test
	public void usiAndSfenRoundTrip() {
		// Four moves that trade bishops leave both sides with a bishop in hand, so the legal list
		// m_sst also holds drops, which the USI round trip has to handle.
		Shogi g = game(null, 2);
		play(g, "7g7f", "3c3d", "8h2b+", "3a2b");
		int checked = 0;
		for (int i = 0; i < g.m_sst.m_nSize; i++) {
			ShogiSSTCell c = g.m_sst.m_pArray[i];
			short[] a = new short[11];
			// Each legal move is written as USI from its short-array form, read back into a fresh
			// array and rebuilt as a cell; isSameNativeMove must then match the original, so any
			// field lost on the way fails here.
			assertTrue(g.getSSTFromUSI(a, g.getUSI(c.convShortArray())));
			ShogiSSTCell back = new ShogiSSTCell();
			back.setFromShortArray(a);
			assertTrue(c.getString(), c.isSameNativeMove(back));
			checked++;
		}
		// The count keeps an empty or short m_sst from passing the loop unnoticed: with 38 pieces
		// on the board, the bishop drop alone has 43 empty squares.
		assertTrue("" + checked, checked > 40);
		String sfen = g.getSFEN();
		assertEquals("lnsgkg1nl/1r5s1/pppppp1pp/6p2/9/2P6/PP1PPPPPP/7R1/LNSGKGSNL b Bb 1", sfen);
		Shogi h = new Shogi();
		// Reading the SFEN through a USI position command and writing it again must give the same
		// string, hands and side to move included.
		h.initTeai(-1, "position sfen " + sfen + " moves 7g7f", 0);
		assertEquals(sfen, h.getSFEN());
		// Files and ranks outside 1..9 and a..i make setSSTFromUSI refuse the text rather than
		// build a move.
		assertFalse(new ShogiSSTCell().setSSTFromUSI(g, "9z9y"));
	}

	/** A finished game with a capture, a promotion, a drop, 同, times, notes and a branch. */
	private static Shogi recordedGame() {
		// Two humans, so play() makes both sides' moves and no computer answers in between.
		Shogi g = game(null, 2);
		g.m_sPlayerNameSente = "先手さん";
		g.m_sPlayerNameGote = "後手さん";
		g.m_sGameName = "練習対局";
		for (String m : new String[] {"7g7f", "3c3d", "8h2b+", "3a2b", "B*4e"}) {
			// Idling three seconds before each move gives every move a 0:03 entry, so each side's
			// running total grows by 3 per move: sente's reads 00:00:03, 00:00:06 and 00:00:09.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			play(g, m);
		}
		// Resigning after the fifth move adds the end entry, written as move 6 投了.
		g.giveUp();
		// Comments, memos and KIF commands are indexed by move number: index 0 is the start, and
		// the expected text below prints index 2's memo under move 2 and index 3's comment under
		// move 3.
		g.m_sComent[0] = "開始局面\n二行目";
		g.m_sComent[3] = "角交換";
		g.m_sMemo[2] = "好";
		g.m_sKifCommand[1] = "!COM_N,k1,basic/1.kif,入門";
		// Going back to move 1 and playing 2g2f there makes a second line from move 3, which the
		// KIF writes as a 変化 section.
		g.goToMove(1, false);
		play(g, "2g2f");
		return g;
	}

	@Test
	public void kifWrittenAndReadBackGivesTheSameRecord() throws Exception {
		Shogi g = recordedGame();
		assertTrue(g.hasKIFBranch());
		// Move lines carry the source square in parentheses, a drop ends in 打, a repeated
		// destination is written 同, and each line ends with the move's time and the mover's
		// running total.
		String kif = g.getKifuText(0);
		// the review move 2六歩 took the main line; the game's own line is the branch
		assertTrue(kif, kif.contains("   2 ３四歩(33)   ( 0:03/00:00:03)\n&好\n   3 ２六歩(27)"));
		assertTrue(kif, kif.contains("変化：3手\n   3 ２二角成(88)   ( 0:03/00:00:06)\n*角交換\n   4 同　銀(31)"));
		assertTrue(kif, kif.contains("   5 ４五角打   ( 0:03/00:00:09)\n   6 投了"));

		// The loop below runs to m_nLast inclusive, so the 投了 entry is compared too.
		Shogi t = Shogi.parseKifu(kif);
		assertNotNull(t);
		assertEquals(g.m_nLast, t.m_nLast);
		for (int i = 0; i <= g.m_nLast; i++) {
			assertTrue(i + "", g.m_sstRecord.m_pArray[i].isSameNativeMove(t.m_sstRecord.m_pArray[i]));
			assertEquals(g.m_RecordTime[i], t.m_RecordTime[i]);
		}
		assertEquals("開始局面\n二行目", t.m_sComent[0]);
		assertEquals("先手さん", t.m_sPlayerNameSente);
		// Writing the parsed game again must reproduce the text exactly, branch and comments
		// included.
		assertEquals(kif, t.getKifuText(0));
		g.m_Context = org.robolectric.RuntimeEnvironment.getApplication();
		// The file lands under kif/ in the files directory of m_Context with the auto-save name,
		// encoded in windows-31j, which is why it is decoded with that charset before comparing.
		g.saveKifu(g.getAutoSaveFileName(), kif, false);
		java.io.File f = new java.io.File(g.m_Context.getFilesDir(), "kif/" + g.getAutoSaveFileName());
		assertEquals(kif, new String(java.nio.file.Files.readAllBytes(f.toPath()), "windows-31j"));

		// the screen's "delete from the current move" with a branch there: the branch comes back
		Shogi s = new Shogi();
		// The KIF loaded here has 2六歩 as its main line and the played game as the branch from move
		// 3.
		s.onKifuLoaded(0, 0, "file", kif, null);
		s.goToMove(2, false);
		// Buffers for what the deletion removes; deleteKIFBranchFromMove fills them and
		// restoreKIFBranch is given them back with last[0].
		short[] zob = new short[33001];
		int[] cur = new int[3000];
		String[] kifu = new String[3000];
		int[] last = new int[4];
		// Deleting from the move after the current one drops the 2六歩 line and the restore makes
		// the branch the only line, so the record again runs to the resignation at index 5 with
		// its comment.
		assertTrue(s.deleteKIFBranchFromMove(s.m_nCur + 1, zob, cur, kifu, last));
		assertTrue(s.restoreKIFBranch(zob, cur, kifu, last[0]));
		assertFalse(s.hasKIFBranch());
		assertEquals(1, s.m_nCur);
		assertEquals(5, s.m_nLast);
		assertEquals("8h2b+", s.getUSI(s.m_sstRecord.m_pArray[2].convShortArray()));
		assertEquals(2, s.m_sstRecord.m_pArray[5].m_nStatus);
		assertEquals("角交換", s.m_sComent[3]);
		s.goToMove(0, false);
		// The KIF command stored at index 1 in recordedGame survives save, load, delete and
		// restore, and comes back split at its commas.
		assertEquals("[!COM_N, k1, basic/1.kif, 入門]", s.getKifCommandArgs().toString());
	}

	@Test
	public void kifWithAStartDiagramReadsBackItsStart() {
		String sfen = "8k/9/8P/9/4+R4/9/9/9/K8 w G2p 1";
		// A dragon on 5e, a sente pawn on 1c, gote to move, a gold in sente's hand and two pawns
		// in gote's: no handicap index names this start, so the KIF must carry a board diagram.
		Shogi g = game(sfen, 2);
		play(g, "1a2b");
		String kif = g.getKifuText(0);
		// The diagram writes gote's hand as 歩二, the dragon as 龍 in the 五 row and the side to move
		// as 後手番.
		assertTrue(kif, kif.contains("後手の持駒：歩二\n") && kif.contains("| ・ ・ ・ ・ 龍 ・ ・ ・ ・|五\n") && kif.contains("後手番\n"));
		Shogi t = Shogi.parseKifu(kif);
		// Index -1 marks a start given by board, and the parsed board must equal the SFEN it was
		// written from.
		assertEquals(-1, t.m_nStartIdx);
		assertEquals(sfen, t.m_sStartBoard);
		assertEquals(kif, t.getKifuText(0));
	}

	@Test
	public void kifFromOtherSoftwareWithHandicapAndMarks() {
		// KIF as other software writes it: a # comment line, a start time, a 香落ち handicap with a
		// trailing full-width space, 下手 and 上手 names, ▲ and △ marks, 不成, and an interrupted end.
		String kif = "# comment\n開始日時：2024/01/02 03:04:05\n手合割：香落ち　\n下手：A\n上手：B\n"
				+ "手数----指手---------消費時間--\n"
				+ "   1 △３四歩(33)   ( 0:01/00:00:01)\n"
				+ "   2 ▲７六歩(77)   ( 0:02/00:00:02)\n"
				+ "   3 ８八角不成(22)   ( 0:01/00:00:02)\n"
				+ "*取った\n"
				+ "   4 同　銀(79)   ( 0:03/00:00:05)\n"
				+ "   5 ４五角打   ( 0:01/00:00:03)\n"
				+ "   6 ▲２二角打   ( 0:01/00:00:06)\n"
				+ "   7 △同　銀(31)   ( 0:01/00:00:04)\n"
				+ "   8 中断   ( 0:01/00:00:07)\n"
				+ "まで7手で中断\n";
		Shogi t = Shogi.parseKifu(kif);
		assertNotNull(t);
		// The 手合割 line selects handicap index 1, and 下手 fills the sente name.
		assertEquals(1, t.m_nStartIdx);
		assertEquals("A", t.m_sPlayerNameSente);
		// Seven moves fill indexes 0..6 and the 中断 line takes index 7 with end status 3.
		assertEquals(7, t.m_nLast);
		assertEquals(3, t.m_sstRecord.m_pArray[7].m_nStatus);
		// ８八角不成 must leave the promotion flag clear even though the bishop ends in the zone.
		assertFalse(t.m_sstRecord.m_pArray[2].m_bAfterNari);
		assertEquals("3a2b", t.getUSI(t.m_sstRecord.m_pArray[6].convShortArray()));
		// m_RecordTime keeps the mover's running total: move 4 stores 5 from its 00:00:05, not the
		// 3 of its 0:03.
		assertEquals(5, t.m_RecordTime[3]);
		assertEquals("取った", t.m_sComent[3]);
		// Text with no recognizable record gives null rather than an empty game.
		assertNull(Shogi.parseKifu("<html>not a kifu</html>"));

		// a lesson: play on from its last position against the computer
		Shogi g = new Shogi();
		// With no text the lesson loads nothing and m_nLast stays -1.
		g.onKifuLoaded(1, 0, "lesson", null, "");
		assertEquals(-1, g.m_nLast);
		// With the KIF the lesson leaves out the 中断 entry, so m_nLast is 6, and play continues
		// from the last position with the player to move and a piece still to be picked.
		g.onKifuLoaded(1, 0, "lesson", kif, "");
		assertEquals(6, g.m_nLast);
		assertTrue(g.isPlaying());
		assertTrue(g.isPlayerTurn());
		assertEquals(STATUS.WAITING_SRC, g.m_nStatus);
	}

	@Test
	public void ki2NamesWhichOfTwoPiecesMoves() {
		// KI2 has no source squares, so 右, 寄 and 上 must choose between two golds that reach the
		// same square, and several moves may share a line.
		Shogi t = Shogi.parseKifu("先手：A\n後手：B\n▲５八金右 △５二金右 ▲６八金寄 △４二金寄\n▲５八金上\n");
		assertNotNull(t);
		assertEquals(4, t.m_nLast);
		// 右 is read from the mover's own side: sente's gold on 4九 and gote's gold on 6一; 寄 is a
		// sideways step, and the last 上 is the forward move from 6九.
		String[] usi = {"4i5h", "6a5b", "5h6h", "5b4b", "6i5h"};
		for (int i = 0; i < usi.length; i++) {
			assertEquals(usi[i], t.getUSI(t.m_sstRecord.m_pArray[i].convShortArray()));
		}
	}

	@Test
	public void csaAsTheSiteFetcherBuildsIt() {
		// CSA as a site fetcher writes it: header lines, PI for the even start, a T line with each
		// move's seconds, ' comment lines and a % end keyword.
		String csa = "$START_TIME:2024/01/01 10:00:00\n$EVENT:対局(10分)\nN+alice\nN-bob\nPI\n'https://x.example/a\n"
				+ "+7776FU\nT3\n-3334FU\nT5\n+8822UM\nT2\n-3122GI\nT1\n'接続切れ\n%TORYO\n";
		Shogi t = Shogi.parseKifu(csa);
		assertNotNull(t);
		assertEquals(0, t.m_nStartIdx);
		assertEquals("bob", t.m_sPlayerNameGote);
		assertEquals(4, t.m_nLast);
		assertTrue(t.m_sstRecord.m_pArray[2].m_bAfterNari);
		// Times add up per side: sente's T3 and T2 give 5 at index 2, and gote's T5 and T1 give 6
		// at index 3.
		assertEquals(5, t.m_RecordTime[2]);
		assertEquals(6, t.m_RecordTime[3]);
		// %TORYO adds the end entry at index 4 with status 2, the status giveUp also records, and
		// the comment line just before it is stored at that index.
		assertEquals(2, t.m_sstRecord.m_pArray[4].m_nStatus);
		assertEquals("接続切れ", t.m_sComent[4]);
		// a comment keeps its commas
		assertEquals("角換わり, 早繰り銀", Shogi.parseKifu("PI\n+7776FU\n'角換わり, 早繰り銀\n").m_sComent[1]);

		String kakuOchi = "P1-KY-KE-GI-KI-OU-KI-GI-KE-KY\nP2 * -HI *  *  *  *  *  *  * \nP3-FU-FU-FU-FU-FU-FU-FU-FU-FU\n"
				+ "P4 *  *  *  *  *  *  *  *  * \nP5 *  *  *  *  *  *  *  *  * \nP6 *  *  *  *  *  *  *  *  * \n"
				+ "P7+FU+FU+FU+FU+FU+FU+FU+FU+FU\nP8 * +KA *  *  *  *  * +HI * \nP9+KY+KE+GI+KI+OU+KI+GI+KE+KY\n-\n-3334FU\n";
		// A P1..P9 board without gote's bishop is matched to handicap index 3 rather than kept as
		// a free board; the lone - gives gote the first move, and that one move is index 0.
		t = Shogi.parseKifu(kakuOchi);
		assertEquals(3, t.m_nStartIdx);
		assertEquals(0, t.m_nLast);
	}
}
