/*
 * Robolectric tests that drive the game screen through a ScreenDriver and check the result on the
 * Shogi model, the default shared preferences, saved files and started intents. Each test gets a
 * freshly launched screen. It then taps squares given in shogi notation, presses dialog buttons,
 * or calls the activity directly. Computer replies, clocks, long presses and auto replay are
 * reached by advancing the main looper's virtual clock rather than by real waiting. Tests that
 * need a particular position load it from an SFEN string with startFrom before tapping.
 */
package net.daldalix.shogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.BoardScaleGestureListener;
import unnamed.CertificateParser;

/** The game screen through its own views: taps on the board, its dialogs and its menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** Sente drops a gold on 52 and mates: the pawn on 53 guards it. */
	static final String MATE_BY_DROP = "4k4/9/4P4/9/9/9/9/9/4K4 b G 1";

	ScreenDriver d;
	SharedPreferences prefs;

	@Before
	public void launch() throws Exception {
		// A new driver per test, so no game, dialog or preference state carries over between
		// tests.
		d = ScreenDriver.launch();
		prefs = PreferenceManager.getDefaultSharedPreferences(d.activity);
	}

	int piece(int square) {
		// Maps a two-digit square (tens digit the file, units digit the rank) to a board index.
		// For 76, x = 9 - 7 = 2 and y = 6 - 1 = 5, so file 9 is x 0 and rank 1 is y 0. The value
		// stored there indexes m_pKoma.
		return d.game().m_pBoard[Shogi.xyToPos(9 - square / 10, square % 10 - 1)];
	}

	String message() {
		return d.activity.m_txtMessage.getText().toString();
	}

	@Test
	public void theFirstStartPlaysAgainstTheComputerWhoAnswersAMove() {
		// A first start is expected to be game type 0 with the game already active and both hand
		// icons drawn.
		assertEquals(0, d.game().m_nGameType);
		assertTrue(d.activity.gameActive);
		// both players' icons are drawn: the player's and the computer level's
		assertNotNull(d.board.bottomHandBitmap);
		assertNotNull(d.board.topHandBitmap);
		// After the player's 76 pawn push, the computer's answer has to be on the record already.
		// m_nCur counts from -1, so 1 means two moves were played, and it is the player's turn
		// again waiting for a source square.
		d.move(77, 76);
		assertEquals(1, d.game().m_nCur);
		assertEquals(0, d.game().m_nSide);
		assertEquals(STATUS.WAITING_SRC, d.game().m_nStatus);
		assertEquals(0, d.game().m_pKoma[piece(76)].m_nOwner);
		// a new screen (e.g. after turning the phone) goes on with the same game
		MainActivity again = d.controller.recreate().get();
		assertTrue(again.gameActive);
		assertEquals(1, again.m_Shogi.m_nLast);
		assertTrue(again.m_Shogi.mainActivity == again);
	}

	@Test
	public void aDropMatesAndTheResultIsCountedRatedAndSaved() {
		// These application settings are set before startFrom so the new game picks up auto-save,
		// the starting rating and the check sound type.
		d.activity.m_Application.m_bAutoSave = true;
		d.activity.m_Application.m_nRating = 95;
		d.activity.m_Application.outeSoundType = 2;
		d.startFrom(MATE_BY_DROP, true);
		d.drop("G", 52);
		// the check sound of the chosen type
		assertEquals(1, shadowOf(d.activity.m_Application.soundPool).getResourcePlaybacks(R.raw.oute_2).size());
		assertEquals(0, shadowOf(d.activity.m_Application.soundPool).getResourcePlaybacks(R.raw.oute_1).size());
		AlertDialog result = (AlertDialog) ScreenDriver.dialog();
		assertNotNull(result);
		// Closes the result dialog; the recording and counting below are checked after this press.
		d.press(DialogInterface.BUTTON_POSITIVE);

		Shogi s = d.game();
		// Record status 6 marks this mate as a sente win, matching the action 3 row of the
		// game-end table further down.
		assertEquals(6, s.m_sstRecord.m_pArray[s.m_nLast].m_nStatus);
		assertFalse(d.activity.gameActive);
		assertEquals(1, prefs.getInt("4_RESULT_WIN_1", 0));
		assertEquals(1, prefs.getInt("WIN_COUNT", 0));
		assertTrue(d.activity.m_Application.m_nRating > 95);
		// With auto-save on, exactly one game file is written in the kif directory.
		assertEquals(1, new File(d.activity.getFilesDir(), "kif").list().length);
		// 95 -> 111 reaches the next rank: the certificate screen opens with its string
		Intent cert = shadowOf(d.activity).getNextStartedActivity();
		assertEquals(CertificateActivity.class.getName(), cert.getComponent().getClassName());
		// The certificate extra has to parse into two parts for the certificate screen to show its
		// image.
		assertEquals(2, CertificateParser.parse(cert.getStringExtra("CERT")).length);
		CertificateActivity certificate = Robolectric.buildActivity(CertificateActivity.class, cert).setup().get();
		assertNotNull(((ImageView) certificate.findViewById(R.id.certificateImage)).getDrawable());
		// the rating dialog, then the next menu
		d.press(DialogInterface.BUTTON_POSITIVE);
		assertNotNull(((AlertDialog) ScreenDriver.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
	}

	@Test
	public void optionalPromotionAsksAndPlaysTheChoice() {
		// Each answer starts from the same fresh position. A pawn moving from 24 to 23 enters the
		// promotion zone but can still move on from rank 3, so promotion is optional and the
		// dialog appears.
		for (boolean promote : new boolean[] {true, false}) {
			d.startFrom("4k4/9/9/7P1/9/9/9/9/4K4 b - 1", false);
			d.move(24, 23);
			assertTrue(d.activity.nariDialogShowing);
			d.answerPromotion(promote);
			assertFalse(d.activity.nariDialogShowing);
			assertEquals(promote ? 1 : 0, d.game().m_pKoma[piece(23)].m_bNari);
			assertEquals(1, d.game().m_nCur);
		}
	}

	@Test
	public void closingThePromotionDialogCancelsTheMove() {
		d.startFrom("4k4/9/9/7P1/9/9/9/9/4K4 b - 1", false);
		d.move(24, 23);
		// Closing the dialog instead of answering withdraws the move entirely. The record returns
		// to -1 and the player picks a source square again.
		d.pressInDialog(R.id.btnClose1);
		assertEquals(-1, d.game().m_nCur);
		assertEquals(STATUS.WAITING_SRC, d.game().m_nStatus);
	}

	@Test
	public void theGameTypeDecidesWhoMoves() {
		// With game type 2 both moves come from taps. After 77-76 and 33-34, m_nCur is 1 with no
		// computer move in between.
		d.activity.startGame(2, 1, 1, 0, 0, false, false);
		d.move(77, 76);
		d.move(33, 34);
		assertEquals(1, d.game().m_nCur);
		// With game type 3 the computer plays both sides. Two seconds of looper time must produce
		// at least six moves (m_nLast above 4).
		d.activity.startGame(3, 1, 1, 0, 0, false, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(d.game().m_nLast > 4);
	}

	@Test
	public void illegalTapsSayWhy() {
		// In the starting position, 55 is empty, 33 holds gote's pawn, and sente's knight on 89
		// has both landing squares taken by its own pawns; each tap gives its own message.
		d.tapSquare(5, 5);
		assertEquals(d.activity.getString(R.string.ios_main_mess_non_koma), message());
		d.tapSquare(3, 3);
		assertEquals(d.activity.getString(R.string.ios_main_mess_koma_cant_move_op), message());
		d.tapSquare(8, 9);
		assertEquals(d.activity.getString(R.string.ios_main_mess_koma_cant_move_pos), message());
		// The rook on 55 checks the king on 59 along the open file, so the pawn on 99 cannot move
		// while the king is in check.
		d.startFrom("4k4/9/9/9/4r4/9/9/9/P3K4 b - 1", false);
		d.tapSquare(9, 9);
		assertEquals(d.activity.getString(R.string.ios_main_mess_koma_cant_move_oute), message());
	}

	@Test
	public void resignFromTheMenuLosesAndOffersTheNextGame() {
		AppRun.chooseMenu(openMenuByLongPress(), "resign");
		// The first press confirms the resignation and the second closes the result dialog. Only
		// then are the loss recorded (status 2) and counted.
		d.press(DialogInterface.BUTTON_POSITIVE);
		d.press(DialogInterface.BUTTON_POSITIVE);
		Shogi s = d.game();
		assertEquals(2, s.m_sstRecord.m_pArray[s.m_nLast].m_nStatus);
		assertEquals(1, prefs.getInt("4_RESULT_LOSE_1", 0));
		assertFalse(d.activity.gameActive);
		// "もう一度" starts the same game again, active: it can be resigned again
		d.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(d.game().isPlaying());
		assertEquals(-1, d.game().m_nLast);
		AppRun.chooseMenu(openMenuByLongPress(), "resign");
		d.press(DialogInterface.BUTTON_POSITIVE);
		d.press(DialogInterface.BUTTON_POSITIVE);
		// "先後交代": from the start again, the computer opens as sente and the player answers as gote
		d.press(DialogInterface.BUTTON_NEGATIVE);
		d.settle();
		assertTrue(d.activity.gameActive);
		// m_nLast 0 means the computer, now sente, has already made the first move after settle.
		assertEquals(0, d.game().m_nLast);
		d.move(33, 34);
		// The player's pawn reaching 34 belongs to side 1, showing that the player now plays gote.
		assertEquals(1, d.game().m_pKoma[piece(34)].m_nOwner);
	}

	@Test
	public void withConfirmMoveOnAMoveWaitsForOk() {
		AppRun.chooseMenu(openMenuByLongPress(), "confirm");
		assertTrue(d.activity.m_Application.showPendingMove);
		d.move(77, 76);
		// With confirmation on, the move is held as pending and nothing is recorded. A negative
		// answer drops it; a positive one commits it.
		assertEquals(-1, d.game().m_nLast);
		assertNotNull(d.game().getPendingMove());
		d.press(DialogInterface.BUTTON_NEGATIVE);
		assertNull(d.game().getPendingMove());
		assertEquals(-1, d.game().m_nLast);
		d.move(77, 76);
		d.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, d.game().m_pKoma[piece(76)].m_nOwner);
		assertTrue(d.game().m_nLast >= 0);
	}

	/**
	 * A long press on the board centre opens the board menu. ensureDrawn gives the board a size;
	 * the DOWN event is followed by one second of looper time, past the long-press delay, before
	 * UP. The result must be a list dialog.
	 */
	ScreenDriver openMenuByLongPress() {
		d.ensureDrawn();
		long t = SystemClock.uptimeMillis();
		float x = d.board.getWidth() / 2f;
		float y = d.board.getHeight() / 2f;
		d.board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		d.board.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		assertNotNull(((AlertDialog) ScreenDriver.dialog()).getListView());
		return d;
	}

	@Test
	public void eachGameEndOfTheModelIsRecordedAndCounted() {
		// {dialog action, winner (0 sente, 1 gote, 2 draw), record status, result key}
		Object[][] ends = {
			{1, 1, 2, "LOSE"}, {3, 0, 6, "WIN"}, {5, 2, 5, "DRAW"}, {10, 2, 4, "DRAW"},
			{14, 1, 7, "LOSE"}, {18, 0, 9, "WIN"}, {19, 2, 4, "DRAW"}, {17, 0, 3, null},
		};
		for (Object[] end : ends) {
			// A new game is started for every row so each end is recorded on its own game.
			d.activity.startGame(0, 2, 2, 0, 0, false, false);
			d.settle();
			// The winner is written straight into the model, and the dialog action then records
			// and counts it. Counting the table: LOSE rows with actions 1 and 14 give 2, WIN rows
			// 3 and 18 give 2, DRAW rows 5, 10 and 19 give 3. Action 17 records status 3 but adds
			// to no counter.
			d.game().m_nWinner = (Integer) end[1];
			d.activity.showConfirmDialog((Integer) end[0], "end", "", false);
			d.press(DialogInterface.BUTTON_POSITIVE);
			Shogi s = d.game();
			assertEquals((int) (Integer) end[2], s.m_sstRecord.m_pArray[s.m_nLast].m_nStatus);
			assertFalse(d.activity.gameActive);
		}
		assertEquals(2, prefs.getInt("4_RESULT_WIN_2", 0));
		assertEquals(2, prefs.getInt("4_RESULT_LOSE_2", 0));
		assertEquals(3, prefs.getInt("4_RESULT_DRAW_2", 0));
	}

	@Test
	public void theClockRunsOutThroughTheFrameClock() {
		// With this time setting, 12 seconds of looper time run the player's clock out through the
		// frame clock. That is recorded as status 7, the same as the time-loss row of the table
		// above.
		d.activity.startGame(0, 1, 1, 0, 5, false, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		d.press(DialogInterface.BUTTON_POSITIVE);
		Shogi s = d.game();
		assertEquals(7, s.m_sstRecord.m_pArray[s.m_nLast].m_nStatus);
		assertEquals(1, prefs.getInt("4_RESULT_LOSE_1", 0));
	}

	@Test
	public void tappingAPlayerIconFlipsTheBoardAndTapsFollow() {
		d.ensureDrawn();
		// Tapping halfway between the board's left edge and hand area 0 hits the player icon. This
		// flips the board (m_nDIR 1), and the following square taps must still reach the right
		// squares.
		d.tapAt(d.board.handRects[0].left / 2, d.board.handRects[0].centerY());
		assertEquals(1, d.game().m_nDIR);
		d.move(77, 76);
		assertEquals(0, d.game().m_pKoma[piece(76)].m_nOwner);
	}

	@Test
	public void theRecordStepsRepliesAndIsDeletedFromTheCurrentMove() {
		d.move(77, 76);
		d.move(27, 26);
		Shogi s = d.game();
		// Two player moves plus two computer replies put m_nLast at 3. The previous button then
		// pauses play one move back.
		assertEquals(3, s.m_nLast);
		d.activity.m_btnPrev.performClick();
		assertEquals(STATUS.PAUSE, s.m_nStatus);
		assertEquals(2, s.m_nCur);
		// a fling to the left steps forward while paused
		long t = SystemClock.uptimeMillis();
		// The fling's start and end points and its velocity of -2000 describe a leftward swipe,
		// which steps forward while paused.
		d.board.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0),
				MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 300, 0), -2000, 0);
		assertEquals(3, s.m_nCur);

		// a tap on the left half of the comment area steps back
		android.view.View comment = d.activity.findViewById(R.id.scrollMess);
		comment.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		comment.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		d.settle();
		assertEquals(2, s.m_nCur);

		// Auto replay starts from the first move. Within three seconds it reaches the last move,
		// stops, and its button label returns to the replay text.
		d.activity.m_btnFirst.performClick();
		d.activity.m_btnReplay.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(3, s.m_nCur);
		assertFalse(d.activity.autoReplay);
		assertEquals(d.activity.getString(R.string.main_replay), d.activity.m_btnReplay.getText().toString());

		// The record is moved to its first move, then deleting from there removes every later
		// move, leaving m_nLast and m_nCur both 0.
		d.activity.moveRecord(1, 1, false);
		d.activity.onBoardMenu(MainActivity.MENU_DELETE);
		d.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, s.m_nLast);
		assertEquals(0, s.m_nCur);
	}

	@Test
	public void hintsShowTheComputersMove() {
		d.activity.m_btnHint.performClick();
		assertTrue(d.game().aiHintResult);
		d.move(77, 76);
		// A hint belongs to one position, so the next move clears it.
		assertFalse(d.game().aiHintResult);
		d.game().realtimeHintEnabled = true;
		d.move(27, 26);
		// With real-time hints the hint comes only after REALTIME_HINT_DELAY_MS, and the pending
		// request is cleared once it is shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.REALTIME_HINT_DELAY_MS + 100));
		assertTrue(d.game().aiHintResult);
		assertNull(d.activity.pendingHint);
	}

	@Test
	public void shareSendsTheGame() {
		d.activity.onBoardMenu(MainActivity.MENU_SHARE);
		d.press(DialogInterface.BUTTON_POSITIVE);
		Intent sent = shadowOf(d.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(d.activity.m_sShareTitle));
	}

	@Test
	public void aWonRetryPositionOffersItsList() {
		d.startFrom(MATE_BY_DROP, false);
		// Setting the retry mode before the winning drop makes the result dialog's negative choice
		// open the retry position list.
		d.game().m_nGameMode = Shogi.MODE_RETRY;
		d.drop("G", 52);
		d.press(DialogInterface.BUTTON_POSITIVE);
		d.press(DialogInterface.BUTTON_NEGATIVE);
		Intent list = shadowOf(d.activity).getNextStartedActivity();
		assertEquals(RetryPositionActivity.class.getName(), list.getComponent().getClassName());
	}

	@Test
	public void aPinchShrinksTheBoard() {
		long t = SystemClock.uptimeMillis();
		// The two fingers start 700 pixels apart and close in 20-pixel steps down to 300, twenty
		// moves in all. Board gestures stay off during the pinch and return after the second
		// finger lifts.
		pinch(t, MotionEvent.ACTION_DOWN, 1, 700);
		pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 700);
		for (int span = 680; span >= 300; span -= 20) {
			pinch(t += 20, MotionEvent.ACTION_MOVE, 2, span);
		}
		assertTrue(d.board.gestureDisabled);
		pinch(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 300);
		d.settle();
		assertFalse(d.board.gestureDisabled);
		// The size scale bottoms out at MIN_SCALE however far the fingers close.
		assertEquals(BoardScaleGestureListener.MIN_SCALE, d.board.sizeScale, 0.01f);
	}

	void pinch(long t, int action, int fingers, float span) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			// The fingers sit symmetrically around x 400 at height 300. A span of 700 puts them at
			// 50 and 750.
			coords[i].x = 400 + (i == 0 ? -span : span) / 2;
			coords[i].y = 300;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// Every event of one pinch shares the same down time t, so the gesture detector sees them
		// as one gesture.
		d.board.dispatchTouchEvent(MotionEvent.obtain(t, t, action, fingers, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
	}
}
