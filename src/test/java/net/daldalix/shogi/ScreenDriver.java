package net.daldalix.shogi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the game screen as a person would: starts the manifest's launcher activity, taps squares
 * and hand pieces on the board view (from its own geometry), presses dialog buttons, and shoots
 * and reads the screen.
 */
public final class ScreenDriver {
	public static final String[] KINDS = {"K", "R", "B", "G", "S", "N", "L", "P"};

	public final MainActivity activity;
	public final ShogiBoardView board;
	public ActivityController<MainActivity> controller;

	public ScreenDriver(MainActivity activity) {
		this.activity = activity;
		this.board = activity.m_BoardView;
	}

	/** Starts the launcher activity of the manifest, as the phone's home screen does. */
	public static ScreenDriver launch() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(context, info.activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<MainActivity> cls = (Class<MainActivity>) Class.forName(info.activityInfo.name);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(cls, intent).setup();
		ScreenDriver driver = new ScreenDriver(controller.get());
		driver.controller = controller;
		driver.settle();
		return driver;
	}

	public Shogi game() {
		return activity.m_Shogi;
	}

	/** Lets time pass so the frame clock, posted tasks and the computer's answer run. */
	public void settle() {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (game().m_nStatus != STATUS.THINKING && game().m_nKomaMoveAnimCounter == 0 && game().m_nKomaPutEffectCounter == 0) {
				break;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The board must have been drawn once for its geometry (and its taps) to exist. */
	public void ensureDrawn() {
		if (board.handRects[0] == null) {
			board.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.AT_MOST));
			if (board.getWidth() == 0) {
				board.layout(0, 0, board.getMeasuredWidth(), board.getMeasuredHeight());
			}
			board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	public void tapAt(float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
		board.dispatchTouchEvent(down);
		board.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		settle();
	}

	/** A fling across the board, leftward or rightward, as a finger makes it (down, moves, up). */
	public void fling(boolean left) {
		ensureDrawn();
		float x = board.getWidth() / 2f, y = board.getHeight() / 2f, dx = left ? -60 : 60;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 3; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x + i * dx, y, 0);
			board.dispatchTouchEvent(e);
			e.recycle();
		}
		settle();
	}

	/** Taps the square named as in a record: suji 1-9 from the right, dan 1-9 from the top. */
	public void tapSquare(int suji, int dan) {
		ensureDrawn();
		int x = 9 - suji;
		int y = dan - 1;
		if (game().m_nDIR == 1) {
			x = 8 - x;
			y = 8 - y;
		}
		tapAt(board.marginLeft + (x + 0.5f) * board.cellWidth, board.marginTop + (y + 0.5f) * board.cellHeight);
	}

	/** Taps a piece kind (1 rook .. 7 pawn) in the hand of side (0 sente, 1 gote). */
	public void tapHand(int side, int kind) {
		ensureDrawn();
		int strip = (game().m_nDIR == 0) == (side == 0) ? 0 : 1;
		float w = board.handRects[strip].width() / 7.0f;
		tapAt(board.handRects[strip].left + (kind - 0.5f) * w, board.handRects[strip].centerY());
	}

	/** Starts a game of the player (sente) against the computer from an SFEN position. */
	public void startFrom(String sfen, boolean rated) {
		game().m_sStartBoard = sfen;
		activity.startGame(0, 1, 1, -1, 0, rated, false);
		settle();
	}

	public void move(int from, int to) {
		tapSquare(from / 10, from % 10);
		tapSquare(to / 10, to % 10);
	}

	public void drop(String kind, int to) {
		tapHand(game().m_nSide, kindOf(kind));
		tapSquare(to / 10, to % 10);
	}

	public static int kindOf(String letter) {
		for (int i = 1; i < KINDS.length; i++) {
			if (KINDS[i].equalsIgnoreCase(letter)) {
				return i;
			}
		}
		throw new IllegalArgumentException("piece letter: " + letter);
	}

	/** The screen that the game screen started for a result last, built and shown. */
	public <T extends android.app.Activity> T openStarted(Class<T> cls) {
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		if (!cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		// as on the phone, the game screen pauses under the screen it opened and resumes when it closes
		controller.pause();
		T screen = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** A finished screen's result goes back to the game screen, as Android hands it over. */
	public void returnFrom(android.app.Activity screen) {
		shadowOf(activity).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		controller.resume();
		settle();
	}

	/** The dialog on top, or null. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Presses a button of the alert dialog on top (DialogInterface.BUTTON_POSITIVE etc.). */
	public void press(int which) {
		((AlertDialog) dialog()).getButton(which).performClick();
		settle();
	}

	/** Clicks a view of the dialog on top by id, e.g. the promotion dialog's buttons. */
	public void pressInDialog(int id) {
		dialog().findViewById(id).performClick();
		settle();
	}

	/** Answers the promotion dialog: the choice button whose tag is the wanted choice. */
	public void answerPromotion(boolean promote) {
		View first = dialog().findViewById(R.id.btnNari1);
		pressInDialog(Boolean.valueOf(promote).equals(first.getTag()) ? R.id.btnNari1 : R.id.btnNari2);
	}

	/** Picks the entry with this label in the list dialog on top (the board menu). */
	public void chooseListItem(String label) {
		ListView list = ((AlertDialog) dialog()).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				settle();
				return;
			}
		}
		throw new IllegalArgumentException("no list entry: " + label);
	}

	/** The texts that the screen (and the dialog on top and the last toast) shows. */
	public String texts() {
		return texts(activity);
	}

	/** The texts of a screen, the dialog on top and the last toast. */
	public String texts(android.app.Activity screen) {
		StringBuilder sb = new StringBuilder();
		collect(screen.getWindow().getDecorView(), sb);
		if ((screen.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
			sb.append("[status bar hidden]\n");
		}
		Dialog d = dialog();
		if (d != null) {
			sb.append("[dialog]\n");
			collect(d.getWindow().getDecorView(), sb);
		}
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			sb.append("[toast] ").append(toast).append('\n');
		}
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Draws a window's views into a PNG. */
	public static void shoot(View root, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
