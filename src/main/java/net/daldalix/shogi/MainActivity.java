package net.daldalix.shogi;

import android.app.AlertDialog;
import android.view.View;

import unnamed.BaseActivity;

/**
 * The game screen: the board, the record, the clocks and the game's dialogs. The app's start.
 */
public class MainActivity extends BaseActivity {

	/** The board menu and the replay settings of the game screen. */
	public static class BoardSettings {
		public int replaySpeed = 0;
		public int replayMode = 0;

		public void showBoardMenu(boolean gameActive) { }
	}

	public Shogi m_Shogi;
	public ShogiApplication m_Application;
	public BoardSettings settings = new BoardSettings();

	public AlertDialog m_dlg = null;
	public boolean m_bBackKeyDisable = false;
	public AlertDialog nariDialog = null;
	public boolean nariDialogShowing = false;
	public boolean showingHint = false;
	public Runnable pendingHint = null;

	public int frameCount = 0;
	public boolean paused = false;
	public boolean autoReplay = false;
	public int replayTicks = 0;

	public boolean gameActive = false;
	public boolean inForeground = false;
	public boolean m_bGiveUpPending = false;
	public boolean m_bCountErrorAppealReported = false;
	public String m_sShareTitle = "";
	public String m_sShareText = "";

	public void showAlertDialog(AlertDialog dialog) { }
	public void showConfirmDialog(int action, String title, String msg, boolean flag) { }
	public void dispQueryNariDialog(View layout) { }
	public void closePopups() { }

	public void showMessage(String msg) { }
	public void clearMessage() { }
	public void updateTitle(String title) { }
	public void updateStatusBar() { }
	public void showHint(boolean show) { }
	public void refreshHint() { }

	public void requestRedraw() { }
	public void refreshBoard() { }
	public void refreshViews() { }
	public void refreshRecordList() { }
	public void scrollRecord(int mode) { }
	public void updateControls() { }
	public void moveRecord(int step, int mode, boolean b) { }
	public void onBoardDirectionChanged() { }
	public void updateWaitingState(Boolean waiting) { }

	public void finishGame() { }
	public int getGameResult(int action) { return -100; }
	public String[] getRatingTexts(int result) { return new String[] {"", ""}; }
	public void showTsumeAnswerResult(int dateIdx) { }
	public void showNextMenu(int n) { }
	public void requestReview() { }
	public void stopEngine() { }
	public void stopClock() { }
	public void resumeGame() { }
	public void resetGame() { }
	public void showDisconnectNotice() { }
	public void hideDisconnectNotice() { }
}
