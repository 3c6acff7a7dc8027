package net.daldalix.shogi;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.AppContextHolder;
import unnamed.TsumeProgress;
import unnamed.DelayedTask;
import unnamed.RankingListener;
import unnamed.RankingRequestTask;
import unnamed.SoundPlayer;

/**
 * The app object: settings, levels and ratings, statistics, piece bitmaps and sounds.
 */
public class ShogiApplication extends Application {
	private static final String LOG_TAG = "Shogi#ShogiApplication";

	public static ShogiApplication instance;

	/** コンピュータのレベル数 */
	public static final int LEVEL_NUM = 40;
	/** 音量 0..3 の再生音量 */
	public static final float[] VOLUMES = {0.0f, 0.3f, 0.6f, 1.0f};

	/** Drawable ids of the computer's character, by 0-based level (five levels share one image). */
	public static int[] levelImages = new int[LEVEL_NUM];
	static {
		int[] images = {R.drawable.lv_1, R.drawable.lv_2, R.drawable.lv_3, R.drawable.lv_4,
				R.drawable.lv_5, R.drawable.lv_6, R.drawable.lv_7, R.drawable.lv_8};
		for (int i = 0; i < LEVEL_NUM; i++) {
			levelImages[i] = images[i / 5];
		}
	}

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
	/** Confirm move: a move waits for the player's OK, drawn as the pending move. */
	public boolean showPendingMove = false;
	public int joinRanking = 0;
	public boolean retryPositionAutoRegister = true;
	public boolean useAppBrowser = false;
	public boolean realtimeHelpMode = false;
	public boolean settingTouched = false;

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
	/** 駒落ちSpinnerの位置 → 駒落ちコード (teai_array と同じ順) */
	public int[] teaiTable = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};

	// ---- bitmaps ----
	/** Upright pieces: index owner * 16 + image index. */
	public Bitmap[] komaBitmaps;
	/** The same pieces turned 180 degrees, for the far side of the board. */
	public Bitmap[] komaBitmapsReverse;
	public int komaBitmapType = -1;
	public Bitmap boardBitmap;
	public Bitmap komadaiBitmap;

	// ---- sound ----
	public SoundPool soundPool;
	public int[] komaSounds;
	public int[] tapSounds;
	public int byoyomiSound = 0;
	public int outeSound1 = 0;
	public int outeSound2 = 0;
	public int soundWin = 0;
	public int soundUndo = 0;
	public SoundPlayer soundPlayer;
	/** マナーモードで消音中 */
	public boolean muted = false;
	public MediaPlayer bgmPlayer;
	public float bgmCurrentVolume = 0;
	public boolean bgmEnabled = false;
	public boolean bgmPlaying = false;
	public Runnable pendingBgmTask = null;

	// ---- screens ----
	/** No screen of the app is in the foreground. */
	public boolean paused = true;
	/** The next pause is an in-app screen change. */
	public boolean returnFlag = false;

	private SharedPreferences m_Prefs;
	private SharedPreferences.Editor m_Editor;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppContextHolder.context = getApplicationContext();

		m_Prefs = PreferenceManager.getDefaultSharedPreferences(this);
		syncSettings();
		m_nRating = Util.getDouble(m_Prefs, "RATING", 0.0);
		m_nWinCount = m_Prefs.getInt("WIN_COUNT", 0);
		m_nGameCount = m_Prefs.getInt("GAME_COUNT", 0);
		m_nReviewRequestHour = m_Prefs.getInt("REVIEW_REQUEST_HOUR", 0);
		settingTouched = m_Prefs.getBoolean("SETTING_TOUCHED", false);
		campaignCode = m_Prefs.getString("CAMPAIGN_0_CD", "");
		campaignAppKey = m_Prefs.getInt("CAMPAIGN_0_APPKEY", 0);
		campaignEndDate = m_Prefs.getInt("CAMPAIGN_0_ENDDATE", 0);
		campaignStatus = m_Prefs.getInt("CAMPAIGN_0_STATUS", 0);

		shogi = new Shogi();
		shogi.app = this;
		shogi.m_Context = getApplicationContext();
		shogi.m_nDIR = m_Prefs.getInt("SETTING_BOARD_DIR", 0);
		shogi.realtimeHintEnabled = realtimeHelpMode;

		loadSounds();
		bgmEnabled = bgmVolume > 0;
		bgmCurrentVolume = VOLUMES[bgmVolume];
		applyMuteSetting();

		// 棋譜中継のアラーム (設定は setAlarmManager が読む)
		try {
			Util.setAlarmManager(this);
		} catch (SecurityException e) {
			Logger.e(LOG_TAG, "setAlarmManager() not allowed", e);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// 設定

	/**
	 * Every setting of the settings screen under its key: read while m_Editor is null, written
	 * into m_Editor otherwise. One list for both ways, so a key cannot differ between them.
	 */
	private void syncSettings() {
		language = num("SETTING_LANGUAGE", language);
		muteInSilentMode = bool("SETTING_MUTE_IN_SILENT_MODE", muteInSilentMode);
		komaOtoVolume = num("SETTING_KOMA_OTO_VOLUME", komaOtoVolume);
		byoyomiVolume = num("SETTING_BYOYOMI_VOLUME", byoyomiVolume);
		bgmVolume = num("SETTING_BGM_VOLUME", bgmVolume);
		scVoiceVolume = num("SETTING_SC_VOICE_VOLUME", scVoiceVolume);
		soundVolume = num("SETTING_SOUND_VOLUME", soundVolume);
		outeSoundType = num("SETTING_OUTE_SOUND_TYPE", outeSoundType);
		komaOtoType = num("SETTING_KOMA_OTO_TYPE", komaOtoType);
		tapSoundType = num("SETTING_TAP_SOUND_TYPE", tapSoundType);
		komaOtoHide = bool("SETTING_KOMA_OTO_HIDE", komaOtoHide);
		byoyomiVibration = bool("SETTING_BYOYOMI_VIBRATION", byoyomiVibration);
		komaImgType = num("SETTING_KOMA_IMG_TYPE", komaImgType);
		komaGuide = bool("SETTING_KOMA_GUIDE", komaGuide);
		useDarkKoma = bool("SETTING_USE_DARK_KOMA", useDarkKoma);
		showMovableMark = bool("SETTING_SHOW_MOVABLE_MARK", showMovableMark);
		hiyokoDisp = bool("SETTING_HIYOKO_DISP", hiyokoDisp);
		balloonDisp = bool("SETTING_BALLOON_DISP", balloonDisp);
		balloonTesujiDisp = bool("SETTING_BALLOON_TESUJI_DISP", balloonTesujiDisp);
		balloonPlayerSide = bool("SETTING_BALLOON_PLAYER_SIDE", balloonPlayerSide);
		noSleep = bool("SETTING_NO_SLEEP", noSleep);
		noSleepReview = bool("SETTING_NO_SLEEP_REVIEW", noSleepReview);
		m_bStatusBarDisp = bool("SETTING_STATUS_BAR_DISP", m_bStatusBarDisp);
		m_bNavBarDisp = bool("SETTING_NAV_BAR_DISP", m_bNavBarDisp);
		symbolDisp = bool("SETTING_SYMBOL_DISP", symbolDisp);
		toryoBtnDisp = bool("SETTING_TORYO_BTN_DISP", toryoBtnDisp);
		komaAnim = bool("SETTING_KOMA_ANIM", komaAnim);
		komaEffect = bool("SETTING_KOMA_EFFECT", komaEffect);
		showRecommendedMoveArrow = bool("SETTING_SHOW_RECOMMENDED_MOVE_ARROW", showRecommendedMoveArrow);
		bookSearch = bool("SETTING_BOOK_SEARCH", bookSearch);
		showNyuugyokuPoints = bool("SETTING_SHOW_NYUUGYOKU_POINTS", showNyuugyokuPoints);
		kifInputAutoCommentDisabled = bool("SETTING_KIF_INPUT_AUTO_COMMENT_DISABLED", kifInputAutoCommentDisabled);
		rateGameMatta = bool("SETTING_RATE_GAME_MATTA", rateGameMatta);
		rateGameHint = bool("SETTING_RATE_GAME_HINT", rateGameHint);
		rateGameUpperLimit = bool("SETTING_RATE_GAME_UPPER_LIMIT", rateGameUpperLimit);
		allGameMattaDisable = bool("SETTING_ALL_GAME_MATTA_DISABLE", allGameMattaDisable);
		allGameHintDisable = bool("SETTING_ALL_GAME_HINT_DISABLE", allGameHintDisable);
		hintLevel = num("SETTING_HINT_LEVEL", hintLevel);
		hintTime = num("SETTING_HINT_TIME", hintTime);
		nariDialogSide = num("SETTING_NARI_DIALOG_SIDE", nariDialogSide);
		messTextSize = num("SETTING_MESS_TEXT_SIZE", messTextSize);
		autoPlayWait = num("SETTING_AUTO_PLAY_WAIT", autoPlayWait);
		swipeMoveCount = num("SETTING_SWIPE_MOVE_COUNT", swipeMoveCount);
		evalGraphWinRate = bool("SETTING_EVAL_GRAPH_WIN_RATE", evalGraphWinRate);
		evalGraphScale = num("SETTING_EVAL_GRAPH_SCALE", evalGraphScale);
		evalGraphFollowBoard = bool("SETTING_EVAL_GRAPH_FOLLOW_BOARD", evalGraphFollowBoard);
		boardRatio = num("SETTING_BOARD_RATIO", boardRatio);
		darkMode = num("SETTING_DARK_MODE", darkMode);
		threadCount = num("SETTING_THREAD_COUNT", threadCount);
		hintThreadCount = num("SETTING_HINT_THREAD_COUNT", hintThreadCount);
		toryoType = num("SETTING_TORYO_TYPE", toryoType);
		sennichiteSel = bool("SETTING_SENNICHITE_SEL", sennichiteSel);
		gameWait = bool("SETTING_GAME_WAIT", gameWait);
		shogiioKey = str("SETTING_SHOGIIO_KEY", shogiioKey);
		m_bAutoSave = bool("SETTING_AUTO_SAVE", m_bAutoSave);
		joinRanking = num("SETTING_JOIN_RANKING", joinRanking);
		retryPositionAutoRegister = bool("SETTING_RETRY_POSITION_AUTO_REGISTER", retryPositionAutoRegister);
		useAppBrowser = bool("SETTING_USE_APP_BROWSER", useAppBrowser);
		realtimeHelpMode = bool("REALTIME_HELP_MODE", realtimeHelpMode);
		showPendingMove = bool("SETTING_SHOW_PENDING_MOVE", showPendingMove);
	}

	private int num(String key, int value) {
		if (m_Editor != null) {
			m_Editor.putInt(key, value);
			return value;
		}
		return m_Prefs.getInt(key, value);
	}

	private boolean bool(String key, boolean value) {
		if (m_Editor != null) {
			m_Editor.putBoolean(key, value);
			return value;
		}
		return m_Prefs.getBoolean(key, value);
	}

	private String str(String key, String value) {
		if (m_Editor != null) {
			m_Editor.putString(key, value);
			return value;
		}
		return m_Prefs.getString(key, value);
	}

	public void saveSettings() {
		saveSettings(false);
	}

	/** Saves every setting; with bBoardDir also the board direction of the game. */
	public void saveSettings(boolean bBoardDir) {
		m_Editor = m_Prefs.edit();
		syncSettings();
		if (bBoardDir && shogi != null) {
			m_Editor.putInt("SETTING_BOARD_DIR", shogi.m_nDIR);
		}
		m_Editor.commit();
		m_Editor = null;
	}

	public void setSettingTouched(boolean b) {
		settingTouched = b;
		m_Prefs.edit().putBoolean("SETTING_TOUCHED", b).commit();
	}

	public void setReturnFlag(boolean b) {
		returnFlag = b;
	}

	public boolean isDarkMode() {
		switch (darkMode) {
			case 1:
				return true;
			case 2:
				return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
						== Configuration.UI_MODE_NIGHT_YES;
			default:
				return false;
		}
	}

	public boolean isPaused() {
		return paused;
	}

	/** Called by every screen's onResume. */
	public void onScreenResumed() {
		paused = false;
		returnFlag = false;
		applyMuteSetting();
		if (bgmEnabled && !bgmPlaying && pendingBgmTask == null) {
			pendingBgmTask = new DelayedTask(this, 1);
			handler.postDelayed(pendingBgmTask, 500);
		}
	}

	/** Called by every screen's onPause: BGM pauses unless the app only changes screens. */
	public void onScreenPaused() {
		paused = true;
		if (returnFlag) {
			returnFlag = false;
		} else {
			pauseBgm();
		}
	}

	public void applyMuteSetting() {
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		muted = muteInSilentMode && am != null && am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
		if (muted) {
			pauseBgm();
		}
	}

	/** ランキング参加: まだ登録していなければ今のレーティングで登録する */
	public void enableRanking() {
		joinRanking = 1;
		if (m_Prefs.getString("RANKING_ID", "").isEmpty()) {
			sendRanking();
		}
	}

	/** The rating to the ranking server (request 0) under RANKING_ID ("" joins); the id it answers is stored. */
	private void sendRanking() {
		RankingRequestTask task = new RankingRequestTask(0, (int) m_nRating, 1, m_Prefs.getString("RANKING_ID", ""));
		task.mListener = (RankingListener) (result, ranking, total, id) -> {
			if (result == 0) {
				m_Prefs.edit().putString("RANKING_ID", id).commit();
			}
		};
		task.execute();
	}

	public void disableRanking() {
		joinRanking = 0;
	}

	/** Opens url in a browser (there is no in-app browser, so useAppBrowser opens it the same way). */
	public void openUrl(Activity activity, String url, boolean b, String title) {
		Logger.d(LOG_TAG, "openUrl() " + title + " " + url);
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Util.toast(activity, url);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// レベル・段級・レーティング

	/** flag 0: the level_array entry ("レベル1"); otherwise the short form ("Lv1"). */
	public String getLevelName(int level, int flag) {
		String name = getResources().getStringArray(R.array.level_array)[level - 1];
		return flag == 0 ? name : name.replace("レベル", "Lv");
	}

	/** Rating of computer level 1..40: 0 for level 1, 70 more for each level. */
	public int getLevelRating(int level) {
		return (level - 1) * 70;
	}

	/** 段級名: 100 points per kyu from 15級 (below 100) to 1級, then 150 per dan from 初段 (1500). */
	public static String getRankName(int rating) {
		String[] ranks = AppContextHolder.context.getResources().getStringArray(R.array.rank_names);
		int idx = rating < 1500 ? Math.max(0, rating / 100) : 15 + (rating - 1500) / 150;
		return ranks[Math.min(idx, ranks.length - 1)];
	}

	/** The wins, losses and draws against a level (1-based), or "" before the first game. */
	public String getLevelResult(int level) {
		int win = m_Prefs.getInt("4_RESULT_WIN_" + level, 0);
		int lose = m_Prefs.getInt("4_RESULT_LOSE_" + level, 0);
		int draw = m_Prefs.getInt("4_RESULT_DRAW_" + level, 0);
		if (win + lose + draw == 0) {
			return "";
		}
		return getString(R.string.level_result, win, lose, draw);
	}

	/**
	 * Rating changes against an opponent: [0] on a win, [1] on a draw, [2] on a loss, by the Elo
	 * rule with K = 32. The handicap is already part of opponentRating.
	 */
	public ArrayList<Double> getRatingChanges(int opponentRating, int teai) {
		double expected = 1.0 / (1.0 + Math.pow(10.0, (opponentRating - m_nRating) / 400.0));
		ArrayList<Double> list = new ArrayList<>();
		for (double score : new double[] {1.0, 0.5, 0.0}) {
			list.add(Math.round(32.0 * (score - expected) * 10.0) / 10.0);
		}
		return list;
	}

	/** Spinner position of a handicap code; 17 counts as 平手. */
	public int getTeaiIndex(int teaiCode) {
		for (int i = 0; i < teaiTable.length; i++) {
			if (teaiTable[i] == teaiCode) {
				return i;
			}
		}
		return 0;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// 成績

	/** Counts a win (the review request looks at it), unless the game was already reported. */
	public void countWin(boolean bReported) {
		if (bReported) {
			return;
		}
		m_nWinCount++;
		m_Prefs.edit().putInt("WIN_COUNT", m_nWinCount).commit();
	}

	/** Counts a game of any mode, unless it was already reported. */
	public void countPlay(int playMode, boolean bReported) {
		if (bReported) {
			return;
		}
		m_nGameCount++;
		m_Prefs.edit().putInt("GAME_COUNT", m_nGameCount).commit();
	}

	/** Counts a game against a computer level (1-based): result > 0 win, < 0 loss, 0 draw. */
	public void addLevelResult(int level, int result) {
		String key = result > 0 ? "4_RESULT_WIN_" : result < 0 ? "4_RESULT_LOSE_" : "4_RESULT_DRAW_";
		int rensho = result > 0 ? m_Prefs.getInt("RENSHO", 0) + 1 : 0;
		m_Prefs.edit()
				.putInt(key + level, m_Prefs.getInt(key + level, 0) + 1)
				.putInt("RENSHO", rensho)
				.putInt("RENSHO_MAX", Math.max(rensho, m_Prefs.getInt("RENSHO_MAX", 0)))
				.commit();
	}

	/** Adds a rated game's rating change; while in the ranking, the new rating goes to it. */
	public void addRating(double change) {
		m_nRating += change;
		SharedPreferences.Editor editor = m_Prefs.edit();
		Util.putDouble(editor, "RATING", m_nRating);
		editor.putInt("RATING_GAME_COUNT", m_Prefs.getInt("RATING_GAME_COUNT", 0) + 1);
		editor.commit();
		if (joinRanking == 1) {
			sendRanking();
		}
	}

	/** Hours since 1970, for the review request's 24-hour wait. */
	public int getCurrentHour() {
		return (int) (System.currentTimeMillis() / 3600000L);
	}

	/** Keeps a rank certificate (CERT_0, CERT_1, ...). */
	public void saveCertificate(String cert) {
		int count = m_Prefs.getInt("CERT_SIZE", 0);
		m_Prefs.edit().putString("CERT_" + count, cert).putInt("CERT_SIZE", count + 1).commit();
	}

	/** The favourite levels of a day's tsume: TF_<day>, one bit per level (0 = none). */
	public int getTsumeFav(int day) {
		return m_Prefs.getInt("TF_" + day, 0);
	}

	public void saveTsumeFav(int day, int level, boolean fav) {
		int bits = fav ? getTsumeFav(day) | (1 << level) : getTsumeFav(day) & ~(1 << level);
		m_Prefs.edit().putInt("TF_" + day, bits).commit();
	}

	/** A day's tsume was tried at a level: TA_<day> holds TsumeProgress.levelFlag bits. */
	public void markTsumeAttempted(int day, int level) {
		int mask = m_Prefs.getInt("TA_" + day, 0) | TsumeProgress.levelFlag(level);
		m_Prefs.edit().putInt("TA_" + day, mask).commit();
	}

	/**
	 * A day's tsume was solved at a level: TR<level>_<day>, the best time in seconds
	 * TT<level>_<day>, and a first clear counted in TR_COUNT_<level>.
	 */
	public void saveTsumeCleared(int day, int level, int seconds) {
		String key = "TR" + level + "_" + day;
		String time = "TT" + level + "_" + day;
		SharedPreferences.Editor editor = m_Prefs.edit().putBoolean(key, true);
		if (!m_Prefs.getBoolean(key, false)) {
			editor.putInt("TR_COUNT_" + level, m_Prefs.getInt("TR_COUNT_" + level, 0) + 1);
		}
		int best = m_Prefs.getInt(time, -1);
		editor.putInt(time, best < 0 ? seconds : Math.min(best, seconds));
		editor.commit();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// 画像

	public static void recycleBitmaps(Bitmap[] bitmaps) {
		if (bitmaps == null) {
			return;
		}
		for (Bitmap bitmap : bitmaps) {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}

	public boolean isBitmapsLoaded() {
		return komaBitmaps != null && boardBitmap != null && komaBitmapType == komaImgType;
	}

	/** Loads piece set komaImgType (images k<set>_000..015), the board and the piece stand. */
	public void loadBitmaps() {
		Resources res = getResources();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inScaled = false;
		Matrix turn = new Matrix();
		turn.postRotate(180);
		// 後手の駒は暗くして先手と見分ける
		ColorMatrix cm = new ColorMatrix();
		cm.setScale(0.6f, 0.6f, 0.6f, 1.0f);
		Paint dark = new Paint();
		dark.setColorFilter(new ColorMatrixColorFilter(cm));

		int set = Math.max(0, Math.min(6, komaImgType));
		komaBitmaps = new Bitmap[32];
		komaBitmapsReverse = new Bitmap[32];
		for (int i = 0; i < 16; i++) {
			int id = res.getIdentifier(String.format(Locale.US, "k%d_%03d", set + 1, i), "drawable", getPackageName());
			Bitmap b = BitmapFactory.decodeResource(res, id, opt);
			Bitmap gote = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
			new Canvas(gote).drawBitmap(b, 0, 0, dark);
			komaBitmaps[i] = b;
			komaBitmaps[16 + i] = gote;
			komaBitmapsReverse[i] = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), turn, true);
			komaBitmapsReverse[16 + i] = Bitmap.createBitmap(gote, 0, 0, b.getWidth(), b.getHeight(), turn, true);
		}
		boardBitmap = BitmapFactory.decodeResource(res, R.drawable.board, opt);
		komadaiBitmap = BitmapFactory.decodeResource(res, R.drawable.komadai, opt);
		komaBitmapType = komaImgType;
	}

	/** The piece of owner (0/1) as drawn on screen side screenSide (1 = far side, turned). */
	public Bitmap getKomaBitmap(int owner, int screenSide, int imageIndex) {
		if (!isBitmapsLoaded()) {
			loadBitmaps();
		}
		return (screenSide == 0 ? komaBitmaps : komaBitmapsReverse)[(owner & 1) * 16 + imageIndex];
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// 音

	private void loadSounds() {
		soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
		komaSounds = new int[] {soundPool.load(this, R.raw.koma_0, 1), soundPool.load(this, R.raw.koma_1, 1),
				soundPool.load(this, R.raw.koma_2, 1)};
		tapSounds = new int[] {soundPool.load(this, R.raw.tap_0, 1), soundPool.load(this, R.raw.tap_1, 1)};
		byoyomiSound = soundPool.load(this, R.raw.byoyomi, 1);
		outeSound1 = soundPool.load(this, R.raw.oute_1, 1);
		outeSound2 = soundPool.load(this, R.raw.oute_2, 1);
		soundWin = soundPool.load(this, R.raw.win, 1);
		soundUndo = soundPool.load(this, R.raw.undo, 1);
		soundPlayer = new SoundPlayer(this);
	}

	private void play(int soundId, int volume) {
		if (muted || volume <= 0) {
			return;
		}
		float v = VOLUMES[volume];
		soundPool.play(soundId, v, v, 1, 0, 1.0f);
	}

	/** Piece sound of type (-1: the chosen type); b false plays nothing. */
	public void playKomaSound(int type, boolean b) {
		if (b) {
			play(komaSounds[type < 0 ? komaOtoType : type], komaOtoVolume);
		}
	}

	public void playTapSound(boolean b) {
		if (b) {
			play(tapSounds[tapSoundType], soundVolume);
		}
	}

	public void playClickSound(boolean b) {
		playTapSound(b);
	}

	public void playByoyomiSound(int n, boolean b) {
		if (!b) {
			return;
		}
		if (byoyomiVibration) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(200);
			}
		}
		play(byoyomiSound, byoyomiVolume);
	}

	/** 戦法・囲いの名前の音声 */
	public void playVoice(String name) {
		if (muted || scVoiceVolume <= 0) {
			return;
		}
		soundPlayer.volume = VOLUMES[scVoiceVolume];
		soundPlayer.play(name);
	}

	/** A sound loaded here (outeSound1, soundWin, ...) at the general volume. */
	public void playSound(int soundId, boolean b) {
		if (b) {
			play(soundId, soundVolume);
		}
	}

	private void setBgmVolume(float volume) {
		bgmCurrentVolume = volume;
		if (bgmPlayer != null) {
			bgmPlayer.setVolume(volume, volume);
		}
	}

	/** Changes the BGM volume over ms milliseconds, then runs done. */
	public void fadeBgmVolume(float target, long ms, Runnable done) {
		final float from = bgmCurrentVolume;
		for (int i = 1; i <= 10; i++) {
			final float volume = from + (target - from) * i / 10;
			handler.postDelayed(() -> setBgmVolume(volume), ms * i / 10);
		}
		if (done != null) {
			handler.postDelayed(done, ms);
		}
	}

	/** Plays BGM at volume level 0..3 at once (0 stops it). */
	public void applyBgmVolume(int level) {
		bgmEnabled = level > 0;
		setBgmVolume(VOLUMES[level]);
		if (bgmEnabled) {
			resumeBgm();
		} else {
			stopBgm();
		}
	}

	/** Starts the BGM, or goes on where it paused. */
	public void resumeBgm() {
		if (!bgmEnabled || bgmPlaying || muted) {
			return;
		}
		if (bgmPlayer == null) {
			bgmPlayer = MediaPlayer.create(this, R.raw.bgm);
			if (bgmPlayer == null) {
				return;
			}
			bgmPlayer.setLooping(true);
		}
		bgmPlayer.setVolume(bgmCurrentVolume, bgmCurrentVolume);
		bgmPlayer.start();
		bgmPlaying = true;
	}

	private void cancelPendingBgm() {
		if (pendingBgmTask != null) {
			handler.removeCallbacks(pendingBgmTask);
			pendingBgmTask = null;
		}
	}

	public void pauseBgm() {
		cancelPendingBgm();
		if (bgmPlayer != null && bgmPlaying) {
			bgmPlayer.pause();
		}
		bgmPlaying = false;
	}

	public void stopBgm() {
		cancelPendingBgm();
		if (bgmPlayer != null) {
			try {
				bgmPlayer.stop();
			} catch (IllegalStateException ignored) {
			}
			bgmPlayer.release();
			bgmPlayer = null;
		}
		bgmPlaying = false;
	}
}
