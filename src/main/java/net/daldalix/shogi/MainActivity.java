package net.daldalix.shogi;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import unnamed.BaseActivity;
import unnamed.CertificateParser;
import unnamed.FrameTimer;
import unnamed.MatchActionTask;
import unnamed.MatchManager;
import unnamed.SiteFetchTask;

/**
 * The game screen: the board, the record, the clocks and the game's dialogs. The app's start.
 */
public class MainActivity extends BaseActivity {

	/** The board menu and the replay settings of the game screen. */
	public static class BoardSettings {
		public int replayMode = 0;
		/** The screen whose menu this is. */
		public MainActivity owner;

		public void showBoardMenu(boolean gameActive) {
			if (owner != null) {
				owner.openBoardMenu(gameActive);
			}
		}
	}

	/** Board menu entries. */
	public static final int MENU_RESIGN = 0;
	public static final int MENU_HINT = 1;
	public static final int MENU_SHARE = 3;
	public static final int MENU_DELETE = 4;
	public static final int MENU_TSUME = 6;
	public static final int MENU_RETRY = 7;
	public static final int MENU_SETTINGS = 8;
	public static final int MENU_BEGINNER = 9;
	public static final int MENU_CAMPAIGN = 20;
	public static final int MENU_PASTE = 21;
	public static final int MENU_CONFIRM_MOVE = 22;
	public static final int MENU_NEW_GAME = 10;
	public static final int MENU_RESTART = 11;
	public static final int MENU_ENDGAME = 12;
	public static final int MENU_FRIEND_MATCH = 30;
	public static final int MENU_MATCH_UNDO = 31;

	/** Request codes of the screens that hand a choice back to onActivityResult. */
	public static final int REQ_NEW_GAME = 1;
	public static final int REQ_RESTART = 2;
	public static final int REQ_ENDGAME = 3;
	public static final int REQ_TSUME = 4;
	public static final int REQ_RETRY = 5;
	/** FriendMatchActivity: its result starts the friend match. */
	public static final int REQ_FRIEND_MATCH = 6;

	/** The new-game screen's extras that the saved game settings keep, each as GS_<extra>. */
	public static final String[] GAME_INT_SETTINGS = {"GAME_TYPE", "LEVEL_SENTE", "LEVEL_GOTE", "FORM_SENTE", "FORM_GOTE", "CASTLE_SENTE", "CASTLE_GOTE", "TEAI", "TIME_TYPE"};
	public static final String[] GAME_BOOL_SETTINGS = {"KOMA_WATASHI", "SUGGEST_MODE", "RATING_TARGET", "FURIGOMA", "RANDOM_BOOK", "KIF_INPUT_MODE"};

	/** A lost game is kept for a retry from this many plies before its end. */
	public static final int RETRY_BACK_PLIES = 10;

	/** Dialog actions of ActionDialogListener that end a game; the others ask yes or no. */
	public static final int[] RESULT_ACTIONS = {1, 2, 3, 5, 10, 11, 14, 16, 17, 18, 19, 20};

	/** How long the player's turn waits before the realtime hint shows. */
	public static final long REALTIME_HINT_DELAY_MS = 3000;

	/** The game object that the first game was set up for (a new process brings a new one). */
	public static Shogi s_SetUpGame = null;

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

	public ShogiBoardView m_BoardView;
	public KifCommentLayout m_CommentLayout;
	public KifCommentScrollView m_CommentScroll;
	public TextView m_txtTitle;
	public TextView m_txtStatus;
	public TextView m_txtClock;
	public TextView m_txtMessage;
	public TextView m_txtComment;
	public Button m_btnFirst;
	public Button m_btnPrev;
	public Button m_btnReplay;
	public Button m_btnNext;
	public Button m_btnLast;
	public Button m_btnHint;
	public Button m_btnResign;
	public AlertDialog m_MenuDialog = null;
	public FrameTimer m_FrameTimer;
	public final Handler m_Handler = new Handler(Looper.getMainLooper());
	/** The position the realtime hint was last scheduled for. */
	public String m_sHintKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		m_Application = ShogiApplication.instance;
		m_Shogi = m_Application.shogi;
		m_Shogi.mainActivity = this;
		m_Shogi.app = m_Application;
		m_Shogi.m_Context = this;
		m_Shogi.m_bMainActivitySet = true;
		settings.owner = this;

		// 盤は最初の描画より前に app と game を持つ
		m_BoardView = findViewById(R.id.boardView);
		m_BoardView.app = m_Application;
		m_BoardView.game = m_Shogi;
		m_BoardView.setMainActivity(this);

		m_CommentLayout = findViewById(R.id.layoutKifComment);
		m_CommentScroll = findViewById(R.id.scrollMessHorizontal);
		m_txtTitle = findViewById(R.id.txtGameTitle);
		m_txtStatus = findViewById(R.id.txtStatus);
		m_txtClock = findViewById(R.id.txtClock);
		m_txtMessage = findViewById(R.id.txtMessage);
		m_txtComment = findViewById(R.id.txtComment);
		m_btnFirst = findViewById(R.id.btnFirst);
		m_btnPrev = findViewById(R.id.btnPrev);
		m_btnReplay = findViewById(R.id.btnReplay);
		m_btnNext = findViewById(R.id.btnNext);
		m_btnLast = findViewById(R.id.btnLast);
		m_btnHint = findViewById(R.id.btnHint);
		m_btnResign = findViewById(R.id.btnResign);

		m_btnFirst.setOnClickListener(v -> moveRecord(-1, 1, false));
		m_btnPrev.setOnClickListener(v -> moveRecord(-1, 0, false));
		m_btnNext.setOnClickListener(v -> moveRecord(1, 0, false));
		m_btnLast.setOnClickListener(v -> moveRecord(m_Shogi.m_nLast, 1, false));
		m_btnReplay.setOnClickListener(v -> toggleAutoReplay());
		m_btnHint.setOnClickListener(v -> requestHint());
		m_btnResign.setOnClickListener(v -> confirmResign());
		findViewById(R.id.btnMenu).setOnClickListener(v -> settings.showBoardMenu(gameActive));
		findViewById(R.id.btnKifCommentScroll).setOnClickListener(v -> {
			m_CommentScroll.scrollingEnabled = !m_CommentScroll.scrollingEnabled;
			m_CommentScroll.requestLayout();
		});

		// コメント欄のタップで棋譜を進め戻し、長押しと盤の長押しで盤メニューを開く
		BoardGestureListener gestures = new BoardGestureListener(this);
		// コメントの手にレッスンのリンクがあれば、タップでそのレッスンを勧める
		GestureDetector commentDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				gestures.onLongPress(e);
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return offerLessonLink() || gestures.onSingleTapUp(e);
			}
		});
		findViewById(R.id.scrollMess).setOnTouchListener((v, e) -> {
			commentDetector.onTouchEvent(e);
			return false;
		});
		GestureDetector boardDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				gestures.onLongPress(e);
			}
		});
		m_BoardView.setOnTouchListener((v, e) -> {
			boardDetector.onTouchEvent(e);
			return false;
		});

		m_FrameTimer = new FrameTimer(this);

		if (s_SetUpGame != m_Shogi) {
			s_SetUpGame = m_Shogi;
			startGameFromSavedSettings();
		} else {
			gameActive = !m_Shogi.isGameOver();
		}
		m_BoardView.loadHandBitmaps();
		refreshViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		inForeground = true;
		m_FrameTimer.start();
		// 友達対局の接続を確かめる（切れていればつなぎ直し、つながっていれば同期）
		if (m_Shogi.onlineMatch != null) {
			m_Shogi.onlineMatch.peer.callbackExecutor.execute(new MatchActionTask(m_Shogi.onlineMatch.peer, 2));
		}
		refreshViews();
	}

	/** The bars follow the settings, as on the other screens. */
	@Override
	public int getLayoutVariant() {
		return 2;
	}

	@Override
	protected void onPause() {
		inForeground = false;
		m_FrameTimer.stop();
		cancelRealtimeHint();
		m_sHintKey = "";
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		m_FrameTimer.stop();
		if (m_Shogi.mainActivity == this) {
			m_Shogi.mainActivity = null;
			m_Shogi.m_Context = getApplicationContext();
			m_Shogi.m_bMainActivitySet = false;
		}
		super.onDestroy();
	}

	// ---- starting a game ----

	/** The game of the saved game settings (GS_*): by default the player (sente) against the computer. */
	public void startGameFromSavedSettings() {
		startGameWith(getSavedGameSettings(), false);
	}

	/** The saved game settings (GS_<extra>) as the new-game screen's extras. */
	public Bundle getSavedGameSettings() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		Bundle settings = new Bundle();
		for (String key : GAME_INT_SETTINGS) {
			settings.putInt(key, pref.getInt("GS_" + key, key.startsWith("LEVEL") ? 1 : 0));
		}
		for (String key : GAME_BOOL_SETTINGS) {
			settings.putBoolean(key, pref.getBoolean("GS_" + key, false));
		}
		return settings;
	}

	/**
	 * Starts the game that the new-game screen's extras name. A restart starts from the position
	 * on the board, keeps its handicap and is never rated; in tsume mode the side to move attacks
	 * and the computer defends. Furigoma may turn an even game's sides round; a rated game has no
	 * suggestions; KIF input mode is for two players only.
	 */
	public void startGameWith(Bundle s, boolean restart) {
		Shogi shogi = m_Shogi;
		int type = s.getInt("GAME_TYPE");
		int[] level = {s.getInt("LEVEL_SENTE", 1), s.getInt("LEVEL_GOTE", 1)};
		int[] strategy = {s.getInt("FORM_SENTE"), s.getInt("FORM_GOTE")};
		int[] castle = {s.getInt("CASTLE_SENTE"), s.getInt("CASTLE_GOTE")};
		int teai = s.getInt("TEAI");
		boolean tsume = restart && s.getBoolean("TSUME_MODE");
		if (restart) {
			shogi.m_sStartBoard = shogi.getSFEN();
			teai = shogi.isHandicapStart() ? -2 : -1;
		}
		if (tsume) {
			type = shogi.m_nSide;
		}
		boolean handicap = (teai > 0 && teai != 17) || teai == -2;
		if (!restart && s.getBoolean("FURIGOMA") && !handicap && type < 2 && new Random().nextBoolean()) {
			type ^= 1;
			level = new int[] {level[1], level[0]};
			strategy = new int[] {strategy[1], strategy[0]};
			castle = new int[] {castle[1], castle[0]};
		}
		shogi.m_nStrategy = strategy;
		shogi.m_nCastle = castle;
		shogi.m_bKomaWatashi = s.getBoolean("KOMA_WATASHI") && handicap;
		shogi.m_bRandomBook = s.getBoolean("RANDOM_BOOK");
		shogi.m_bKifBranchInputMode = s.getBoolean("KIF_INPUT_MODE") && type == 2;
		boolean suggest = s.getBoolean("SUGGEST_MODE") && !tsume;
		startGame(type, level[0], level[1], teai, s.getInt("TIME_TYPE"), s.getBoolean("RATING_TARGET") && !suggest && !restart, suggest);
		if (tsume) {
			shogi.m_nGameMode = Shogi.MODE_TSUME;
			shogi.m_nTsumeDateIdx = -1;
		}
	}

	/** The new-game screen: mode 0 with the saved settings, mode 1 (restart) with the current game's. */
	public void openNewGame(int mode) {
		Shogi shogi = m_Shogi;
		Bundle extras = getSavedGameSettings();
		if (mode == 1) {
			int[] ints = {shogi.m_nGameType, shogi.m_nLevel[0], shogi.m_nLevel[1], shogi.m_nStrategy[0], shogi.m_nStrategy[1],
					shogi.m_nCastle[0], shogi.m_nCastle[1], shogi.m_nStartIdx, shogi.m_nTimeType};
			boolean[] bools = {shogi.m_bKomaWatashi, shogi.m_bSuggestMode, shogi.m_bRatingTarget, false, shogi.m_bRandomBook, shogi.m_bKifBranchInputMode};
			for (int i = 0; i < ints.length; i++) {
				extras.putInt(GAME_INT_SETTINGS[i], ints[i]);
			}
			for (int i = 0; i < bools.length; i++) {
				extras.putBoolean(GAME_BOOL_SETTINGS[i], bools[i]);
			}
			// 対局せずに盤に置いた局面 (SFEN から始まって一手もない) からの開始
			extras.putBoolean("FROM_EDIT_BOARD", shogi.m_nStartIdx == -1 && shogi.m_nLast < 0);
		}
		extras.putInt("MODE", mode);
		startActivityForResult(new Intent(this, NewGameActivity.class).putExtras(extras), mode == 0 ? REQ_NEW_GAME : REQ_RESTART);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQ_NEW_GAME:
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			for (String key : GAME_INT_SETTINGS) {
				editor.putInt("GS_" + key, data.getIntExtra(key, 0));
			}
			for (String key : GAME_BOOL_SETTINGS) {
				editor.putBoolean("GS_" + key, data.getBooleanExtra(key, false));
			}
			editor.commit();
			startGameFromSavedSettings();
			break;
		case REQ_RESTART:
			startGameWith(data.getExtras(), true);
			break;
		case REQ_ENDGAME:
			startEndGame(data.getIntExtra("ENDGAME_DATE_IDX", -1), data.getIntExtra("ENDGAME_LEVEL", 1));
			break;
		case REQ_TSUME:
			startTsume(data.getIntExtra("TSUME_DATE_IDX", 0), data.getIntExtra("TSUME_LEVEL", 0));
			break;
		case REQ_RETRY:
			startRetryPosition(data.getLongExtra("RETRY_POSITION_ID", -1L));
			break;
		case REQ_FRIEND_MATCH:
			startFriendMatch(data);
			break;
		}
	}

	/** A problem: the side to move of sfen is the player, the other side the computer at level. */
	public void startProblem(String sfen, int level) {
		Shogi shogi = m_Shogi;
		shogi.m_sStartBoard = sfen;
		shogi.m_nStrategy = new int[2];
		shogi.m_nCastle = new int[2];
		shogi.m_bKomaWatashi = false;
		shogi.m_bRandomBook = false;
		shogi.m_bKifBranchInputMode = false;
		startGame(sfen.contains(" w ") ? 1 : 0, level, level, -1, 0, false, false);
	}

	/** The endgame problem of a day against the computer at level (1-based); day -1 starts nothing. */
	public void startEndGame(int day, int level) {
		if (day < 0) {
			return;
		}
		startProblem(DailyProblems.getEndGame(this, day), level);
		Shogi shogi = m_Shogi;
		shogi.m_nGameMode = Shogi.MODE_ENDGAME;
		shogi.m_nEndGameDateIdx = day;
		shogi.m_nEndGameLevel = level;
		shogi.m_bEndGameHintMode = false;
	}

	/** The tsume of a day at a level (0-based), marked as tried. */
	public void startTsume(int day, int level) {
		startProblem(DailyProblems.getTsume(this, day, level), 1);
		Shogi shogi = m_Shogi;
		shogi.m_nGameMode = Shogi.MODE_TSUME;
		shogi.m_nTsumeDateIdx = day;
		shogi.m_nTsumeLevel = level;
		shogi.m_bTsumeHintMode = false;
		shogi.m_bTsumeFav = (m_Application.getTsumeFav(day) >> level & 1) != 0;
		m_Application.markTsumeAttempted(day, level);
	}

	/** A stored retry position against the computer of the game it came from; its try is counted. */
	public void startRetryPosition(long id) {
		RetryPositionRepository repo = new RetryPositionRepository(this, m_Application);
		RetryPositionRepository.RetryPositionData data = repo.load();
		for (RetryPosition pos : data.positions) {
			if (pos.id == id) {
				pos.attemptCount++;
				pos.lastChallengedAt = RetryPositionRepository.formatTimestamp(new Date());
				repo.save(data);
				startProblem(RetryPositionRepository.normalizeSfen(pos.sfen), pos.opponentLevel);
				m_Shogi.m_nGameMode = Shogi.MODE_RETRY;
				m_Shogi.m_nRetryPositionId = id;
				m_Shogi.m_bRetryPositionHintMode = false;
				return;
			}
		}
	}

	/** After a lost game: the position RETRY_BACK_PLIES before its end, with the player to move. */
	public void registerRetryPosition(int computer) {
		Shogi shogi = m_Shogi;
		int cur = shogi.m_nCur;
		int played = shogi.m_nLast;
		while (played >= 0 && shogi.m_sstRecord.m_pArray[played].m_nStatus >= 2) {
			played--;
		}
		int move = Math.max(-1, played - RETRY_BACK_PLIES);
		shogi.goToMove(move, false);
		if (shogi.m_nSide == computer && move < played) {
			shogi.goToMove(++move, false);
		}
		String sfen = shogi.getSFEN();
		shogi.goToMove(cur, false);
		RetryPosition pos = new RetryPosition();
		pos.opponentLevel = shogi.m_nLevel[computer];
		RetryPositionRepository repo = new RetryPositionRepository(this, m_Application);
		repo.addPosition(repo.load(), pos, sfen);
	}

	/**
	 * Starts a game. gameType: 0 player sente against the computer, 1 computer sente against the
	 * player, 2 player against player, 3 computer against computer. Levels are 1-based.
	 */
	public void startGame(int gameType, int levelSente, int levelGote, int teai, int timeType, boolean ratingTarget, boolean suggestMode) {
		closePopups();
		autoReplay = false;
		Shogi shogi = m_Shogi;
		shogi.m_nGameMode = Shogi.MODE_NORMAL;
		shogi.m_nGameType = gameType;
		shogi.m_nLevel[0] = levelSente;
		shogi.m_nLevel[1] = levelGote;
		shogi.m_nStartIdx = teai;
		shogi.m_nTimeType = timeType;
		shogi.m_bRatingTarget = ratingTarget && (gameType == 0 || gameType == 1);
		shogi.m_bSuggestMode = suggestMode;
		gameActive = true;
		shogi.startGame();
		m_BoardView.loadHandBitmaps();
		updateTitle(shogi.getKifuTitle(0));
		refreshViews();
	}

	// ---- dialogs ----

	public void showAlertDialog(AlertDialog dialog) {
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * A dialog whose button runs ActionDialogListener's action. Game-end actions have one button
	 * and can't be cancelled; the others ask yes or no. Action 20 (a tsume solved) carries the
	 * favourite box.
	 */
	public void showConfirmDialog(int action, String title, String msg, boolean flag) {
		View view = LayoutInflater.from(this).inflate(action == 20 ? R.layout.dialog_tsume_result : R.layout.dialog_message, null);
		((TextView) view.findViewById(R.id.txtTitle)).setText(title);
		((TextView) view.findViewById(R.id.txtMess)).setText(msg);
		if (action == 20) {
			((CheckBox) view.findViewById(R.id.chkFav)).setChecked(m_Shogi.m_bTsumeFav);
		}
		ActionDialogListener listener = new ActionDialogListener(this, action, view, flag);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		if (isResultAction(action)) {
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.main_ok, listener);
			m_bBackKeyDisable = true;
		} else {
			builder.setPositiveButton(R.string.main_yes, listener);
			builder.setNegativeButton(R.string.main_no, (d, w) -> {
				m_dlg = null;
				m_bGiveUpPending = false;
				m_Shogi.m_sstCellPlayerMove = null;
				requestRedraw();
			});
		}
		m_dlg = builder.create();
		showAlertDialog(m_dlg);
	}

	public static boolean isResultAction(int action) {
		for (int a : RESULT_ACTIONS) {
			if (a == action) {
				return true;
			}
		}
		return false;
	}

	public void confirmResign() {
		m_bGiveUpPending = true;
		showConfirmDialog(9, getString(R.string.main_resign), getString(R.string.main_confirm_resign), false);
	}

	/** The promotion dialog: labels its two choice buttons, turned toward the player to move. */
	public void dispQueryNariDialog(View layout) {
		Shogi shogi = m_Shogi;
		boolean faceToFace = shogi.m_bTopSideReverse;
		// 手番の人が盤の上側に座っているなら、ボタンをその人に向ける
		boolean moverAtTop = (shogi.m_nDIR == 0) == (shogi.m_nSide == 1);
		layout.findViewById(R.id.layoutNariFar).setVisibility(faceToFace ? View.VISIBLE : View.GONE);
		layout.findViewById(R.id.btnReverse1).setVisibility(faceToFace ? View.VISIBLE : View.GONE);
		setupNariButtons(layout, faceToFace && moverAtTop);
	}

	/**
	 * The promoting button sits on the side that the setting names (nariDialogSide 0 = right), as
	 * seen by the player the buttons are turned toward.
	 */
	public void setupNariButtons(View layout, boolean rotated) {
		Shogi shogi = m_Shogi;
		ShogiKoma koma = shogi.moveKomaIndex != 255 ? shogi.m_pKoma[shogi.moveKomaIndex] : null;
		boolean rightPromotes = m_Application.nariDialogSide == 0;
		boolean secondPromotes = rightPromotes != rotated;
		setupPromotionButton(layout.findViewById(R.id.btnNari1), m_Application, koma, !secondPromotes, rotated);
		setupPromotionButton(layout.findViewById(R.id.btnNari2), m_Application, koma, secondPromotes, rotated);
	}

    public static void setupPromotionButton(Button button, ShogiApplication application, ShogiKoma koma, boolean promote, boolean rotated) {
        button.setText(promote ? R.string.nari_dialog_promote : R.string.nari_dialog_do_not_promote);
        // The tag carries the choice so a click handler can read it back.
        button.setTag(Boolean.valueOf(promote));
        button.setRotation(rotated ? 180.0F : 0.0F);
        BitmapDrawable drawable;
        if (koma != null) {
            // promoted pieces use the kind shifted by 8
            int kind = koma.m_nKind + (promote ? 8 : 0);
            Bitmap bitmap = application.getKomaBitmap(koma.m_nOwner, 0, kind);
            // A missing or recycled bitmap leaves the button without an icon.
            if (bitmap != null && !bitmap.isRecycled()) {
                // The icon is 64dp tall and keeps the bitmap's aspect ratio: at density 2 a 90x120
                // bitmap becomes 96x128 pixels.
                int height = Math.round(button.getResources().getDisplayMetrics().density * 64.0F);
                int width = Math.round((float) height * bitmap.getWidth() / bitmap.getHeight());
                drawable = new BitmapDrawable(button.getResources(), bitmap);
                drawable.setFilterBitmap(true);
                drawable.setBounds(0, 0, width, height);
            } else {
                drawable = null;
            }
        } else {
            drawable = null;
        }
        button.setCompoundDrawables(null, drawable, null, null);
    }

	public void closePopups() {
		if (m_MenuDialog != null) {
			m_MenuDialog.dismiss();
			m_MenuDialog = null;
		}
	}

	// ---- the board menu ----

	public void openBoardMenu(boolean active) {
		ArrayList<String> labels = new ArrayList<>();
		ArrayList<Integer> ids = new ArrayList<>();
		addMenu(labels, ids, R.string.main_menu_new_game, MENU_NEW_GAME);
		addMenu(labels, ids, R.string.main_menu_restart, MENU_RESTART);
		if (active) {
			addMenu(labels, ids, R.string.main_resign, MENU_RESIGN);
			addMenu(labels, ids, R.string.main_hint, MENU_HINT);
			if (m_Shogi.isOnlineMatch()) {
				addMenu(labels, ids, R.string.match_menu_undo, MENU_MATCH_UNDO);
			}
		} else {
			addMenu(labels, ids, R.string.main_menu_share, MENU_SHARE);
			addMenu(labels, ids, R.string.main_menu_delete, MENU_DELETE);
		}
		addMenu(labels, ids, m_Application.showPendingMove ? R.string.main_menu_confirm_move_off : R.string.main_menu_confirm_move_on, MENU_CONFIRM_MOVE);
		addMenu(labels, ids, R.string.main_menu_tsume, MENU_TSUME);
		addMenu(labels, ids, R.string.main_menu_endgame, MENU_ENDGAME);
		addMenu(labels, ids, R.string.main_menu_retry, MENU_RETRY);
		addMenu(labels, ids, R.string.main_menu_settings, MENU_SETTINGS);
		addMenu(labels, ids, R.string.main_menu_beginner, MENU_BEGINNER);
		addMenu(labels, ids, R.string.main_menu_paste, MENU_PASTE);
		addMenu(labels, ids, R.string.campaign_title, MENU_CAMPAIGN);
		addMenu(labels, ids, R.string.match_menu_friend_match, MENU_FRIEND_MATCH);
		m_MenuDialog = new AlertDialog.Builder(this)
				.setItems(labels.toArray(new String[0]), (d, which) -> {
					m_MenuDialog = null;
					onBoardMenu(ids.get(which));
				})
				.create();
		showAlertDialog(m_MenuDialog);
	}

	private void addMenu(ArrayList<String> labels, ArrayList<Integer> ids, int label, int id) {
		labels.add(getString(label));
		ids.add(id);
	}

	public void onBoardMenu(int id) {
		switch (id) {
		case MENU_RESIGN:
			confirmResign();
			break;
		case MENU_HINT:
			requestHint();
			break;
		case MENU_NEW_GAME:
		case MENU_RESTART:
			openNewGame(id == MENU_NEW_GAME ? 0 : 1);
			break;
		case MENU_ENDGAME:
			startActivityForResult(new Intent(this, EndGameActivity.class), REQ_ENDGAME);
			break;
		case MENU_SHARE:
			m_sShareTitle = m_Shogi.getKifuTitle(0);
			m_sShareText = m_txtStatus.getText().toString();
			showConfirmDialog(12, getString(R.string.main_menu_share), getString(R.string.main_confirm_share), false);
			break;
		case MENU_DELETE:
			showConfirmDialog(26, getString(R.string.main_menu_delete), getString(R.string.main_confirm_delete), false);
			break;
		case MENU_TSUME:
			startActivityForResult(new Intent(this, TsumeActivity.class), REQ_TSUME);
			break;
		case MENU_RETRY:
			startActivityForResult(new Intent(this, RetryPositionActivity.class), REQ_RETRY);
			break;
		case MENU_SETTINGS:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case MENU_BEGINNER:
			startActivity(new Intent(this, SettingBeginnerActivity.class));
			break;
		case MENU_FRIEND_MATCH:
			startActivityForResult(new Intent(this, FriendMatchActivity.class), REQ_FRIEND_MATCH);
			break;
		case MENU_MATCH_UNDO:
			m_Shogi.onlineMatch.peer.callbackExecutor.execute(new MatchActionTask(m_Shogi.onlineMatch.peer, 0));
			break;
		case MENU_CAMPAIGN:
			startActivity(new Intent(this, CampaignActivity.class));
			break;
		case MENU_PASTE:
			pasteGame();
			break;
		case MENU_CONFIRM_MOVE:
			m_Application.showPendingMove = !m_Application.showPendingMove;
			m_Application.saveSettings();
			break;
		}
	}

	/** FriendMatchActivity's choice: the client opens the lobby; MATCH_READY starts the game. */
	public void startFriendMatch(Intent data) {
		if (m_Shogi.onlineMatch != null) {
			MatchManager old = m_Shogi.onlineMatch.peer;
			old.callbackExecutor.execute(new MatchActionTask(old, 8));
		}
		MatchManager peer = new MatchManager(m_Shogi);
		m_Shogi.onlineMatch = new Shogi.OnlineMatch(peer);
		m_Shogi.matchWaiting = true;
		showMessage(getString(R.string.match_connecting));
		peer.openLobby(data);
	}

	/** The game in the clipboard: a kifu site's URL is fetched, a KIF/CSA text is read as it is. */
	public void pasteGame() {
		String text = Util.getClipboard(this);
		if (text != null && text.trim().matches("(?i)https?://\\S+")) {
			SiteFetchTask task = new SiteFetchTask();
			task.shogi = m_Shogi;
			task.title = "";
			task.execute(text.trim());
		} else {
			m_Shogi.onKifuLoaded(0, 0, "", text, "");
		}
	}

	/** The current move's lesson link (KIF command !COM_N): asks whether to open it (action 15). */
	public boolean offerLessonLink() {
		List<String> args = m_Shogi.getKifCommandArgs();
		if (args.isEmpty() || !args.get(0).equals("!COM_N")) {
			return false;
		}
		showConfirmDialog(15, args.size() >= 4 ? args.get(3) : getString(R.string.main_lesson), getString(R.string.main_lesson_open), false);
		return true;
	}

	// ---- messages and hints ----

	public void showMessage(String msg) {
		m_txtMessage.setText(msg);
	}

	public void clearMessage() {
		m_txtMessage.setText("");
	}

	public void updateTitle(String title) {
		m_txtTitle.setText(title);
	}

	/** The move number, the last move and whose turn it is, and the clocks. */
	public void updateStatusBar() {
		Shogi shogi = m_Shogi;
		String move = getString(R.string.main_move_start);
		if (shogi.m_nCur >= 0) {
			ShogiSSTCell cell = shogi.m_sstRecord.m_pArray[shogi.m_nCur];
			ShogiSSTCell prev = shogi.m_nCur > 0 ? shogi.m_sstRecord.m_pArray[shogi.m_nCur - 1] : new ShogiSSTCell();
			move = getString(R.string.main_move_number, shogi.m_nCur + 1, cell.getKIFString(prev));
		}
		String state;
		if (shogi.m_nStatus == STATUS.GAME_END || shogi.m_nStatus == STATUS.GAME_END_DST) {
			state = getString(R.string.main_game_over);
		} else if (shogi.m_nStatus == STATUS.THINKING) {
			state = getString(R.string.main_thinking);
		} else {
			state = getString(R.string.main_turn, shogi.getPlayerName(shogi.m_nSide));
		}
		m_txtStatus.setText(move + "  " + state);
		updateClock();
	}

	public void updateClock() {
		String text = getString(R.string.main_clock, formatSeconds(m_Shogi.m_nTotalTimeSente), formatSeconds(m_Shogi.m_nTotalTimeGote));
		if (!text.contentEquals(m_txtClock.getText())) {
			m_txtClock.setText(text);
		}
	}

	public static String formatSeconds(int seconds) {
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	/** The hint arrow of the computer's best move for the player, or none. */
	public void showHint(boolean show) {
		showingHint = show;
		if (show) {
			m_Shogi.computeHint();
		} else {
			m_Shogi.aiHintResult = false;
		}
		requestRedraw();
	}

	/**
	 * The hint button. In a problem the first hint asks first (ActionDialogListener actions 21 and
	 * 22), since a problem solved with hints is not recorded.
	 */
	public void requestHint() {
		Shogi shogi = m_Shogi;
		boolean asked = shogi.isTsumeMode() ? shogi.m_bTsumeHintMode : shogi.isEndGameMode() ? shogi.m_bEndGameHintMode
				: !shogi.isRetryPositionMode() || shogi.m_bRetryPositionHintMode;
		if (asked) {
			showHint(true);
			return;
		}
		showConfirmDialog(shogi.isTsumeMode() ? 21 : 22, getString(R.string.main_hint), getString(R.string.problem_hint_confirm), false);
	}

	public void refreshHint() {
		showHint(showingHint && m_Shogi.canShowHint());
		updateControls();
	}

	/** After each move: when realtime hints are on, the player's turn shows a hint after a while. */
	public void scheduleRealtimeHint() {
		Shogi shogi = m_Shogi;
		String key = shogi.m_nCur + "/" + shogi.m_nLast + "/" + shogi.m_nNumber + "/" + shogi.m_nSide + "/" + shogi.m_nStatus;
		if (key.equals(m_sHintKey)) {
			return;
		}
		m_sHintKey = key;
		cancelRealtimeHint();
		if (!shogi.realtimeHintEnabled || !gameActive || !inForeground || !shogi.isPlayerTurn()) {
			return;
		}
		pendingHint = new RealtimeHintTask(this, shogi.m_nCur, shogi.m_nLast, shogi.m_nNumber, shogi.m_nSide, shogi.m_nStatus);
		m_Handler.postDelayed(pendingHint, REALTIME_HINT_DELAY_MS);
	}

	public void cancelRealtimeHint() {
		if (pendingHint != null) {
			m_Handler.removeCallbacks(pendingHint);
			pendingHint = null;
		}
	}

	// ---- board and record ----

	public void requestRedraw() {
		m_BoardView.invalidate();
	}

	public void refreshBoard() {
		requestRedraw();
		updateStatusBar();
		updateControls();
	}

	public void refreshViews() {
		refreshRecordList();
		refreshBoard();
	}

	/** The current move's comment in the comment panel. */
	public void refreshRecordList() {
		Shogi shogi = m_Shogi;
		String comment = shogi.m_sComent[shogi.m_nCur + 1];
		m_txtComment.setText(comment == null ? "" : comment);
		m_txtComment.setTextSize(10 + 4 * m_Application.messTextSize);
		m_CommentLayout.setActionsAvailable(comment != null && !comment.isEmpty());
		updateStatusBar();
	}

	/** Shows the current move: mode 2 keeps the comment where it was, other modes show its top. */
	public void scrollRecord(int mode) {
		if (mode != 2) {
			findViewById(R.id.scrollMess).scrollTo(0, 0);
		}
	}

	public void updateControls() {
		Shogi shogi = m_Shogi;
		boolean thinking = shogi.m_nStatus == STATUS.THINKING;
		boolean canStep = !thinking && shogi.m_nLast >= 0;
		m_btnFirst.setEnabled(canStep && shogi.m_nCur > -1);
		m_btnPrev.setEnabled(canStep && shogi.m_nCur > -1);
		m_btnNext.setEnabled(canStep && shogi.m_nCur < shogi.m_nLast);
		m_btnLast.setEnabled(canStep && shogi.m_nCur < shogi.m_nLast);
		m_btnReplay.setEnabled(autoReplay || (canStep && !gameActive));
		m_btnReplay.setText(autoReplay ? R.string.main_stop : R.string.main_replay);
		m_btnHint.setEnabled(gameActive && shogi.isPlayerTurn() && shogi.canShowHint());
		m_btnResign.setEnabled(gameActive && shogi.isPlaying());
		m_btnResign.setVisibility(m_Application.toryoBtnDisp ? View.VISIBLE : View.GONE);
		m_BoardView.setKeepScreenOn(gameActive ? m_Application.noSleep : m_Application.noSleepReview);
		scheduleRealtimeHint();
	}

	/**
	 * Steps through the record: mode 0 moves by step, mode 1 goes to move index step (-1 = the
	 * start). b is passed to Shogi.goToMove.
	 */
	public void moveRecord(int step, int mode, boolean b) {
		Shogi shogi = m_Shogi;
		if (shogi.m_nStatus == STATUS.THINKING) {
			return;
		}
		int target = mode == 0 ? shogi.m_nCur + step : step;
		target = Math.max(-1, Math.min(shogi.m_nLast, target));
		if (target == shogi.m_nCur) {
			return;
		}
		autoReplay = false;
		shogi.goToMove(target, b);
		refreshViews();
	}

	/** Auto-replay from the current move, or from the start when at the end. */
	public void toggleAutoReplay() {
		if (autoReplay) {
			autoReplay = false;
		} else if (m_Shogi.m_nLast >= 0) {
			if (m_Shogi.m_nCur >= m_Shogi.m_nLast) {
				m_Shogi.goToMove(-1, false);
			}
			replayTicks = 0;
			autoReplay = true;
		}
		refreshViews();
	}

	public void onBoardDirectionChanged() {
		requestRedraw();
		updateStatusBar();
	}

	/** Each frame while a game waits for a move: the clocks. */
	public void updateWaitingState(Boolean waiting) {
		updateClock();
	}

	// ---- the end of a game ----

	public void finishGame() {
		gameActive = false;
		autoReplay = false;
		cancelRealtimeHint();
		m_Shogi.stopClock();
		refreshViews();
	}

	/** 1 the player won, 0 a draw, -1 the player lost, -100 no result for the player. */
	public int getGameResult(int action) {
		Shogi shogi = m_Shogi;
		// 中断、対局者がいない対局、人同士の対局（友達対局も）は結果なし
		if (action == 17 || shogi.m_nWinner < 0 || shogi.m_nGameType > 1 || shogi.isOnlineMatch()) {
			return -100;
		}
		if (shogi.m_nWinner == 2) {
			return 0;
		}
		return shogi.m_nWinner == (shogi.m_nGameType == 1 ? 1 : 0) ? 1 : -1;
	}

	/**
	 * At the end of a game against the computer: counts the result against its level, and for a
	 * rated game gives the rating change as {text, certificate}. The certificate ("date|rank", see
	 * CertificateParser) is given when the player reached a higher rank, else "".
	 */
	public String[] getRatingTexts(int result) {
		Shogi shogi = m_Shogi;
		ShogiApplication app = m_Application;
		if (result == -100 || (shogi.m_nGameType != 0 && shogi.m_nGameType != 1)) {
			return new String[] {"", ""};
		}
		int computer = shogi.m_nGameType == 0 ? 1 : 0;
		app.addLevelResult(shogi.m_nLevel[computer], result);
		app.countPlay(app.m_nPlayMode, m_bCountErrorAppealReported);
		if (result == -1 && app.retryPositionAutoRegister) {
			registerRetryPosition(computer);
		}
		if (!shogi.m_bRatingTarget) {
			return new String[] {"", ""};
		}
		int opponent = shogi.getOpponentRating(shogi.m_nStartIdx, shogi.m_nLevel[computer], false, computer);
		ArrayList<Double> changes = app.getRatingChanges(opponent, shogi.m_nStartIdx);
		double change = changes.get(result == 1 ? 0 : result == 0 ? 1 : 2);
		double before = app.m_nRating;
		app.addRating(change);
		double after = app.m_nRating;
		String text = getString(R.string.main_rating_change, before, after, change);
		String cert = "";
		String rank = ShogiApplication.getRankName((int) after);
		if (after > before && !rank.equals(ShogiApplication.getRankName((int) before))) {
			text += "\n" + getString(R.string.main_rank_up, rank);
			String date = new SimpleDateFormat("yyyy年M月d日", Locale.JAPAN).format(new Date());
			cert = date + CertificateParser.SEPARATOR + getString(R.string.app_name) + " " + rank;
		}
		return new String[] {text, cert};
	}

	public void showTsumeAnswerResult(int dateIdx) {
		refreshViews();
	}

	/** After a game: play again, switch sides or analyze. */
	public void showNextMenu(int n) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.main_next_title);
		builder.setPositiveButton(R.string.main_next_restart, new ActionDialogListener(this, 24, null, false));
		builder.setNegativeButton(R.string.main_next_switch, new ActionDialogListener(this, 25, null, false));
		if (m_Shogi.canAnalyze()) {
			builder.setNeutralButton(R.string.ios_cmn_analyze, new ActionDialogListener(this, 23, null, false));
		}
		showAlertDialog(builder.create());
	}

	public void requestReview() {
		m_Application.m_nReviewRequestHour = m_Application.getCurrentHour();
		showNextMenu(1);
	}

	public void stopEngine() {
		m_Shogi.stopEngine();
	}

	public void stopClock() {
		m_Shogi.stopClock();
	}

	public void resumeGame() {
		m_Shogi.resumePending = false;
		gameActive = true;
		if (!m_Shogi.isPlayerTurn()) {
			m_Shogi.startOpponentTurn();
		}
		refreshViews();
	}

	public void resetGame() {
		m_Shogi.resetGame();
		refreshViews();
	}

	/** The other player of the friend match lost the connection. */
	public void showDisconnectNotice() {
		showMessage(getString(R.string.match_peer_disconnected));
	}

	public void hideDisconnectNotice() {
		clearMessage();
	}

	public void resetClock() {
		updateClock();
	}
}
