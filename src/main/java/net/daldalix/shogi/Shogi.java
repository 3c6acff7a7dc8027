package net.daldalix.shogi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The game: board, hands, rules, record, clocks, modes and the hooks to the game screen.
 */
public class Shogi {

	// ---- board and pieces ----
	public static final String[] komaNames = {
		"玉", "飛", "角", "金", "銀", "桂", "香", "歩",
		"王", "龍", "馬", "金", "全", "圭", "杏", "と"
	};
	/** Time controls, in the order of the time-type spinners (time_type_array). */
	public static final String[] timeTypes = {};

	public short[] m_pBoard = new short[111];
	public ShogiKoma[] m_pKoma = new ShogiKoma[40];
	public ShogiKoma[] m_pKomaPrev = new ShogiKoma[40];
	public int m_nKomaNum = 0;
	public int[][] m_nMochigoma = new int[2][8];
	public int m_nSide = 0;
	public int m_nDIR = 0;
	public int m_nStartIdx = 0;
	public String m_sStartBoard = "";
	public boolean m_bOute = false;
	public ShogiSST m_sst = new ShogiSST(600);

	// ---- selection ----
	public short moveKomaIndex = 255;
	public short moveMochigoma = 255;
	public short moveDstPos = 255;
	public boolean canNari = false;
	public boolean moveNari = false;
	public ShogiSSTCell m_sstCellPlayerMove = null;

	// ---- game state ----
	public STATUS m_nStatus = STATUS.WAITING_SRC;
	public int m_nGameType = 0;
	public int[] m_nLevel = {1, 1};
	public int m_nTimeType = 0;
	public int m_nMattaCount = 0;
	public boolean m_bMainActivitySet = false;
	public boolean m_bRatingTarget = false;
	public String m_sPlayerNameSente = "";
	public String m_sPlayerNameGote = "";
	public String m_sGameName = "";

	// ---- modes ----
	public int m_nTsumeDateIdx = 0;
	public int m_nTsumeLevel = 0;
	public boolean m_bTsumeFav = false;
	public boolean m_bTsumeHintMode = false;
	public int m_nEndGameDateIdx = 0;
	public int m_nEndGameLevel = 0;
	public boolean m_bEndGameHintMode = false;
	public long m_nRetryPositionId = 0;
	public boolean m_bRetryPositionHintMode = false;
	public boolean syncInProgress = false;
	public boolean resumePending = false;
	public boolean matchInProgress = false;
	public boolean matchWaiting = false;
	public boolean peerDisconnected = false;
	public boolean matchFinished = false;

	// ---- computer player and hints ----
	public EngineController m_Controller = null;
	public int m_nAIMode = 0;
	public boolean aiHintResult = false;
	public ShogiSSTCell aiResultSST = null;
	public boolean m_bSuggestMode = false;
	public int m_nSuggestionStatus = -1;
	public ShogiSST m_sstSuggestions = new ShogiSST(16);
	public boolean realtimeHintEnabled = false;
	public int[] m_nEval = new int[3000];
	public int[] m_nAIEval = new int[3000];
	public String m_sBook = "";

	// ---- record ----
	public ShogiSST m_sstRecord = new ShogiSST(3000);
	public int m_nCur = -1;
	public int m_nLast = -1;
	public int m_nNumber = 0;
	public int[] m_RecordTime = new int[3000];
	public String[] m_sComent = new String[3000];
	public String[] m_sMemo = new String[3000];
	public String[] m_sKifCommand = new String[3000];
	public int[] m_nRecFlag = new int[3000];
	public boolean m_bKifBranch = false;
	public String m_sKifBranchSnapshot = null;
	public int m_nBranchMode = 0;
	public boolean m_bKifBranchInputMode = false;

	// ---- clocks ----
	public int m_nLeftTime = 0;
	public int m_nTotalTimeSente = 0;
	public int m_nTotalTimeGote = 0;

	// ---- drawing state ----
	public boolean m_bRequestDrawBoard = false;
	public int m_nKomaMoveAnimCounter = 0;
	public int m_nKomaPutEffectCounter = 0;
	public boolean m_bKomaPutEffectPending = false;
	public String[] murmur = new String[2];
	public int[] murmurCounter = {-1, -1};
	public String popupMessage = null;
	public int popupMessageCounter = 0;
	public boolean m_bTopSideReverse = false;

	// ---- links ----
	public MainActivity mainActivity;
	public ShogiApplication app;
	public Context m_Context;

	public static int posToX(int pos) {
		return (pos - 11) % 10;
	}

	public static int posToY(int pos) {
		return (pos - 11) / 10;
	}

	public static short xyToPos(int x, int y) {
		return (short) (11 + 10 * y + x);
	}

	public static boolean isOpeningSelectionCompatible(int strategy, int castle) {
		return true;
	}

	public static String updateKIFString(String text, String game, String sente, String gote) {
		return null;
	}

	public boolean usesOuForGote() { return false; }
	public void initTeai(int startIdx, String board, int n) { }
	public void resetGame() { }
	public void updatePosition() { }
	public ShogiSSTCell findLegalMove(ShogiSSTCell cell) { return null; }
	public boolean applyMove(ShogiSSTCell cell, String tag) { return false; }
	public ArrayList<Integer> getMovablePositions() { return new ArrayList<>(); }
	public void selectMochigoma(short kind, int side) { }
	public void onSrcSelected() { }
	public void doMove() { }
	public void cancelMove() { }
	public void clearSelection() { }
	public ShogiSSTCell getPendingMove() { return null; }
	public void playMove(ShogiSSTCell cell, boolean b) { }
	public String getUSI(short[] sst) { return ""; }
	public boolean getSSTFromUSI(short[] sst, String usi) { return false; }

	public boolean isPlaying() { return false; }
	public boolean isPlayerTurn() { return false; }
	public boolean isGameOver() { return false; }
	public boolean canResumeByTouch() { return false; }
	public void resumeFromPause() { }
	public void onBoardTouched() { }
	public void onDialogClosed() { }
	public void endGame(short code) { }
	public void setGameResult(short code) { }
	public void giveUp() { }
	public void restartGame() { }
	public String getPlayerName(int side) { return ""; }
	public String getPlayerLabel(int side) { return ""; }
	public String getSideLabel(int side) { return ""; }
	public int getPlayerIconResId(int gameType, int player, int lv0, int lv1) { return 0; }
	public int getOpponentRating(int teai, int level, boolean komaWatashi, int computerSide) { return 0; }
	public boolean isTsumeMode() { return false; }
	public boolean isEndGameMode() { return false; }
	public boolean isRetryPositionMode() { return false; }
	public boolean isTsumeAnswerMode() { return false; }
	public boolean isOnlineMatch() { return false; }
	public void startLessonGame(int a, int b, String url, String title, int c) { }
	public void onKifuLoaded(int kind, int sourceId, String url, String text, String title) { }
	public void onPeerReconnected() { }
	public void onPeerDisconnected() { }
	public void reportError(int level, String tag, String msg) { }
	public void logError(String where, String msg, Throwable t) { }
	public void setWriteLog(int n, String path) { }

	public boolean canContinueAI(int n) { return false; }
	public boolean canShowHint() { return false; }
	public boolean isRealtimeHintAvailable() { return false; }
	public void showRealtimeHint(int n) { }
	public boolean canAnalyze() { return false; }
	public void stopEngine() { }
	public void startOpponentTurn() { }
	public int getStrategyNameArray(String[] out, int n) { return 0; }

	public void goToMove(int move, boolean b) { }
	public void stepForward() { }
	public void stopReplay() { }
	public boolean hasRecord() { return false; }
	public String getKifuText(int n) { return ""; }
	public String getKifuText() { return ""; }
	public String getKifuTitle(int n) { return ""; }
	public void saveKifu(String name, String text, boolean b) { }
	public String getAutoSaveFileName() { return ""; }
	public List<String> getKifCommandArgs() { return new ArrayList<>(); }
	public boolean hasKIFBranch() { return false; }
	public boolean syncKIFBranch() { return false; }
	public boolean deleteKIFBranchFromMove(int move, short[] sst, int[] cur, String[] kifu, int[] last) { return false; }
	public boolean restoreKIFBranch(short[] sst, int[] cur, String[] kifu, int last) { return false; }
	public void refreshRecordView() { }

	public void updateTimers() { }
	public void stopClock() { }
	public void refreshClock() { }

	public boolean isBoardVisible() { return false; }
	public void refresh() { }
	public void refreshEvaluation() { }
}
