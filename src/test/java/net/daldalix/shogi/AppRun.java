package net.daldalix.shogi;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.DialogInterface;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: starts the app as the phone would, plays the lines of the file named by
 * -Dtaps (README: "Start the app"), and writes what the screen shows to target/app-run.png,
 * target/app-run-dialog.png (when a dialog is open) and target/app-run.txt. Without -Dtaps it
 * only starts and shoots, which makes it the start's smoke test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppRun {

	@Test
	public void run() throws Exception {
		// background tasks (server requests) run as they are started, so their answer is on screen at the next line
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ScreenDriver d = ScreenDriver.launch();
		String taps = System.getProperty("taps", "");
		if (!taps.isEmpty()) {
			List<String> lines = Files.readAllLines(new File(taps).toPath(), StandardCharsets.UTF_8);
			for (String line : lines) {
				play(d, line.trim());
			}
		}
		File out = new File("target");
		android.app.Activity shown = screen != null ? screen : d.activity;
		ScreenDriver.shoot(shown.getWindow().getDecorView(), new File(out, "app-run.png"));
		Dialog dialog = ScreenDriver.dialog();
		if (dialog != null) {
			ScreenDriver.shoot(dialog.getWindow().getDecorView(), new File(out, "app-run-dialog.png"));
		}
		String texts = d.texts(shown);
		Files.write(new File(out, "app-run.txt").toPath(), texts.getBytes(StandardCharsets.UTF_8));
		System.out.println(texts);
		assertNotNull(d.game().m_nStatus);
	}

	/** One line of a taps file. */
	public static void play(ScreenDriver d, String line) throws Exception {
		if (line.isEmpty() || line.startsWith("#")) {
			return;
		}
		String[] w = line.split("\\s+");
		if (screen != null && playOnScreen(d, w)) {
			return;
		}
		switch (w[0]) {
		case "drop":
			d.drop(w[1], Integer.parseInt(w[2]));
			return;
		case "tap":
			d.tapSquare(Integer.parseInt(w[1]) / 10, Integer.parseInt(w[1]) % 10);
			return;
		case "yes":
		case "ok":
			d.press(DialogInterface.BUTTON_POSITIVE);
			followScreens(d);
			return;
		case "no":
			d.press(DialogInterface.BUTTON_NEGATIVE);
			followScreens(d);
			return;
		case "other":
			d.press(DialogInterface.BUTTON_NEUTRAL);
			followScreens(d);
			return;
		case "clip":
			((android.content.ClipboardManager) d.activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
					.setPrimaryClip(android.content.ClipData.newPlainText("kifu", line.substring(5).replace("\\n", "\n")));
			return;
		case "comment":
			android.view.View comment = d.activity.findViewById(R.id.scrollMess);
			comment.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
			comment.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
			break;
		case "click":
			int clicked = d.activity.getResources().getIdentifier(w[1], "id", d.activity.getPackageName());
			(ScreenDriver.dialog() != null ? ScreenDriver.dialog().findViewById(clicked) : d.activity.findViewById(clicked)).performClick();
			return;
		case "icon":
			d.ensureDrawn();
			d.tapAt(d.board.handRects[0].left - d.board.handRects[0].height() / 2, d.board.handRects[0].centerY());
			return;
		case "fling":
			d.fling(w[1].equals("left"));
			return;
		case "item":
			((android.app.AlertDialog) ScreenDriver.dialog()).getListView().performItemClick(null, Integer.parseInt(w[1]), 0);
			break;
		case "promote":
		case "stay":
			d.answerPromotion(w[0].equals("promote"));
			return;
		case "first":
			d.activity.moveRecord(-1, 1, false);
			break;
		case "last":
			d.activity.moveRecord(d.game().m_nLast, 1, false);
			break;
		case "back":
			d.activity.moveRecord(-1, 0, false);
			break;
		case "forward":
			d.activity.moveRecord(1, 0, false);
			break;
		case "menu":
			d.activity.settings.showBoardMenu(d.activity.gameActive);
			chooseMenu(d, w[1]);
			followScreens(d);
			break;
		case "wait":
			// on the wall clock too, for the answers of the friend match's sockets
			for (int ms = Integer.parseInt(w[1]); ms > 0; ms -= 100) {
				org.robolectric.shadows.ShadowLooper.idleMainLooper(Math.min(ms, 100), java.util.concurrent.TimeUnit.MILLISECONDS);
				Thread.sleep(Math.min(ms, 100));
			}
			break;
		default:
			if (w.length == 2 && w[0].matches("[1-9][1-9]") && w[1].matches("[1-9][1-9]")) {
				d.move(Integer.parseInt(w[0]), Integer.parseInt(w[1]));
				return;
			}
			throw new IllegalArgumentException("taps line: " + line);
		}
		d.settle();
	}

	public static final String[] MENU_WORDS = {"resign", "hint", "share", "delete", "tsume", "retry", "settings", "beginner",
		"paste", "campaign", "newgame", "restart", "endgame", "confirm", "confirmoff", "friend", "undo"};
	public static final int[] MENU_LABELS = {R.string.main_resign, R.string.main_hint,
		R.string.main_menu_share, R.string.main_menu_delete, R.string.main_menu_tsume,
		R.string.main_menu_retry, R.string.main_menu_settings, R.string.main_menu_beginner,
		R.string.main_menu_paste, R.string.campaign_title, R.string.main_menu_new_game, R.string.main_menu_restart, R.string.main_menu_endgame,
		R.string.main_menu_confirm_move_on, R.string.main_menu_confirm_move_off, R.string.match_menu_friend_match, R.string.match_menu_undo};

	/** The screen that the game screen opened for a choice, while it is open. */
	static android.app.Activity screen;

	/** A screen that the game screen started for a result comes up, and the next lines act on it. */
	static void followScreens(ScreenDriver d) throws Exception {
		org.robolectric.shadows.ShadowActivity.IntentForResult started = org.robolectric.Shadows.shadowOf(d.activity).peekNextStartedActivityForResult();
		if (started != null && started.intent.getComponent() != null) {
			screen = d.openStarted(Class.forName(started.intent.getComponent().getClassName()).asSubclass(android.app.Activity.class));
		}
	}

	/**
	 * A line on that screen: "row N" taps row N of its list, "item N" picks entry N of the list
	 * dialog on top, "click ID" clicks the view of that id (a button, box or radio), "select ID N"
	 * picks position N of a spinner. When the screen closes, its choice goes back to the game.
	 */
	static boolean playOnScreen(ScreenDriver d, String[] w) throws Exception {
		int id = w.length > 1 ? screen.getResources().getIdentifier(w[1], "id", screen.getPackageName()) : 0;
		switch (w[0]) {
		case "row":
			android.widget.ListView list = find(screen.getWindow().getDecorView());
			int row = Integer.parseInt(w[1]);
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
			break;
		case "hold":
			android.widget.ListView held = find(screen.getWindow().getDecorView());
			held.getOnItemLongClickListener().onItemLongClick(held, null, Integer.parseInt(w[1]), 0);
			break;
		case "item":
			((android.app.AlertDialog) ScreenDriver.dialog()).getListView().performItemClick(null, Integer.parseInt(w[1]), 0);
			break;
		case "click":
			screen.findViewById(id).performClick();
			break;
		case "type":
			((android.widget.TextView) screen.findViewById(id)).setText(w.length > 2 ? w[2] : "");
			break;
		case "select":
			((android.widget.Spinner) screen.findViewById(id)).setSelection(Integer.parseInt(w[2]));
			break;
		case "yes":
		case "no":
			d.press(w[0].equals("yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
			break;
		default:
			return false;
		}
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		if (screen.isFinishing()) {
			d.returnFrom(screen);
			screen = null;
		}
		return true;
	}

	static android.widget.ListView find(android.view.View v) {
		if (v instanceof android.widget.ListView) {
			return (android.widget.ListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.widget.ListView l = find(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** Picks the board menu's entry named by one of MENU_WORDS. */
	public static void chooseMenu(ScreenDriver d, String word) {
		int i = java.util.Arrays.asList(MENU_WORDS).indexOf(word);
		if (i < 0) {
			throw new IllegalArgumentException("menu word: " + word);
		}
		d.chooseListItem(d.activity.getString(MENU_LABELS[i]));
	}
}
