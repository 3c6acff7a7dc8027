/*
 * Tests for the new-game and restart form. Most open it from the game screen's board menu, fill in
 * its radio buttons, spinners and checkboxes, then press start or back. The form's result is
 * handed back with returnFrom, and the test checks the Shogi model the game screen started and the
 * saved preferences. Two tests build the form directly from an intent with extras, to check the
 * form's own enabling rules and the result intent it returns. click idles the main looper after
 * each click so work posted by the listeners has run before any assertion.
 */
package net.daldalix.shogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.OpeningSelectionDialog;

/** The new-game / restart screen from the game screen's menu, and back to a started game. */
@RunWith(RobolectricTestRunner.class)
public class NewGameActivityTest {
	ScreenDriver d;

	@Before
	public void launch() throws Exception {
		d = ScreenDriver.launch();
	}

	NewGameActivity open(String menuLabel) {
		// The board menu is built for the current game state; the chosen entry then starts the
		// form, which openStarted builds.
		d.activity.settings.showBoardMenu(d.activity.gameActive);
		d.chooseListItem(menuLabel);
		return d.openStarted(NewGameActivity.class);
	}

	static void click(NewGameActivity s, int id) {
		s.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aHandicapGameAgainstTheComputerStartsFromTheForm() {
		NewGameActivity s = open(d.activity.getString(R.string.main_menu_new_game));
		click(s, R.id.radioGameTypeSente0);
		// The gote radio button here plus the handicap spinner relabel the gote side as 上手.
		click(s, R.id.radioGameTypeGote1);
		((Spinner) s.findViewById(R.id.spinnerLevelGote)).setSelection(4);
		((Spinner) s.findViewById(R.id.spinnerTeai)).setSelection(4);
		((Spinner) s.findViewById(R.id.spinnerTimeType)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(s.getString(R.string.ios_new_game_lbl_uwate), ((TextView) s.findViewById(R.id.txtGote)).getText().toString());
		click(s, R.id.btnStart);
		d.returnFrom(s);
		Shogi g = d.game();
		assertEquals(0, g.m_nGameType);
		// Spinner positions carry straight into the model: handicap 4 gives m_nStartIdx 4 and time
		// type 2 gives m_nTimeType 2. The gote level spinner at 4 gives m_nLevel[1] 5, one higher.
		assertEquals(4, g.m_nStartIdx);
		assertEquals(5, g.m_nLevel[1]);
		assertEquals(2, g.m_nTimeType);
		// 飛車落ち: the computer (上手, gote) moved first
		assertEquals(0, g.m_nLast);
		assertEquals(1, g.m_sstRecord.m_pArray[0].m_nSrcOwner);
		// The handicap choice is saved under GS_TEAI; -9 only tells an absent key apart from any
		// real index.
		assertEquals(4, PreferenceManager.getDefaultSharedPreferences(d.activity).getInt("GS_TEAI", -9));
	}

	@Test
	public void aRestartInTsumeModeMakesTheSideToMoveTheAttacker() {
		d.startFrom(MainActivityTest.MATE_BY_DROP, false);
		NewGameActivity s = open(d.activity.getString(R.string.main_menu_restart));
		// a position put on the board and not yet played counts as a new start (FROM_EDIT_BOARD)
		assertEquals(s.getString(R.string.game_setting_start), ((TextView) s.findViewById(R.id.btnStart)).getText().toString());
		// A position loaded from a string has no handicap, so the handicap spinner is off.
		assertFalse(s.findViewById(R.id.spinnerTeai).isEnabled());
		click(s, R.id.chk_tsume_mode);
		// In tsume mode the side to move attacks and the computer defends, so the form turns off
		// the two-player choice for gote.
		assertFalse(s.findViewById(R.id.radioGameTypeGote0).isEnabled());
		click(s, R.id.btnStart);
		d.returnFrom(s);
		assertTrue(d.game().isTsumeMode());
		// A start index of -1 means the game began from m_sStartBoard rather than a handicap, and
		// a tsume game is never rated.
		assertEquals(-1, d.game().m_nStartIdx);
		assertEquals(MainActivityTest.MATE_BY_DROP, d.game().m_sStartBoard);
		assertFalse(d.game().m_bRatingTarget);
		d.drop("G", 52);
		// Mating with the drop brings up the tsume result dialog, recognised by its favourite
		// checkbox.
		assertNotNull(ScreenDriver.dialog().findViewById(R.id.chkFav));
	}

	@Test
	public void aPositionInCheckOffersNoTsumeMode() {
		// The gote rook on 58 checks the sente king on 59, and a position already in check cannot
		// be used as a tsume.
		d.startFrom("4k4/9/9/9/9/9/9/4r4/4K4 b G 1", false);
		NewGameActivity s = open(d.activity.getString(R.string.main_menu_restart));
		assertFalse(s.findViewById(R.id.chk_tsume_mode).isEnabled());
		assertEquals(View.VISIBLE, s.findViewById(R.id.txt_tsume_mode_note).getVisibility());
	}

	@Test
	public void backStartsNothing() {
		Shogi g = d.game();
		String board = g.getSFEN();
		NewGameActivity s = open(d.activity.getString(R.string.main_menu_new_game));
		click(s, R.id.btnBack);
		assertTrue(s.isFinishing());
		d.returnFrom(s);
		// Comparing the SFEN before and after shows that back left the game untouched.
		assertEquals(board, g.getSFEN());
	}

	@Test
	public void theFormKeepsSuggestionsOutOfRatedGamesAndKifInputToTwoPlayers() {
		// The form starts as a rated game against the computer with suggestions off; the rating
		// note must not be empty.
		Intent intent = new Intent().putExtra("GAME_TYPE", 0).putExtra("SUGGEST_MODE", false).putExtra("RATING_TARGET", true);
		NewGameActivity s = Robolectric.buildActivity(NewGameActivity.class, intent).setup().get();
		View rating = s.findViewById(R.id.chkRatingGame);
		assertTrue(((TextView) s.findViewById(R.id.txtRateNote)).getText().length() > 0);
		click(s, R.id.chkSuggestMode);
		// Turning suggestions on hides and disables the rated choice, and KIF input stays disabled
		// until a two-player type is chosen.
		assertEquals(View.GONE, rating.getVisibility());
		assertFalse(rating.isEnabled());
		assertFalse(s.findViewById(R.id.chkKifInputMode).isEnabled());
		click(s, R.id.radioGameTypeGote0);
		// The two-player choice for gote makes the form report game type 2, which enables KIF
		// input.
		assertEquals(2, s.getGameType());
		assertTrue(s.findViewById(R.id.chkKifInputMode).isEnabled());
		click(s, R.id.chkKifInputMode);
		click(s, R.id.btnStart);
		Intent result = shadowOf(s).getResultIntent();
		assertTrue(result.getBooleanExtra("KIF_INPUT_MODE", false));
		// the game screen starts no rated game with suggestions, and KIF input only for two players
		d.activity.startGameWith(result.getExtras(), false);
		assertFalse(d.game().m_bRatingTarget);
		assertTrue(d.game().m_bKifBranchInputMode);
	}

	@Test
	public void anIncompatibleOpeningRefusesStartAndTheDialogChoiceShowsOnTheForm() {
		// A gote form of 1 combined with castle 6 cannot be played together. Start leaves the form
		// open and shows the opening dialog instead, with its OK button disabled.
		Intent intent = new Intent().putExtra("GAME_TYPE", 0).putExtra("FORM_GOTE", 1).putExtra("CASTLE_GOTE", 6);
		NewGameActivity s = Robolectric.buildActivity(NewGameActivity.class, intent).setup().get();
		click(s, R.id.btnStart);
		assertFalse(s.isFinishing());
		OpeningSelectionDialog dialog = (OpeningSelectionDialog) s.getSupportFragmentManager().findFragmentByTag("opening_selection");
		AlertDialog alert = (AlertDialog) dialog.getDialog();
		assertFalse(alert.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		for (Object b : dialog.castleButtons) {
			// Each castle button carries its index as its tag; choosing index 3 makes the
			// combination valid and enables OK.
			if ((int) ((View) b).getTag() == 3) {
				((View) b).performClick();
			}
		}
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String[] forms = s.getResources().getStringArray(R.array.form_array);
		assertEquals(forms[3], ((TextView) s.findViewById(R.id.txtOpeningCastleGote)).getText().toString());
		click(s, R.id.btnStart);
		// The form shows the chosen castle's name, and the result intent carries the same index 3.
		assertEquals(3, shadowOf(s).getResultIntent().getIntExtra("CASTLE_GOTE", -1));
	}
}
