package net.daldalix.shogi;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * The app object: settings, levels and ratings, statistics, piece bitmaps and sounds.
 */
public class ShogiApplication extends Application {
	public static ShogiApplication instance;

	/** Drawable ids of the computer's character, by 0-based level. */
	public static int[] levelImages = {};

	public Shogi shogi;
	public Handler handler = new Handler(Looper.getMainLooper());

	// ---- settings (SettingActivity) ----
	public int language = 0;
	public boolean muteInSilentMode = false;
	public int komaOtoVolume = 2;
	public int byoyomiVolume = 2;
	public int bgmVolume = 0;
	public int scVoiceVolume = 2;
	public int soundVolume = 2;
	public int outeSoundType = 0;
	public int komaOtoType = 0;
	public int tapSoundType = 0;
	public boolean komaOtoHide = false;
	public boolean byoyomiVibration = false;
	public int komaImgType = 0;
	public boolean komaGuide = false;
	public boolean useDarkKoma = false;
	public boolean showMovableMark = true;
	public boolean hiyokoDisp = true;
	public boolean balloonDisp = true;
	public boolean balloonTesujiDisp = true;
	public boolean balloonPlayerSide = false;
	public boolean noSleep = true;
	public boolean noSleepReview = false;
	public boolean m_bStatusBarDisp = true;
	public boolean m_bNavBarDisp = true;
	public boolean symbolDisp = true;
	public boolean toryoBtnDisp = true;
	public boolean komaAnim = true;
	public boolean komaEffect = true;
	public boolean showRecommendedMoveArrow = true;
	public boolean bookSearch = true;
	public boolean showNyuugyokuPoints = false;
	public boolean kifInputAutoCommentDisabled = false;
	public boolean rateGameMatta = false;
	public boolean rateGameHint = false;
	public boolean rateGameUpperLimit = false;
	public boolean allGameMattaDisable = false;
	public boolean allGameHintDisable = false;
	public int hintLevel = 35;
	public int hintTime = 0;
	public int nariDialogSide = 0;
	public int messTextSize = 1;
	public int autoPlayWait = 1;
	public int swipeMoveCount = 1;
	public boolean evalGraphWinRate = false;
	public int evalGraphScale = 0;
	public boolean evalGraphFollowBoard = false;
	public int boardRatio = 0;
	public int darkMode = 0;
	public int threadCount = 0;
	public int hintThreadCount = 0;
	public int toryoType = 0;
	public boolean sennichiteSel = false;
	public boolean gameWait = false;
	public String shogiioKey = "";
	public boolean m_bAutoSave = false;
	public boolean showPendingMove = true;
	public int joinRanking = 0;
	public boolean retryPositionAutoRegister = true;
	public boolean useAppBrowser = false;
	public boolean realtimeHelpMode = false;

	// ---- campaign, plan ----
	public String campaignCode = "";
	public int campaignAppKey = 0;
	public int campaignEndDate = 0;
	public int campaignStatus = 0;
	public int planLevel = 0;
	public int unlockMode = 0;

	// ---- statistics ----
	public double m_nRating = 0;
	public int m_nPlayMode = 0;
	public int m_nWinCount = 0;
	public int m_nGameCount = 0;
	public int m_nReviewRequestHour = 0;
	public int[] teaiTable = {};

	// ---- bitmaps ----
	public Bitmap[] komaBitmaps;
	public Bitmap[] komaBitmapsReverse;
	public int komaBitmapType = -1;
	public Bitmap boardBitmap;
	public Bitmap komadaiBitmap;

	// ---- sound ----
	public boolean bgmEnabled = false;
	public boolean bgmPlaying = false;
	public Runnable pendingBgmTask = null;
	public int outeSound1 = 0;
	public int outeSound2 = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static String getRankName(int rating) { return ""; }
	public static void recycleBitmaps(Bitmap[] bitmaps) { }

	public void saveSettings() { }
	public void saveSettings(boolean b) { }
	public void setSettingTouched(boolean b) { }
	public void setReturnFlag(boolean b) { }
	public boolean isDarkMode() { return false; }
	public boolean isPaused() { return false; }
	public void applyMuteSetting() { }
	public void enableRanking() { }
	public void disableRanking() { }
	public void openUrl(Activity activity, String url, boolean b, String title) { }

	public String getLevelName(int level, int flag) { return ""; }
	public int getLevelRating(int level) { return 0; }
	public String getLevelResult(int level) { return ""; }
	public ArrayList<Double> getRatingChanges(int opponentRating, int teai) { return new ArrayList<>(); }
	public int getTeaiIndex(int teaiCode) { return 0; }
	public void countWin(boolean b) { }
	public void countPlay(int playMode, boolean b) { }
	public int getCurrentHour() { return 0; }
	public void saveCertificate(String cert) { }
	public void saveTsumeFav(int day, int level, boolean fav) { }

	public boolean isBitmapsLoaded() { return false; }
	public void loadBitmaps() { }
	public Bitmap getKomaBitmap(int owner, int screenSide, int imageIndex) { return null; }

	public void playClickSound(boolean b) { }
	public void playTapSound(boolean b) { }
	public void playKomaSound(int type, boolean b) { }
	public void playByoyomiSound(int n, boolean b) { }
	public void playVoice(String name) { }
	public void playSound(int soundId, boolean b) { }
	public void fadeBgmVolume(float target, long ms, Runnable done) { }
	public void stopBgm() { }
	public void applyBgmVolume(int level) { }
}
