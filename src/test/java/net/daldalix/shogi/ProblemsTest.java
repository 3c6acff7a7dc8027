/*
 * Tests for the problem modes reached from the board menu: daily tsume, daily endgames and retry
 * positions. A test opens the list screen, taps a row, returns to the game screen with returnFrom
 * and plays the problem to its end. It then checks the preference keys and stored data the mode
 * writes. playMate solves positions by running MateSearch on the current SFEN before every player
 * move and tapping the first mating move it finds. One test checks the daily tsume generator
 * against MateSearch without any screen; another checks how many retry positions the store keeps.
 */
package net.daldalix.shogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.LinkedHashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.EndgameCountProvider;
import unnamed.TsumeProgress;

/** The problems on the board, from the game screen's menu: daily tsume, daily endgames, retry positions. */
@RunWith(RobolectricTestRunner.class)
public class ProblemsTest {
	ScreenDriver d;
	SharedPreferences prefs;

	@Before
	public void launch() throws Exception {
		d = ScreenDriver.launch();
		prefs = PreferenceManager.getDefaultSharedPreferences(d.activity);
	}

	<T extends android.app.Activity> T openFromMenu(int label, Class<T> cls) {
		d.activity.settings.showBoardMenu(d.activity.gameActive);
		d.chooseListItem(d.activity.getString(label));
		return d.openStarted(cls);
	}

	static void tapRow(ListView list, int row) {
		// The row view is built from the list's adapter, and position and id are both passed as
		// the row index.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** The player mates within plies plies on the board, the computer answering each check. */
	void playMate(int plies) {
		// A new search is run before each player move because the computer's reply has changed the
		// position. mateLength gives the shortest mate within plies plies, and matingMoves then
		// lists first moves that mate within that length.
		while (d.game().isPlaying()) {
			MateSearch m = new MateSearch(d.game().getSFEN());
			ShogiSSTCell c = m.matingMoves(m.mateLength(plies)).get(0);
			// The reverse of the board mapping used by the tests: x 2 and y 5 give (9 - 2) * 10 +
			// 5 + 1 = 76.
			int to = (9 - Shogi.posToX(c.m_nAfterPos)) * 10 + Shogi.posToY(c.m_nAfterPos) + 1;
			// A source of NONE marks a drop; KINDS turns the piece kind into the letter drop
			// expects.
			if (c.m_nSrcPos == Shogi.NONE) {
				d.drop(ScreenDriver.KINDS[c.m_nSrcKind], to);
			} else {
				d.move((9 - Shogi.posToX(c.m_nSrcPos)) * 10 + Shogi.posToY(c.m_nSrcPos) + 1, to);
				// The promotion dialog appears only when promotion is optional, and it is answered
				// with the search's own choice.
				if (d.activity.nariDialogShowing) {
					d.answerPromotion(c.m_bAfterNari);
				}
			}
		}
	}

	@Test
	public void everyTsumeIsAMateOfItsLevelsLength() {
		for (int level = 0; level < DailyProblems.TSUME_LEVELS; level++) {
			LinkedHashSet<String> problems = new LinkedHashSet<>();
			// Forty days per level are gathered into a set, so a problem repeated on several days
			// is checked once.
			for (int day = 0; day < 40; day++) {
				problems.add(DailyProblems.getTsume(d.activity, day, level));
			}
			for (String sfen : problems) {
				MateSearch m = new MateSearch(sfen);
				// A problem must not start with gote's king already in check. It must mate in
				// exactly 2 * level + 1 plies: for level 1, no mate in 1 exists and a mate in 3
				// does.
				assertFalse(sfen, m.g.isKingAttacked(1));
				assertEquals(sfen, 2 * level + 1, m.mateLength(2 * level + 1));
			}
		}
	}

	@Test
	public void aTsumeFromTheListIsSolvedKeptAsFavouriteAndGivenUpOnRetry() {
		int today = TsumeResult.getTodayIdx();
		TsumeActivity list = openFromMenu(R.string.main_menu_tsume, TsumeActivity.class);
		tapRow(list.m_List, 0);
		((android.app.AlertDialog) ScreenDriver.dialog()).getListView().performItemClick(null, 1, 1);
		d.returnFrom(list);
		assertTrue(d.game().isTsumeMode());
		assertTrue(TsumeProgress.hasLevelBit(prefs.getInt("TA_" + today, 0), 1));
		assertEquals(DailyProblems.getTsume(d.activity, today, 1), d.game().m_sStartBoard);
		playMate(3);
		((CheckBox) ScreenDriver.dialog().findViewById(R.id.chkFav)).setChecked(true);
		d.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs.getBoolean("TR1_" + today, false));
		assertTrue(prefs.getInt("TT1_" + today, -1) >= 0);
		// The solved flag and the time are stored per level (TR1_, TT1_), and the favourite
		// checkbox sets TF_ for the day to 2.
		assertEquals(2, prefs.getInt("TF_" + today, 0));

		list = openFromMenu(R.string.main_menu_tsume, TsumeActivity.class);
		((CheckBox) list.findViewById(R.id.chkFavOnly)).setChecked(true);
		assertEquals(1, list.m_List.getCount());
		// With favourites only, the single row marks the second of its four level slots with a
		// star.
		assertEquals("・★・・", ((TextView) list.m_List.getAdapter().getView(0, null, list.m_List).findViewById(R.id.lblStatus)).getText().toString());

		// giving up offers close / list / retry; a retry after giving up is not recorded
		d.activity.startTsume(today, 0);
		d.activity.confirmResign();
		// The first two presses confirm giving up and close the result dialog; the neutral choice
		// then restarts the same problem.
		d.press(DialogInterface.BUTTON_POSITIVE);
		d.press(DialogInterface.BUTTON_POSITIVE);
		d.press(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(d.game().isPlaying());
		playMate(1);
		d.press(DialogInterface.BUTTON_POSITIVE);
		// The level 0 problem is solved after giving up, and that solve is not stored as a clear.
		assertFalse(prefs.getBoolean("TR0_" + today, false));
	}

	@Test
	public void aHintInAProblemAsksFirstAndMarksTheProblemHinted() {
		d.activity.startTsume(0, 0);
		// answered no: the next refresh shows no hint either
		d.activity.m_btnHint.performClick();
		// Refusing the hint leaves no hint, and even a later refresh does not show one.
		d.press(DialogInterface.BUTTON_NEGATIVE);
		d.activity.refreshHint();
		assertFalse(d.game().aiHintResult);
		d.activity.m_btnHint.performClick();
		// A second press on the hint button asks again instead of showing the hint straight away.
		// Only the positive answer turns on hint mode and shows it.
		assertFalse(d.game().aiHintResult);
		d.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(d.game().m_bTsumeHintMode);
		assertTrue(d.game().aiHintResult);
	}

	@Test
	public void anEndgameFromTheListIsWonAndItsBestLevelOnlyRises() {
		int today = EndgameCountProvider.currentDay();
		EndGameActivity list = openFromMenu(R.string.main_menu_endgame, EndGameActivity.class);
		((Spinner) list.findViewById(R.id.spinnerLevel)).setSelection(4);
		tapRow((ListView) list.findViewById(R.id.lstEndGame), 0);
		d.returnFrom(list);
		assertTrue(d.game().isEndGameMode());
		assertEquals(5, d.game().m_nLevel[1]);
		playMate(5);
		d.press(DialogInterface.BUTTON_POSITIVE);
		// The day's best cleared level and a total clear count are saved after the win.
		assertEquals(5, prefs.getInt("EGR_" + today, -1));
		assertEquals(1, prefs.getInt("EGR_CLEAR_COUNT", 0));
		// The negative choice of the result dialog reopens the endgame list, whose row shows the
		// day cleared at level 5.
		d.press(DialogInterface.BUTTON_NEGATIVE);
		list = d.openStarted(EndGameActivity.class);
		TextView status = ((ListView) list.findViewById(R.id.lstEndGame)).getAdapter().getView(0, null, null).findViewById(R.id.lblStatus);
		assertEquals(list.getString(R.string.endgame_status_cleared, 5), status.getText().toString());

		for (int level : new int[] {3, 7}) {
			d.startFrom(MainActivityTest.MATE_BY_DROP, false);
			Shogi g = d.game();
			// The endgame fields are set by hand on a one-move mate, so each pass is a quick
			// endgame win at the given level.
			g.m_nGameMode = Shogi.MODE_ENDGAME;
			g.m_nEndGameDateIdx = today;
			g.m_nEndGameLevel = level;
			g.m_bEndGameHintMode = false;
			d.drop("G", 52);
			d.press(DialogInterface.BUTTON_POSITIVE);
		}
		// The best level only rises: a win at 3 leaves 5, and a win at 7 replaces it. The clear
		// count stays 1 for the same day.
		assertEquals(7, prefs.getInt("EGR_" + today, -1));
		assertEquals(1, prefs.getInt("EGR_CLEAR_COUNT", 0));
	}

	@Test
	public void aLostGameIsKeptPlayedAgainAndDeleted() {
		d.activity.m_Application.retryPositionAutoRegister = true;
		d.startFrom("4k4/9/9/9/9/9/9/9/4K4 b G 1", false);
		// The SFEN is read before the king moves, because the stored retry position is expected to
		// be this starting board.
		String kept = d.game().getSFEN();
		d.move(59, 58);
		d.activity.confirmResign();
		d.press(DialogInterface.BUTTON_POSITIVE);
		// Confirming the resignation and closing the result dialog register the lost game, since
		// auto-registration is on.
		d.press(DialogInterface.BUTTON_POSITIVE);

		RetryPositionActivity list = openFromMenu(R.string.main_menu_retry, RetryPositionActivity.class);
		assertEquals(1, list.m_List.getCount());
		tapRow(list.m_List, 0);
		d.returnFrom(list);
		assertTrue(d.game().isRetryPositionMode());
		assertEquals(kept, d.game().m_sStartBoard);
		// Starting the stored position from the list counts one attempt in the store.
		assertEquals(1, new RetryPositionRepository(d.activity, null).load().positions.get(0).attemptCount);

		list = openFromMenu(R.string.main_menu_retry, RetryPositionActivity.class);
		list.m_List.getOnItemLongClickListener().onItemLongClick(list.m_List, null, 0, 0);
		((android.app.AlertDialog) ScreenDriver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.m_List.getCount());
		assertEquals(list.getString(R.string.ios_retry_position_delete_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theUnpaidPlanKeepsTwentyRetryPositions() {
		RetryPositionRepository repo = new RetryPositionRepository(d.activity, d.activity.m_Application);
		// Twenty-one positions are added with opponent levels 0 to 20. The store keeps twenty, and
		// every kept level is above 0, so the first one added (level 0) is the one dropped.
		for (int i = 0; i < 21; i++) {
			RetryPositionRepository.RetryPositionData data = repo.load();
			RetryPosition pos = new RetryPosition();
			pos.opponentLevel = i;
			assertTrue(repo.addPosition(data, pos, Shogi.SFEN_HIRATE));
		}
		assertEquals(20, repo.load().positions.size());
		for (RetryPosition pos : repo.load().positions) {
			assertTrue(pos.opponentLevel > 0);
		}
	}
}
