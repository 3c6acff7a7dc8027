/*
 * Calls SiteFetchTask's steps directly against the pages StandInServer.forTests serves and
 * compares them with the expected KIF files under stubs/server/games. Kifu file links come back
 * unchanged, and a game site's page comes back converted to CSA with a T line after each move.
 * HTML pages and a database page lead to the KIF they hold, and onPostExecute loads the fetched
 * text into the task's Shogi.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.daldalix.shogi.Shogi;
import net.daldalix.shogi.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SiteFetchTask reading each kind of kifu site page from the stand-in sites. */
@RunWith(RobolectricTestRunner.class)
public class SiteFetchTaskTest {
	@Before
	public void setUp() throws Exception {
		// Only the effect of forTests is needed here; its return value is not kept.
		StandInServer.forTests();
	}

	private static String fetch(String url) {
		// doInBackground runs on the test thread and returns the fetched text.
		return new SiteFetchTask().doInBackground(url);
	}

	private static String kif(String id) throws Exception {
		// Expected texts are read as UTF-8.
		return new String(Files.readAllBytes(Paths.get("stubs/server/games/" + id + ".kif")), StandardCharsets.UTF_8);
	}

	@Test
	public void kifuFilesComeAsTheyAre() throws Exception {
		assertEquals(kif("1001"), fetch("https://shogi.io/kifus/1001"));
		assertEquals(kif("1002"), fetch("https://shogi.or.jp/kifu/1002.kif"));
		assertTrue(fetch("https://mynavi.jp/kifu/1001.ki2").contains("▲同　銀    △２八角\nまで22手で後手の勝ち"));
	}

	@Test
	public void gameSitePageBecomesCsaWithTimes() {
		// The page becomes a CSA header (start time, event with its time control and handicap,
		// both names), a board when there is a handicap, and moves each followed by its T seconds,
		// closed by the end keyword.
		String csa = fetch("https://heroz.jp/games/1002");
		assertTrue(csa, csa.startsWith("$START_TIME:2026/11/10 14:30:00\n$EVENT:将棋ウォーズ(3分)角落ち\nN+田中\nN-高橋 五段\n"));
		assertTrue(csa, csa.contains("P2 * -HI *  *  *  *  *  *  * \n"));
		assertTrue(csa, csa.contains("\n-3334FU\nT2\n+7776FU\nT3\n"));
		assertTrue(csa, csa.endsWith("+2428HI\nT4\n%TIME_UP\n"));
	}

	@Test
	public void csaGamesLoadOnTheBoardTheHandicapLessItsPieces() {
		// The 角落ち game ends up with start index 3 and its moves loaded.
		Shogi kakuOchi = load("https://mynavi.jp/kifu/1002.csa");
		assertEquals(3, kakuOchi.m_nStartIdx);
		// The SFEN shows the handicap start, gote's bishop missing and gote to move, while m_nLast
		// 12 shows that the moves are loaded too.
		assertEquals("lnsgkgsnl/1r7/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1", kakuOchi.getSFEN());
		assertEquals(12, kakuOchi.m_nLast);
		Shogi even = load("https://shogi.or.jp/kifu/1001.csa");
		assertEquals(0, even.m_nStartIdx);
		assertEquals("lnsgkgsnl/1r5b1/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL b - 1", even.getSFEN());
		assertEquals(22, even.m_nLast);
	}

	/** The game that SiteFetchTask hands to the board, shown from its start. */
	private static Shogi load(String url) {
		SiteFetchTask task = new SiteFetchTask();
		task.shogi = new Shogi();
		// task.shogi must be set before onPostExecute, which loads the parsed game into it.
		task.onPostExecute(task.doInBackground(url));
		return task.shogi;
	}

	@Test
	public void kifuDatabasePageGivesTheKifInItsTextarea() throws Exception {
		// From the database page only the KIF text inside its textarea is returned.
		assertEquals(kif("1002"), fetch("http://kifdatabase.no-ip.org/shogi/index.php?cmd=kif&kid=1002"));
	}

	@Test
	public void htmlPagesLeadToTheKifuFileTheyName() throws Exception {
		// The .html and .htm pages and the directory page each name a kifu file, and that file's
		// text is returned.
		assertEquals(kif("1001"), fetch("https://shogi.or.jp/kifu/1001.html"));
		assertEquals(kif("1001"), fetch("https://shogi.or.jp/kifu/1001.htm"));
		assertEquals(kif("1002"), fetch("https://mynavi.jp/kifu/1002/"));
	}
}
