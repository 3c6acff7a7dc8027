package net.daldalix.shogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;

import net.daldalix.shogi.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The game screen's server jobs: the campaign entry, a pasted game, a lesson link in a comment. */
@RunWith(RobolectricTestRunner.class)
public class ScreenServerTest {
	/**
	 * Set up again before each test by launch().
	 */
	ScreenDriver d;

	@Before
	public void launch() throws Exception {
		StandInServer.forTests();
		// Server requests run inline, so a paste has finished by the time play() returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		d = ScreenDriver.launch();
	}

	/**
	 * Both steps are needed: the menu's paste reads whatever is on the clipboard at that moment.
	 */
	void paste(String text) throws Exception {
		AppRun.play(d, "clip " + text);
		AppRun.play(d, "menu paste");
	}

	String message() {
		return d.activity.m_txtMessage.getText().toString();
	}

	@Test
	public void theMenuOpensTheCampaignScreen() {
		// Shows the menu as the board does, passing whether a game is in progress.
		d.activity.settings.showBoardMenu(d.activity.gameActive);
		AppRun.chooseMenu(d, "campaign");
		// Choosing the entry only starts CampaignActivity. The intent is read here without
		// building that screen.
		assertEquals(CampaignActivity.class.getName(), shadowOf(d.activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPastedGameSiteUrlShowsTheGameOnTheBoard() throws Exception {
		paste("https://heroz.jp/games/1002");
		Shogi s = d.game();
		// The loaded record has 12 as its last index, while the current position stays at -1 until
		// the record is stepped.
		assertEquals(12, s.m_nLast);
		assertEquals(-1, s.m_nCur);
		assertEquals("田中", s.m_sPlayerNameSente);
		// A loaded game is only for viewing, not a game in play.
		assertFalse(d.activity.gameActive);
		assertTrue(d.activity.m_txtTitle.getText().toString().contains("角落ち"));
		// the handicap giver's first move, ３四歩
		d.activity.m_btnNext.performClick();
		// Suji 3 and dan 4 become x = 9 - 3 = 6 and y = 4 - 1 = 3, the same conversion that
		// ScreenDriver.tapSquare makes.
		ShogiKoma pawn = s.m_pKoma[s.m_pBoard[Shogi.xyToPos(9 - 3, 4 - 1)]];
		assertEquals(1, pawn.m_nOwner);
		// Kind 7 is the pawn, index 7 of ScreenDriver.KINDS.
		assertEquals(7, pawn.m_nKind);
		// KI2: moves without numbers, several to a line (同, a promotion, a drop without 打)
		paste("https://mynavi.jp/kifu/1001.ki2");
		assertEquals(21, s.m_nLast);
		// The 21st move is a bishop drop, written in USI as B*2h.
		assertEquals("B*2h", s.m_sstRecord.m_pArray[21].getUSIString(s));
	}

	@Test
	public void anUnknownPageOrTextSaysTheGameWasNotLoaded() throws Exception {
		d.move(77, 76);
		paste("https://shogi.or.jp/kifu/9999.kif");
		assertEquals(d.activity.getString(R.string.model_kifu_load_failed), message());
		// A failed load leaves the game that was already on the board unchanged.
		assertEquals(1, d.game().m_nLast);
		// a KIF text goes onto the board as it is
		paste("手合割：平手\n手数----指手--\n   1 ２六歩(27)\n   2 ８四歩(83)\n   3 ２五歩(26)\n");
		// Three numbered moves give a last index of 2, and the position is again shown from its
		// start, at -1.
		assertEquals(2, d.game().m_nLast);
		assertEquals(-1, d.game().m_nCur);
	}

	@Test
	public void aLessonLinkInACommentPlaysThatLesson() throws Exception {
		// a link without its lesson path is refused, not followed
		paste("手合割：平手\n手数----指手--\n   1 ２六歩(27)\n*!COM_N,basic03\n");
		d.activity.m_btnLast.performClick();
		AppRun.play(d, "comment");
		d.press(DialogInterface.BUTTON_POSITIVE);
		// Pressing OK on the comment dialog only shows the refusal toast.
		assertEquals(d.activity.getString(R.string.ui_main_activity_7274), ShadowToast.getTextOfLatestToast());
		// A rated game is started first, so the later check shows that the lesson clears the rated
		// flag.
		d.activity.startGame(0, 1, 1, 0, 0, true, false);
		paste("https://www.shogi-lessons.example/lesson/basic/01.kif");
		d.activity.m_btnLast.performClick();
		AppRun.play(d, "comment");
		// Opening the comment does not move the record away from its last position, 12.
		assertEquals(12, d.game().m_nCur);
		d.press(DialogInterface.BUTTON_POSITIVE);
		// Polls for up to about 5 seconds of real time, idling the main looper on each round,
		// until the lesson mode is set.
		for (int i = 0; i < 100 && d.game().m_nGameMode != Shogi.MODE_LESSON; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Shogi s = d.game();
		assertEquals(Shogi.MODE_LESSON, s.m_nGameMode);
		assertEquals(21, s.m_nLast);
		assertTrue(s.isPlayerTurn());
		assertTrue(d.activity.gameActive);
		// a lesson is not a rated game, whatever the game before it was
		assertFalse(s.m_bRatingTarget);
		// Starting the lesson marks an entry of the lesson menu as read in the preferences.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(d.activity).getBoolean("LESSON_MENU_READ_basic02", false));
		d.move(17, 16);
		// The one move by the player raises the last index by two.
		assertEquals(23, s.m_nLast);
	}
}
