/*
 * Holds one shogi game and its logic: the board and piece arrays, legal-move generation with the
 * check and pawn-drop-mate tests, the move record with variations, clocks, game-end rules, and
 * reading and writing of KIF, KI2, CSA, SFEN and USI. A tap becomes a move through the selection
 * fields, doMove and playMove. playMove applies the move, records it, flips m_nSide, regenerates
 * m_sst through updatePosition, and then beginTurn tests for the end of the game and starts the
 * next side's clock or the computer. Moving through the record always goes through rebuild, which
 * sets up the start again and replays cells, so m_pBoard, m_pKoma, m_nMochigoma and m_sst change
 * together. Parsers fill a fresh Shogi that takeGame copies over this one.
 */
package net.daldalix.shogi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppContextHolder;
import unnamed.MatchActionRunnable;
import unnamed.MatchManager;

/**
 * The game: board, hands, rules, record, clocks, modes and the hooks to the game screen.
 *
 * Squares are 11 + 10*y + x (x 0..8 from the left in sente's view, so suji = 9 - x; y 0..8 from
 * the top, dan = y + 1). m_pBoard holds indices into m_pKoma (254 = empty); a piece keeps its
 * index for the whole game, a captured one gets position 255 and the capturer as owner. Sente (0)
 * moves up. Handicap codes (teai_array order): 0 平手, 1 香落ち, 2 右香落ち, 3 角落ち, 4 飛車落ち,
 * 5 飛香落ち, 6 二枚落ち, 7 三枚落ち, 8 四枚落ち, 9 五枚落ち (also 2一桂), 10 左五枚落ち (also 8一桂),
 * 11 六枚落ち, 12 八枚落ち, 13 十枚落ち, 17 = 平手; the handicap giver (上手) is gote and moves
 * first. -1 starts from m_sStartBoard (SFEN), -2 the same counted as a handicap game.
 *
 * KIF extras: a comment line "*!COM_N,key,path,title" is a command (m_sKifCommand), a line "&mark"
 * is a memo (m_sMemo); "変化：N手" sections are branches.
 */
public class Shogi {

	private static final String LOG_TAG = "Shogi#Shogi";

	// ---- board and pieces ----
	public static final String[] komaNames = {
		"玉", "飛", "角", "金", "銀", "桂", "香", "歩",
		"王", "龍", "馬", "金", "全", "圭", "杏", "と"
	};
	/** Time controls, in the order of the time-type spinners (time_type_array). */
	public static final String[] timeTypes = {
		"NONE", "BYO30", "MIN10", "MIN10_BYO30", "MIN30_BYO60", "BYO10", "MIN3"
	};
	/** {main time, byoyomi} in seconds for each entry of timeTypes. */
	private static final int[][] TIME_TABLE = {{0, 0}, {0, 30}, {600, 0}, {600, 30}, {1800, 60}, {0, 10}, {180, 0}};

	/**
	 * EMPTY marks a board square without a piece. NONE marks a piece's position while it is in
	 * hand, a cell that captures nothing, and an unselected source.
	 */
	public static final short EMPTY = 254;
	public static final short NONE = 255;
	/**
	 * The values that m_nGameMode takes; the is...Mode predicates compare against them.
	 */
	public static final int MODE_NORMAL = 0;
	public static final int MODE_TSUME = 1;
	public static final int MODE_ENDGAME = 2;
	public static final int MODE_RETRY = 3;
	public static final int MODE_TSUME_ANSWER = 4;
	public static final int MODE_LESSON = 5;
	public static final int MODE_ONLINE = 6;

	/** KIF 手合割 names, by handicap code. */
	static final String[] TEAI_NAMES = {"平手", "香落ち", "右香落ち", "角落ち", "飛車落ち", "飛香落ち", "二枚落ち",
		"三枚落ち", "四枚落ち", "五枚落ち", "左五枚落ち", "六枚落ち", "八枚落ち", "十枚落ち"};
	/**
	 * Gote's first rank for each handicap code in SFEN, and TEAI_RANK2 its second rank. teaiSfen
	 * joins them with the unchanged rest of the even position. For example, code 3 (角落ち) keeps
	 * rank 1 whole and gives rank 2 as "1r7", with the bishop gone; code 4 gives "7b1", with the
	 * rook gone.
	 */
	private static final String[] TEAI_RANK1 = {"lnsgkgsnl", "lnsgkgsn1", "1nsgkgsnl", "lnsgkgsnl", "lnsgkgsnl",
		"lnsgkgsn1", "lnsgkgsnl", "lnsgkgsn1", "1nsgkgsn1", "1nsgkgs2", "2sgkgsn1", "2sgkgs2", "3gkg3", "4k4"};
	private static final String[] TEAI_RANK2 = {"1r5b1", "1r5b1", "1r5b1", "1r7", "7b1",
		"7b1", "9", "9", "9", "9", "9", "9", "9", "9"};
	/**
	 * The even start, with sente ("b") to move. teaiSfen writes "w" instead, so the handicap giver
	 * moves first.
	 */
	static final String SFEN_HIRATE = "lnsgkgsnl/1r5b1/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL b - 1";
	/**
	 * A piece kind (0 king to 7 pawn, the order of komaNames) is its index here, so charAt and
	 * indexOf convert both ways. CSA_PIECES and CSA_PROMOTED hold two-letter names at even offsets
	 * (kind = offset / 2), with blanks where a kind has no promoted form. BOD_PIECES holds the
	 * unpromoted kinds 0..7 and then the promoted ones at 8..15.
	 */
	private static final String USI_PIECES = "KRBGSNLP";
	private static final String CSA_PIECES = "OUHIKAKIGIKEKYFU";
	private static final String CSA_PROMOTED = "  RYUM  NGNKNYTO";
	private static final String BOD_PIECES = "玉飛角金銀桂香歩王龍馬金全圭杏と";
	/**
	 * SUJI is indexed by file minus one, as full-width digits; DAN is indexed by rank minus one,
	 * as kanji.
	 */
	private static final String SUJI = "１２３４５６７８９";
	private static final String DAN = "一二三四五六七八九";
	/**
	 * Hand counts for the BOD header, indexed by count; 0 and 1 are empty, so a single piece shows
	 * only its name.
	 */
	private static final String[] KANJI_NUM = {"", "", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
	/**
	 * TERMINAL_WORDS, TERMINAL_CODES and CSA_TERMINALS match by index; the code is the m_nStatus
	 * of a terminal record cell. For example, 投了 and %TORYO both give 2, which getUSI writes as
	 * "resign".
	 */
	private static final String[] TERMINAL_WORDS = {"投了", "中断", "持将棋", "千日手", "詰み", "切れ負け", "反則勝ち", "入玉勝ち"};
	private static final int[] TERMINAL_CODES = {2, 3, 4, 5, 6, 7, 8, 9};
	private static final String[] CSA_TERMINALS = {"%TORYO", "%CHUDAN", "%JISHOGI", "%SENNICHITE", "%TSUMI", "%TIME_UP", "%ILLEGAL_MOVE", "%KACHI"};

	// move vectors {dx, forward}
	private static final int[][] STEP_K = {{-1, -1}, {0, -1}, {1, -1}, {-1, 0}, {1, 0}, {-1, 1}, {0, 1}, {1, 1}};
	/**
	 * Vectors are {dx, steps toward the opponent}; callers flip the y direction for gote. The gold
	 * moves to three squares ahead, two beside and one behind.
	 */
	private static final int[][] STEP_G = {{-1, 1}, {0, 1}, {1, 1}, {-1, 0}, {1, 0}, {0, -1}};
	private static final int[][] STEP_S = {{-1, 1}, {0, 1}, {1, 1}, {-1, -1}, {1, -1}};
	private static final int[][] STEP_N = {{-1, 2}, {1, 2}};
	private static final int[][] STEP_P = {{0, 1}};
	/**
	 * ORTH and DIAG serve as single steps (steps for a promoted bishop and rook) and as sliding
	 * lines (slides for a rook and bishop).
	 */
	private static final int[][] ORTH = {{0, 1}, {0, -1}, {1, 0}, {-1, 0}};
	private static final int[][] DIAG = {{1, 1}, {1, -1}, {-1, 1}, {-1, -1}};
	private static final int[][] NO_DIR = {};

	/**
	 * Indexed by 11 + 10*y + x, so 111 entries hold square 99 (x = y = 8). The unused tenth column
	 * (for example index 20) separates the ranks, and clearBoard fills every entry with EMPTY.
	 */
	public short[] m_pBoard = new short[111];
	/**
	 * Up to 40 pieces; only the first m_nKomaNum are in play. m_pKomaPrev holds the pieces as they
	 * stood before the last move (see copyPrev), for the move animation.
	 */
	public ShogiKoma[] m_pKoma = new ShogiKoma[40];
	public ShogiKoma[] m_pKomaPrev = new ShogiKoma[40];
	public int m_nKomaNum = 0;
	/**
	 * Hand counts by side and kind. addKoma, makeMove and unmakeMove keep them in step with the
	 * pieces whose m_nPos is NONE, and drop generation reads them before looking up a piece with
	 * handPiece.
	 */
	public int[][] m_nMochigoma = new int[2][8];
	public int m_nSide = 0;
	public int m_nDIR = 0;
	public int m_nStartIdx = 0;
	public String m_sStartBoard = "";
	public boolean m_bOute = false;
	/**
	 * The legal moves of m_nSide, rebuilt by updatePosition. Selection, doMove, findLegalMove and
	 * kifMove all search this list.
	 */
	public ShogiSST m_sst = new ShogiSST(600);

	// ---- selection ----
	public short moveKomaIndex = 255;
	public short moveMochigoma = 255;
	public short moveDstPos = 255;
	public boolean canNari = false;
	public boolean moveNari = false;
	/**
	 * A move waiting for the player's confirmation; playMove clears it.
	 */
	public ShogiSSTCell m_sstCellPlayerMove = null;

	// ---- game state ----
	public STATUS m_nStatus = STATUS.WAITING_SRC;
	/**
	 * Game types 0..3 as described at startGame. getPlayerName also treats the value as the
	 * human's side for types 0 and 1.
	 */
	public int m_nGameType = 0;
	public int[] m_nLevel = {1, 1};
	/**
	 * An index into timeTypes and TIME_TABLE, clamped by timeRow.
	 */
	public int m_nTimeType = 0;
	public int m_nMattaCount = 0;
	public boolean m_bMainActivitySet = false;
	public boolean m_bRatingTarget = false;
	public String m_sPlayerNameSente = "";
	public String m_sPlayerNameGote = "";
	public String m_sGameName = "";
	/** The game is in progress (from startGame until its end). */
	public boolean m_bPlaying = false;
	/** Winner of the ended game: 0 sente, 1 gote, 2 draw, -1 none. */
	public int m_nWinner = -1;
	/** The game's MODE_* value. */
	public int m_nGameMode = MODE_NORMAL;
	public String m_sStartTime = "";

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
	/** The friend match the game is played in (MODE_ONLINE), or null. */
	public OnlineMatch onlineMatch = null;
	/** The friend match's host lets this player use hints. */
	public boolean onlineHintAllowed = true;

	// ---- computer player and hints ----
	public EngineController m_Controller = new EngineController(this);
	public int m_nAIMode = 0;
	public boolean aiHintResult = false;
	public ShogiSSTCell aiResultSST = null;
	public boolean m_bSuggestMode = false;
	/** The computer's opening of each side (form_array indexes; 0 = any), as the new-game screen set it. */
	public int[] m_nStrategy = {0, 0};
	public int[] m_nCastle = {0, 0};
	/** New-game choices that the engine reads: koma watashi in a handicap game, a random book. */
	public boolean m_bKomaWatashi = false;
	public boolean m_bRandomBook = false;
	public int m_nSuggestionStatus = -1;
	public ShogiSST m_sstSuggestions = new ShogiSST(16);
	public boolean realtimeHintEnabled = false;
	/**
	 * Evaluations indexed by position (move index + 1); playMove fills the entry after each move,
	 * and clearRecordArrays resets it to 65536.
	 */
	public int[] m_nEval = new int[3000];
	public int[] m_nAIEval = new int[3000];
	public String m_sBook = "";

	// ---- record ----
	public ShogiSST m_sstRecord = new ShogiSST(3000);
	public int m_nCur = -1;
	public int m_nLast = -1;
	public int m_nNumber = 0;
	/**
	 * The mover's running total in seconds after move i, so the time spent on move i is
	 * m_RecordTime[i] - m_RecordTime[i - 2]. For example, totals of 40 and 95 for sente's moves 0
	 * and 2 mean 55 seconds on move 2.
	 */
	public int[] m_RecordTime = new int[3000];
	/**
	 * Notes indexed by position: 0 is the start, and i + 1 is the position after move index i.
	 */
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

	// ---- internal ----
	private int m_nStartSide = 0;
	/**
	 * The positionKey of each position, indexed like the notes; 3001 entries cover the start plus
	 * 3000 moves. m_bPosCheck records whether the side to move at that position was in check.
	 */
	private final String[] m_sPosKey = new String[3001];
	private final boolean[] m_bPosCheck = new boolean[3001];
	private boolean m_bPerpetualCheck = false;
	/**
	 * Main time left per side. m_lTurnStart is the uptime at which the clock last started, and
	 * m_lTurnUsed holds the milliseconds of this turn already counted across stops.
	 */
	private final long[] m_lRemainMs = new long[2];
	private long m_lTurnStart = 0;
	private long m_lTurnUsed = 0;
	private boolean m_bClockRunning = false;
	/**
	 * The move index that restoreKIFBranch shows, set by deleteKIFBranchFromMove.
	 */
	private int m_nBranchRestoreCur = -1;
	private final ArrayList<KifBranch> m_listBranch = new ArrayList<>();

	/** A friend match: peer is its client, which plays the other player's side. */
	public static final class OnlineMatch {
		/**
		 * Sends this player's moves in playMove, and giveUp hands it the resignation.
		 */
		public final MatchManager peer;

		public OnlineMatch(MatchManager peer) {
			this.peer = peer;
		}
	}

	/** One KIF variation: moves that replace the main line from move index start. */
	static final class KifBranch {
		/**
		 * A move index in the main line; cells, times and comments have one entry per branch move,
		 * with comments belonging to the position after each move.
		 */
		int start;
		final ArrayList<ShogiSSTCell> cells = new ArrayList<>();
		final ArrayList<Integer> times = new ArrayList<>();
		final ArrayList<String> comments = new ArrayList<>();
	}

	{
		// The pieces are allocated before setupStart because setupSfen writes into m_pKoma. A new
		// instance ends at the even start (m_nStartIdx is 0) with m_sst filled, which is what
		// parsers and restoreKIFBranch rely on.
		for (int i = 0; i < 40; i++) {
			m_pKoma[i] = new ShogiKoma();
			m_pKomaPrev[i] = new ShogiKoma();
		}
		clearRecordArrays(0);
		setupStart();
		updatePosition();
	}

	public static int posToX(int pos) {
		// For example, pos 77 gives x = 6 and y = 6, that is file 3 (9 - x) and rank 7.
		return (pos - 11) % 10;
	}

	public static int posToY(int pos) {
		return (pos - 11) / 10;
	}

	public static short xyToPos(int x, int y) {
		return (short) (11 + 10 * y + x);
	}

	/**
	 * Strategy values: 0 any, 1 static rook (居飛車), 2, 9, 10, 11, 12 ranging rook (振り飛車 and its
	 * kinds); castle values: 0 any, 3..5 static-rook castles, 6..8 ranging-rook castles. A castle
	 * of one family does not go with a strategy of the other.
	 */
	public static boolean isOpeningSelectionCompatible(int strategy, int castle) {
		// Zero on either side means "any" and always fits. Otherwise, castle 7 (ranging) with
		// strategy 1 (static) gives true != false, so the pair is refused.
		if (strategy == 0 || castle == 0) {
			return true;
		}
		boolean rangingCastle = castle >= 6;
		boolean rangingStrategy = strategy != 1;
		return rangingCastle == rangingStrategy;
	}

	// =============================================================================== rules

	private static int[][] steps(int kind, boolean nari) {
		// Kinds: 0 king, 1 rook, 2 bishop, 3 gold, 4 silver, 5 knight, 6 lance, 7 pawn. The
		// unpromoted rook, bishop and lance move only by slides. Their promoted forms add single
		// steps: diagonal for the rook, orthogonal for the bishop, and gold steps for the lance.
		// The silver, knight and pawn also step like a gold once promoted.
		switch (kind) {
		case 0: return STEP_K;
		case 1: return nari ? DIAG : NO_DIR;
		case 2: return nari ? ORTH : NO_DIR;
		case 3: return STEP_G;
		case 4: return nari ? STEP_G : STEP_S;
		case 5: return nari ? STEP_G : STEP_N;
		case 6: return nari ? STEP_G : NO_DIR;
		default: return nari ? STEP_G : STEP_P;
		}
	}

	private static int[][] slides(int kind, boolean nari) {
		// The rook and bishop keep their slides when promoted; the lance slides forward only while
		// unpromoted.
		switch (kind) {
		case 1: return ORTH;
		case 2: return DIAG;
		case 6: return nari ? NO_DIR : STEP_P;
		default: return NO_DIR;
		}
	}

	private static boolean inBoard(int x, int y) {
		return x >= 0 && x < 9 && y >= 0 && y < 9;
	}

	private static boolean inZone(int side, int y) {
		// The promotion zone: the three ranks farthest from the side's own camp.
		return side == 0 ? y <= 2 : y >= 6;
	}

	/** A square where a piece of this kind could never move again (last rank, knight: two). */
	private static boolean deadSquare(int kind, int side, int y) {
		// r counts ranks from the side's far edge. A gote knight at y = 7 gets r = 1, so it is
		// dead; a pawn or lance is dead only at r = 0.
		int r = side == 0 ? y : 8 - y;
		return ((kind == 7 || kind == 6) && r == 0) || (kind == 5 && r <= 1);
	}

	void makeMove(ShogiSSTCell c) {
		// The capture is taken first so that the captured piece's square is free before the mover
		// lands. A captured piece joins the mover's hand unpromoted, and the promotion flag is
		// only ever set here, so a promoted piece that moves stays promoted.
		int side = c.m_nSrcOwner;
		ShogiKoma k = m_pKoma[c.m_nSrcIndex];
		if (c.m_nGetIndex != NONE) {
			ShogiKoma g = m_pKoma[c.m_nGetIndex];
			g.set(g.m_nKind, side, NONE, 0);
			m_nMochigoma[side][g.m_nKind]++;
		}
		if (c.m_nSrcPos == NONE) {
			m_nMochigoma[side][k.m_nKind]--;
		} else {
			m_pBoard[c.m_nSrcPos] = EMPTY;
		}
		k.m_nPos = c.m_nAfterPos;
		if (c.m_bAfterNari) {
			k.m_bNari = 1;
		}
		m_pBoard[c.m_nAfterPos] = c.m_nSrcIndex;
	}

	void unmakeMove(ShogiSSTCell c) {
		// Must undo the most recent makeMove. The destination is emptied before the source is
		// refilled, so a piece that moved within the board goes back correctly. The captured piece
		// returns to the other side at the destination with its old promotion, taken from
		// m_bGetNari.
		int side = c.m_nSrcOwner;
		ShogiKoma k = m_pKoma[c.m_nSrcIndex];
		m_pBoard[c.m_nAfterPos] = EMPTY;
		k.m_nPos = c.m_nSrcPos;
		k.m_bNari = (byte) (c.m_bSrcNari ? 1 : 0);
		if (c.m_nSrcPos == NONE) {
			m_nMochigoma[side][k.m_nKind]++;
		} else {
			m_pBoard[c.m_nSrcPos] = c.m_nSrcIndex;
		}
		if (c.m_nGetIndex != NONE) {
			ShogiKoma g = m_pKoma[c.m_nGetIndex];
			g.set(g.m_nKind, side ^ 1, c.m_nAfterPos, c.m_bGetNari ? 1 : 0);
			m_pBoard[c.m_nAfterPos] = c.m_nGetIndex;
			m_nMochigoma[side][g.m_nKind]--;
		}
	}

	boolean isAttacked(int pos, int by) {
		// Asks whether any piece of side `by` on the board reaches pos, counting only blockers
		// between them, not what stands on pos.
		int tx = posToX(pos), ty = posToY(pos);
		for (int i = 0; i < m_nKomaNum; i++) {
			ShogiKoma k = m_pKoma[i];
			if (k.m_nOwner != by || k.m_nPos == NONE) {
				continue;
			}
			int x = posToX(k.m_nPos), y = posToY(k.m_nPos);
			// f is the forward distance as seen by `by`. For example, a sente rook at y = 6 aiming
			// at y = 2 has f = 4, which matches ORTH {0, 1} with n = 4; the squares at y = 5, 4
			// and 3 must then be empty.
			int dx = tx - x, f = by == 0 ? y - ty : ty - y;
			boolean nari = k.m_bNari != 0;
			for (int[] v : steps(k.m_nKind, nari)) {
				if (v[0] == dx && v[1] == f) {
					return true;
				}
			}
			for (int[] v : slides(k.m_nKind, nari)) {
				int n = Math.max(Math.abs(dx), Math.abs(f));
				if (n == 0 || dx != v[0] * n || f != v[1] * n) {
					continue;
				}
				boolean clear = true;
				for (int s = 1; s < n && clear; s++) {
					clear = m_pBoard[xyToPos(x + v[0] * s, by == 0 ? y - v[1] * s : y + v[1] * s)] == EMPTY;
				}
				if (clear) {
					return true;
				}
			}
		}
		return false;
	}

	/** The king of side is attacked; false when side has no king. */
	boolean isKingAttacked(int side) {
		// Uses the first king of the side that is on the board.
		for (int i = 0; i < m_nKomaNum; i++) {
			ShogiKoma k = m_pKoma[i];
			if (k.m_nKind == 0 && k.m_nOwner == side && k.m_nPos != NONE) {
				return isAttacked(k.m_nPos, side ^ 1);
			}
		}
		return false;
	}

	boolean hasLegalMove(int side) {
		// Runs with firstOnly set, so it answers at the first legal move found and skips the
		// pawn-drop-mate test.
		return gen(side, null, true);
	}

	/**
	 * Any of the side's hand pieces of a kind is equivalent, so drops use the first one found.
	 */
	private int handPiece(int side, int kind) {
		for (int i = 0; i < m_nKomaNum; i++) {
			ShogiKoma k = m_pKoma[i];
			if (k.m_nOwner == side && k.m_nPos == NONE && k.m_nKind == kind) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Used for the two-pawns rule; promoted pawns do not count.
	 */
	private boolean hasPawnOnFile(int side, int x) {
		for (int i = 0; i < m_nKomaNum; i++) {
			ShogiKoma k = m_pKoma[i];
			if (k.m_nOwner == side && k.m_nKind == 7 && k.m_bNari == 0 && k.m_nPos != NONE && posToX(k.m_nPos) == x) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Legal moves of side into out (null: only whether one exists, which then stops at the first
	 * and leaves out the pawn-drop-mate test).
	 */
	private boolean gen(int side, ShogiSST out, boolean firstOnly) {
		if (out != null) {
			out.clear();
		}
		ShogiSSTCell c = new ShogiSSTCell();
		for (int i = 0; i < m_nKomaNum; i++) {
			ShogiKoma k = m_pKoma[i];
			if (k.m_nOwner != side || k.m_nPos == NONE) {
				continue;
			}
			int x = posToX(k.m_nPos), y = posToY(k.m_nPos);
			boolean nari = k.m_bNari != 0;
			for (int[] v : steps(k.m_nKind, nari)) {
				int nx = x + v[0], ny = side == 0 ? y - v[1] : y + v[1];
				if (inBoard(nx, ny) && tryBoardMove(i, nx, ny, c, out, firstOnly)) {
					return true;
				}
			}
			for (int[] v : slides(k.m_nKind, nari)) {
				int nx = x, ny = y;
				while (true) {
					nx += v[0];
					ny += side == 0 ? -v[1] : v[1];
					if (!inBoard(nx, ny)) {
						break;
					}
					if (tryBoardMove(i, nx, ny, c, out, firstOnly)) {
						return true;
					}
					// A slide goes up to and includes the first occupied square, a capture if
					// tryBoardMove accepts it, and no further.
					if (m_pBoard[xyToPos(nx, ny)] != EMPTY) {
						break;
					}
				}
			}
		}
		for (int kind = 1; kind <= 7; kind++) {
			// A kind is skipped when the count is zero; otherwise handPiece supplies the piece
			// index for the drop cells.
			int idx = m_nMochigoma[side][kind] > 0 ? handPiece(side, kind) : -1;
			if (idx < 0) {
				continue;
			}
			for (int y = 0; y < 9; y++) {
				if (deadSquare(kind, side, y)) {
					continue;
				}
				for (int x = 0; x < 9; x++) {
					short p = xyToPos(x, y);
					// A drop needs an empty square, a live rank for the kind (checked above) and,
					// for a pawn, a file without the side's own unpromoted pawn.
					if (m_pBoard[p] != EMPTY || (kind == 7 && hasPawnOnFile(side, x))) {
						continue;
					}
					fillCell(c, idx, p, false);
					if (checkAndAdd(c, out, firstOnly)) {
						return true;
					}
				}
			}
		}
		return out != null && out.m_nSize > 0;
	}

	private boolean tryBoardMove(int i, int nx, int ny, ShogiSSTCell c, ShogiSST out, boolean firstOnly) {
		// Returns true only when firstOnly is set and a legal move was found; otherwise it adds to
		// out and returns false.
		ShogiKoma k = m_pKoma[i];
		short to = xyToPos(nx, ny);
		short t = m_pBoard[to];
		if (t != EMPTY && m_pKoma[t].m_nOwner == k.m_nOwner) {
			return false;
		}
		boolean nari = k.m_bNari != 0;
		int side = k.m_nOwner;
		// Promotion is possible for an unpromoted piece that is not a king or gold and that starts
		// or lands in the zone. It is forced when the landing square is a dead square. For
		// example, a sente pawn to y = 0 gives only the promoting move, a pawn to y = 2 gives
		// both, and a silver to y = 0 gives both.
		boolean can = !nari && k.m_nKind != 0 && k.m_nKind != 3 && (inZone(side, posToY(k.m_nPos)) || inZone(side, ny));
		boolean must = !nari && deadSquare(k.m_nKind, side, ny);
		if (can) {
			fillCell(c, i, to, true);
			if (checkAndAdd(c, out, firstOnly)) {
				return true;
			}
		}
		if (!must) {
			fillCell(c, i, to, false);
			return checkAndAdd(c, out, firstOnly);
		}
		return false;
	}

	private void fillCell(ShogiSSTCell c, int idx, short to, boolean promote) {
		// Fills a cell from the current board, including what is captured and whether it was
		// promoted, so that unmakeMove can restore it exactly.
		ShogiKoma k = m_pKoma[idx];
		c.m_nSrcIndex = (short) idx;
		c.m_nSrcKind = k.m_nKind;
		c.m_nSrcOwner = k.m_nOwner;
		c.m_nSrcPos = k.m_nPos;
		c.m_bSrcNari = k.m_bNari != 0;
		c.m_nAfterPos = to;
		c.m_bAfterNari = promote;
		short t = m_pBoard[to];
		c.m_nGetIndex = t == EMPTY ? NONE : t;
		c.m_nGetKind = t == EMPTY ? 0 : m_pKoma[t].m_nKind;
		c.m_bGetNari = t != EMPTY && m_pKoma[t].m_bNari != 0;
		c.m_nStatus = 0;
	}

	private boolean checkAndAdd(ShogiSSTCell c, ShogiSST out, boolean firstOnly) {
		// Tests legality by playing the move and asking whether the mover's own king is attacked.
		// A pawn drop is also refused when it checks the opponent and the opponent has no legal
		// reply (打ち歩詰め). The move is undone before returning, whatever the result.
		makeMove(c);
		boolean ok = !isKingAttacked(c.m_nSrcOwner);
		if (ok && !firstOnly && c.m_nSrcPos == NONE && c.m_nSrcKind == 7) {
			// 打ち歩詰め
			int opp = c.m_nSrcOwner ^ 1;
			ok = !(isKingAttacked(opp) && !gen(opp, null, true));
		}
		unmakeMove(c);
		if (!ok) {
			return false;
		}
		if (firstOnly) {
			return true;
		}
		out.add(c);
		return false;
	}

	/** Material of sente less gote's (kings left out). */
	int materialBalance() {
		// Captured pieces are valued unpromoted; kings are worth 0 in pieceValue. For example,
		// sente having an extra rook and gote an extra pawn gives 10 - 1 = 9.
		int sum = 0;
		for (int i = 0; i < m_nKomaNum; i++) {
			ShogiKoma k = m_pKoma[i];
			int v = pieceValue(k.m_nKind, k.m_bNari != 0 && k.m_nPos != NONE);
			sum += k.m_nOwner == 0 ? v : -v;
		}
		return sum;
	}

	static int pieceValue(int kind, boolean nari) {
		// The promoted rook is worth 12 and the promoted bishop 10, while the gold is 6 either
		// way.
		final int[] base = {0, 10, 8, 6, 5, 4, 3, 1};
		final int[] promoted = {0, 12, 10, 6, 6, 6, 6, 6};
		return nari ? promoted[kind] : base[kind];
	}

	/**
	 * One character per square: '.' for empty, otherwise 'A' + kind + 8 if promoted + 16 for gote,
	 * so a sente pawn is 'H' and a gote pawn 'X'. Then come 'a' + count for each kind in each
	 * hand, then the side to move, so that equal keys mean equal positions for the repetition
	 * test.
	 */
	private String positionKey() {
		StringBuilder sb = new StringBuilder(100);
		for (int y = 0; y < 9; y++) {
			for (int x = 0; x < 9; x++) {
				short t = m_pBoard[xyToPos(x, y)];
				sb.append(t == EMPTY ? '.' : (char) ('A' + m_pKoma[t].m_nKind + m_pKoma[t].m_bNari * 8 + m_pKoma[t].m_nOwner * 16));
			}
		}
		for (int s = 0; s < 2; s++) {
			for (int k = 1; k < 8; k++) {
				sb.append((char) ('a' + m_nMochigoma[s][k]));
			}
		}
		return sb.append(m_nSide).toString();
	}

	private void storeHistory(int n) {
		// Entry n is the position after n moves; m_bOute must already describe that position when
		// this runs.
		if (n >= 0 && n < m_sPosKey.length) {
			m_sPosKey[n] = positionKey();
			m_bPosCheck[n] = m_bOute;
		}
	}

	// =============================================================================== setup

	private void clearBoard() {
		Arrays.fill(m_pBoard, EMPTY);
		m_nKomaNum = 0;
		for (int[] h : m_nMochigoma) {
			Arrays.fill(h, 0);
		}
	}

	/**
	 * Takes the next free piece slot; callers keep m_nKomaNum below 40.
	 */
	private void addKoma(int kind, int side, int pos, boolean nari) {
		m_pKoma[m_nKomaNum].set(kind, side, pos, nari ? 1 : 0);
		if (pos == NONE) {
			m_nMochigoma[side][kind]++;
		} else {
			m_pBoard[pos] = (short) m_nKomaNum;
		}
		m_nKomaNum++;
	}

	/** The start position of a handicap code as SFEN. */
	static String teaiSfen(int code) {
		// Codes outside 1..13, such as 0, 17 or negative values, give the even start. Handicap
		// starts are written with "w", so the handicap giver, gote, moves first.
		if (code < 1 || code >= TEAI_NAMES.length) {
			return SFEN_HIRATE;
		}
		return TEAI_RANK1[code] + "/" + TEAI_RANK2[code] + "/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1";
	}

	/** Sets up the position of an SFEN (also "position sfen ..." or "startpos"); false if invalid. */
	boolean setupSfen(String sfen) {
		// Accepts "position sfen ...", "sfen ...", "startpos" and a bare SFEN, and cuts any "
		// moves ..." tail, so only the position is read. The board is cleared before the ranks are
		// parsed, so a false result leaves a partial position; setupStart then falls back to the
		// even start.
		if (sfen == null) {
			return false;
		}
		String s = sfen.trim();
		if (s.startsWith("position ")) {
			s = s.substring(9).trim();
		}
		if (s.startsWith("startpos")) {
			s = SFEN_HIRATE;
		}
		if (s.startsWith("sfen ")) {
			s = s.substring(5).trim();
		}
		int mv = s.indexOf(" moves");
		if (mv >= 0) {
			s = s.substring(0, mv);
		}
		String[] f = s.split("\\s+");
		// At least the board and the side fields are required; the hands field is optional and the
		// move number is ignored.
		if (f.length < 2 || !(f[1].equals("b") || f[1].equals("w"))) {
			return false;
		}
		clearBoard();
		int x = 0, y = 0;
		boolean promoted = false;
		for (char ch : f[0].toCharArray()) {
			int kind = USI_PIECES.indexOf(Character.toUpperCase(ch));
			if (ch == '/') {
				// Every '/' must close a full rank of 9 squares, and the end check below requires
				// exactly 9 ranks.
				if (x != 9) {
					return false;
				}
				y++;
				x = 0;
			} else if (ch == '+') {
				promoted = true;
			} else if (ch >= '1' && ch <= '9') {
				x += ch - '0';
			} else if (kind >= 0 && x < 9 && y < 9 && m_nKomaNum < 40) {
				addKoma(kind, Character.isUpperCase(ch) ? 0 : 1, xyToPos(x, y), promoted);
				promoted = false;
				x++;
			} else {
				return false;
			}
		}
		if (y != 8 || x != 9) {
			return false;
		}
		m_nSide = f[1].equals("w") ? 1 : 0;
		// Digits accumulate a count for the next letter; "2P" gives two sente pawns and "b" one
		// gote bishop. A king letter (kind 0) makes the SFEN invalid.
		if (f.length > 2 && !f[2].equals("-")) {
			int n = 0;
			for (char ch : f[2].toCharArray()) {
				if (Character.isDigit(ch)) {
					n = n * 10 + (ch - '0');
					continue;
				}
				int kind = USI_PIECES.indexOf(Character.toUpperCase(ch));
				if (kind < 1) {
					return false;
				}
				for (int j = 0; j < Math.max(n, 1); j++) {
					if (m_nKomaNum >= 40) {
						return false;
					}
					addKoma(kind, Character.isUpperCase(ch) ? 0 : 1, NONE, false);
				}
				n = 0;
			}
		}
		return true;
	}

	/** The current position as SFEN (move number 1). */
	public String getSFEN() {
		StringBuilder sb = new StringBuilder();
		for (int y = 0; y < 9; y++) {
			int empty = 0;
			for (int x = 0; x < 9; x++) {
				short t = m_pBoard[xyToPos(x, y)];
				if (t == EMPTY) {
					empty++;
					continue;
				}
				if (empty > 0) {
					sb.append(empty);
					empty = 0;
				}
				ShogiKoma k = m_pKoma[t];
				if (k.m_bNari != 0) {
					sb.append('+');
				}
				char c = USI_PIECES.charAt(k.m_nKind);
				sb.append(k.m_nOwner == 0 ? c : Character.toLowerCase(c));
			}
			if (empty > 0) {
				sb.append(empty);
			}
			if (y < 8) {
				sb.append('/');
			}
		}
		sb.append(m_nSide == 0 ? " b " : " w ");
		int len = sb.length();
		for (int s = 0; s < 2; s++) {
			for (int k = 1; k < 8; k++) {
				int n = m_nMochigoma[s][k];
				if (n > 0) {
					char c = USI_PIECES.charAt(k);
					sb.append(n > 1 ? String.valueOf(n) : "").append(s == 0 ? c : Character.toLowerCase(c));
				}
			}
		}
		if (sb.length() == len) {
			sb.append('-');
		}
		return sb.append(" 1").toString();
	}

	/** Sets up the start position that m_nStartIdx and m_sStartBoard name. */
	private void setupStart() {
		// Sets up the position only: m_sst and m_bOute stay as they were until the caller runs
		// updatePosition or sets them. copyPrev makes the next animation start from this position.
		boolean ok;
		if (m_nStartIdx == -1 || m_nStartIdx == -2) {
			ok = setupSfen(m_sStartBoard);
		} else {
			ok = setupSfen(teaiSfen(m_nStartIdx));
		}
		if (!ok) {
			Log.e(LOG_TAG, "bad start position: " + m_sStartBoard);
			setupSfen(SFEN_HIRATE);
		}
		m_nStartSide = m_nSide;
		copyPrev();
	}

	private void copyPrev() {
		for (int i = 0; i < 40; i++) {
			m_pKomaPrev[i].set(m_pKoma[i]);
		}
	}

	public boolean isHandicapStart() {
		// Code 0 and out-of-range codes such as 17 count as even games; -2 is an SFEN start
		// labelled as a handicap game.
		return (m_nStartIdx > 0 && m_nStartIdx < TEAI_NAMES.length) || m_nStartIdx == -2;
	}

	public boolean usesOuForGote() { return false; }

	/** Sets up the start position: handicap code startIdx, or the SFEN board for -1/-2. */
	public void initTeai(int startIdx, String board, int n) {
		// The board text is kept only for the SFEN codes -1 and -2; for the other codes
		// m_sStartBoard stays as it was.
		m_nStartIdx = startIdx;
		if (startIdx == -1 || startIdx == -2) {
			m_sStartBoard = board == null ? "" : board;
		}
		setupStart();
		storeHistory(0);
	}

	/** Clears the times from move index from, and the notes of the positions after it. */
	private void clearRecordArrays(int from) {
		// Times are cleared from move index from, but notes only from position from + 1, which is
		// the position after that move. Truncating at move 5 therefore keeps the note on the
		// position before move 5, while from = 0 also clears the start's notes.
		Arrays.fill(m_RecordTime, from, 3000, 0);
		int n = from == 0 ? 0 : from + 1;
		Arrays.fill(m_sComent, n, 3000, "");
		Arrays.fill(m_sMemo, n, 3000, "");
		Arrays.fill(m_sKifCommand, n, 3000, "");
		Arrays.fill(m_nRecFlag, n, 3000, 0);
		Arrays.fill(m_nEval, n, 3000, 65536);
		Arrays.fill(m_nAIEval, n, 3000, 65536);
	}

	/** Clears the record, clocks, selection and hints; keeps m_nStartIdx and m_sStartBoard. */
	public void resetGame() {
		// The board is left alone; callers set up the start position after this.
		stopEngine();
		clearRecordArrays(0);
		m_sstRecord.clear();
		m_nCur = -1;
		m_nLast = -1;
		m_nNumber = 0;
		m_nTotalTimeSente = 0;
		m_nTotalTimeGote = 0;
		m_nLeftTime = 0;
		m_nMattaCount = 0;
		m_nWinner = -1;
		m_bPerpetualCheck = false;
		// 友達対局の途中なら対局は続く（同期で棋譜を並べ直す）
		m_bPlaying = isOnlineMatch() && matchInProgress;
		m_bClockRunning = false;
		m_lTurnUsed = 0;
		m_listBranch.clear();
		m_bKifBranch = false;
		m_sKifBranchSnapshot = null;
		m_nBranchMode = 0;
		m_sBook = "";
		m_sstCellPlayerMove = null;
		aiHintResult = false;
		aiResultSST = null;
		m_nSuggestionStatus = -1;
		m_sstSuggestions.clear();
		m_nKomaMoveAnimCounter = 0;
		m_bKomaPutEffectPending = false;
		popupMessageCounter = 0;
		clearSelection();
		m_nStatus = STATUS.WAITING_SRC;
	}

	/**
	 * Starts a game with the current settings: m_nGameType (0 human sente vs computer, 1 computer
	 * sente vs human, 2 human vs human, 3 computer vs computer), m_nStartIdx/m_sStartBoard,
	 * m_nLevel, m_nTimeType.
	 */
	public void startGame() {
		// Each row gives the player types for sente and gote: 3 where the game type has a human
		// and 2 where it has the computer. The type is clamped to 0..3.
		resetGame();
		initTeai(m_nStartIdx, m_sStartBoard, 0);
		m_sStartTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
		int[][] types = {{3, 2}, {2, 3}, {3, 3}, {2, 2}};
		int[] t = types[Math.max(0, Math.min(3, m_nGameType))];
		m_Controller.setPlayerTypes(t[0], t[1]);
		startPlaying();
	}

	/** restartGame: the same game again from its start, active on the screen as after MainActivity.startGame. */
	public void restartGame() {
		// A friend match played again becomes a normal game.
		if (isOnlineMatch()) {
			m_nGameMode = MODE_NORMAL;
		}
		if (mainActivity != null) {
			mainActivity.gameActive = true;
		}
		startGame();
		if (mainActivity != null) {
			mainActivity.m_BoardView.loadHandBitmaps();
			mainActivity.updateTitle(getKifuTitle(0));
			mainActivity.refreshViews();
		}
	}

	/** 先後交代: the game again from its start, the computer (at its level) sente and the player gote. */
	public void switchSides() {
		// The computer's level moves to sente's slot: from gote's slot when the computer was gote
		// (type 0), otherwise sente's level stays.
		m_nLevel[0] = m_nLevel[m_nGameType == 0 ? 1 : 0];
		m_nGameType = 1;
		restartGame();
	}

	private void startPlaying() {
		// Both sides start with the full main time. The history entry goes at m_nCur + 1 because
		// lesson games start after part of the record; beginTurn may end the game at once.
		int[] tt = TIME_TABLE[Math.max(0, Math.min(TIME_TABLE.length - 1, m_nTimeType))];
		m_lRemainMs[0] = tt[0] * 1000L;
		m_lRemainMs[1] = tt[0] * 1000L;
		m_bPlaying = true;
		m_nWinner = -1;
		updatePosition();
		storeHistory(m_nCur + 1);
		beginTurn();
		refreshScreen();
	}

	// =============================================================================== moves

	/** Rebuilds m_sst (legal moves of m_nSide) and m_bOute. */
	public void updatePosition() {
		// Must follow every board change before moves are searched, since m_sst and m_bOute are
		// read from it.
		gen(m_nSide, m_sst, false);
		m_bOute = isKingAttacked(m_nSide);
		m_bRequestDrawBoard = true;
	}

	/** The legal move of m_sst that is the same move as cell, or null. */
	public ShogiSSTCell findLegalMove(ShogiSSTCell cell) {
		// Returns the shared m_sst cell itself; callers that keep it work on a clone.
		for (int i = 0; i < m_sst.m_nSize; i++) {
			if (m_sst.m_pArray[i].isSameLogicalMove(cell)) {
				return m_sst.m_pArray[i];
			}
		}
		return null;
	}

	/** Plays cell on the board only (no record, no turn change); false if it doesn't fit. */
	public boolean applyMove(ShogiSSTCell cell, String tag) {
		// Checks only that the cell fits the board: the source piece is on its square (or in the
		// right hand with the right kind), and the destination holds exactly the piece the cell
		// captures. Legality is not checked here.
		if (cell == null || cell.m_nSrcIndex < 0 || cell.m_nSrcIndex >= m_nKomaNum || cell.isPass()
				|| cell.m_nAfterPos < 11 || cell.m_nAfterPos > 99) {
			Log.e(LOG_TAG, tag + ": bad move");
			return false;
		}
		ShogiKoma k = m_pKoma[cell.m_nSrcIndex];
		boolean srcOk = cell.m_nSrcPos == NONE
				? k.m_nPos == NONE && k.m_nOwner == cell.m_nSrcOwner && k.m_nKind == cell.m_nSrcKind
				: m_pBoard[cell.m_nSrcPos] == cell.m_nSrcIndex;
		short dst = m_pBoard[cell.m_nAfterPos];
		if (!srcOk || dst != (cell.m_nGetIndex == NONE ? EMPTY : cell.m_nGetIndex)) {
			Log.e(LOG_TAG, tag + ": move does not fit the position " + cell.getString());
			return false;
		}
		makeMove(cell);
		m_bRequestDrawBoard = true;
		return true;
	}

	public ArrayList<Integer> getMovablePositions() {
		// The same square can appear twice in m_sst (with and without promotion), so duplicates
		// are skipped.
		ArrayList<Integer> list = new ArrayList<>();
		for (int i = 0; i < m_sst.m_nSize; i++) {
			ShogiSSTCell c = m_sst.m_pArray[i];
			boolean mine = moveKomaIndex != NONE ? c.m_nSrcIndex == moveKomaIndex
					: moveMochigoma != NONE && c.m_nSrcPos == NONE && c.m_nSrcKind == moveMochigoma;
			if (mine && !list.contains((int) c.m_nAfterPos)) {
				list.add((int) c.m_nAfterPos);
			}
		}
		return list;
	}

	/** Selects a piece in side's hand as the move's source. */
	public void selectMochigoma(short kind, int side) {
		// Sources can be picked after the game ends too (GAME_END), for review moves. A kind is
		// selected only if some legal drop of it exists.
		boolean waiting = m_nStatus == STATUS.WAITING_SRC || m_nStatus == STATUS.WAITING_DST
				|| m_nStatus == STATUS.GAME_END || m_nStatus == STATUS.GAME_END_DST;
		if (!waiting || side != m_nSide || kind < 1 || kind > 7 || m_nMochigoma[side][kind] <= 0) {
			return;
		}
		cancelMove();
		for (int i = 0; i < m_sst.m_nSize; i++) {
			ShogiSSTCell c = m_sst.m_pArray[i];
			if (c.m_nSrcPos == NONE && c.m_nSrcKind == kind) {
				moveMochigoma = kind;
				m_nStatus = m_nStatus == STATUS.GAME_END ? STATUS.GAME_END_DST : STATUS.WAITING_DST;
				onSrcSelected();
				break;
			}
		}
	}

	public void onSrcSelected() {
		if (app != null) {
			app.playTapSound(true);
		}
	}

	/** Plays the selected move (moveKomaIndex or moveMochigoma to moveDstPos, moveNari). */
	public void doMove() {
		// A drop never promotes, so moveNari counts only for a board source. When no legal move
		// matches the selection, it is cancelled.
		ShogiSSTCell found = null;
		for (int i = 0; i < m_sst.m_nSize && found == null; i++) {
			ShogiSSTCell c = m_sst.m_pArray[i];
			boolean src = moveKomaIndex != NONE ? c.m_nSrcIndex == moveKomaIndex
					: c.m_nSrcPos == NONE && c.m_nSrcKind == moveMochigoma;
			if (src && c.m_nAfterPos == moveDstPos && c.m_bAfterNari == (moveNari && moveKomaIndex != NONE)) {
				found = c;
			}
		}
		if (found == null) {
			cancelMove();
			return;
		}
		// With showPendingMove on during a game, the move is kept in m_sstCellPlayerMove, the
		// selection is reset, and a confirmation dialog shows its KIF text instead of playing it.
		if (app != null && app.showPendingMove && m_bPlaying && mainActivity != null) {
			m_sstCellPlayerMove = found.clone();
			m_nStatus = STATUS.WAITING_SRC;
			clearSelection();
			mainActivity.showConfirmDialog(4, str(R.string.model_confirm_move),
					stripMark(m_sstCellPlayerMove.getKIFString(lastMove())), false);
			refresh();
			return;
		}
		playMove(found, true);
	}

	public void cancelMove() {
		clearSelection();
		if (m_nStatus == STATUS.WAITING_DST) {
			m_nStatus = STATUS.WAITING_SRC;
		} else if (m_nStatus == STATUS.GAME_END_DST) {
			m_nStatus = STATUS.GAME_END;
		}
		refresh();
	}

	public void clearSelection() {
		moveKomaIndex = 255;
		moveMochigoma = 255;
		moveDstPos = 255;
		canNari = false;
		moveNari = false;
	}

	/** The move waiting for the player's confirmation, or null. */
	public ShogiSSTCell getPendingMove() {
		return m_sstCellPlayerMove;
	}

	private ShogiSSTCell lastMove() {
		// A blank cell stands in for "no previous move", so that no 同 notation is produced at the
		// start.
		return m_nCur >= 0 ? m_sstRecord.m_pArray[m_nCur] : new ShogiSSTCell();
	}

	/**
	 * Plays a legal move for the side to move: board, record, clocks, turn, then the game-end rules
	 * and the next turn. After the game (review) the move goes into the record as a variation.
	 */
	public void playMove(ShogiSSTCell cell, boolean b) {
		// Index 2998 is the limit, which leaves room for a terminal cell. The matched move is
		// cloned so that later m_sst rebuilds do not change the recorded cell.
		ShogiSSTCell legal = cell == null ? null : findLegalMove(cell);
		int idx = insertIndex();
		if (legal == null || idx >= 2998) {
			return;
		}
		legal = legal.clone();
		m_sstCellPlayerMove = null;
		int mover = m_nSide;
		int secs = 0;
		if (m_bPlaying) {
			long used = takeTurnMs();
			int[] tt = timeRow();
			// A move loses on time when it used more than the main time plus one byoyomi period.
			// For MIN10_BYO30 with 600000 ms left, a move using 605000 ms stays within 630000 ms;
			// the main time then drops to 0 and the next move has 30 seconds.
			if ((tt[0] > 0 || tt[1] > 0) && used > m_lRemainMs[mover] + tt[1] * 1000L) {
				timeLoss();
				return;
			}
			m_lRemainMs[mover] = Math.max(0, m_lRemainMs[mover] - used);
			// Recorded time is whole seconds, at least 1 per move.
			secs = (int) Math.max(1, used / 1000);
		}
		// copyPrev must run before the board changes so that the animation starts from the old
		// position.
		copyPrev();
		applyMove(legal, "playMove");
		recordMove(legal, secs);
		if (isOnlineMatch() && matchInProgress && isHuman(mover) && onlineMatch != null) {
			// The move number sent is 1-based (m_nCur is the new index), followed by the USI text
			// and the seconds used.
			onlineMatch.peer.sendMove(m_nCur + 1, legal.getUSIString(this) + "," + secs);
		}
		m_nSide = mover ^ 1;
		updatePosition();
		storeHistory(m_nCur + 1);
		// Evaluations are indexed by position, that is the new m_nCur + 1.
		m_nEval[m_nCur + 1] = materialBalance();
		if (m_bPlaying && !isHuman(mover)) {
			m_nAIEval[m_nCur + 1] = m_nEval[m_nCur + 1];
		}
		m_nKomaMoveAnimCounter = app == null || app.komaAnim ? 4 : 0;
		m_bKomaPutEffectPending = true;
		if (app != null) {
			app.playKomaSound(-1, true);
			if (m_bOute && app.outeSoundType != 0) {
				app.playSound(app.outeSoundType == 1 ? app.outeSound1 : app.outeSound2, true);
			}
		}
		if (m_bOute) {
			popupMessage = str(R.string.model_oute);
			popupMessageCounter = 10;
		}
		showNyuugyokuPoints();
		if (m_bPlaying) {
			beginTurn();
		} else {
			clearSelection();
			m_nStatus = m_nStatus == STATUS.GAME_END || m_nStatus == STATUS.GAME_END_DST ? STATUS.GAME_END : STATUS.WAITING_SRC;
			if (m_Controller.isAnalysis(m_nSide)) {
				computeHint();
			}
		}
		refreshScreen();
	}

	private boolean isHuman(int side) {
		return m_Controller == null || !m_Controller.isComputer(side);
	}

	/** Where the next move goes: over a terminal cell at m_nCur, else after m_nCur. */
	private int insertIndex() {
		// A terminal cell at the shown position (for example an interruption) is overwritten by
		// the next move rather than followed.
		if (m_nCur >= 0 && m_sstRecord.m_pArray[m_nCur].m_nStatus >= 2) {
			return m_nCur;
		}
		return m_nCur + 1;
	}

	private void recordMove(ShogiSSTCell cell, int secs) {
		int idx = insertIndex();
		// Playing from an earlier position drops the later record first. recalcTotals then takes
		// each side's total from the moves that remain, so the new time adds to the right total.
		if (idx <= m_nLast) {
			truncateFrom(idx);
		}
		m_sstRecord.m_pArray[idx].set(cell);
		m_sstRecord.m_nSize = idx + 1;
		m_nCur = idx;
		m_nLast = idx;
		m_nNumber = idx + 1;
		recalcTotals(idx - 1);
		if (cell.m_nSrcOwner == 0) {
			m_RecordTime[idx] = (m_nTotalTimeSente += secs);
		} else {
			m_RecordTime[idx] = (m_nTotalTimeGote += secs);
		}
	}

	/** Drops the record from move index idx; after a game, keeps the dropped moves as a branch. */
	private void truncateFrom(int idx) {
		// Only after a game, and only when the dropped cell is a real move, are the dropped moves
		// kept as a variation. Branches starting after idx hung on moves being dropped, so they
		// are removed first. m_sKifBranchSnapshot keeps the whole KIF from before the cut.
		if (!m_bPlaying && idx <= m_nLast && m_sstRecord.m_pArray[idx].m_nStatus == 0) {
			m_sKifBranchSnapshot = getKifuText(0);
			m_listBranch.removeIf(old -> old.start > idx);
			KifBranch br = new KifBranch();
			br.start = idx;
			for (int i = idx; i <= m_nLast; i++) {
				br.cells.add(m_sstRecord.m_pArray[i].clone());
				br.times.add(m_RecordTime[i]);
				br.comments.add(m_sComent[i + 1]);
			}
			m_listBranch.add(br);
			m_bKifBranch = true;
			m_nBranchMode = 1;
		}
		m_sstRecord.m_nSize = idx;
		m_nLast = idx - 1;
		m_nNumber = idx;
		clearRecordArrays(idx);
	}

	private void recalcTotals(int last) {
		// Walks back from last to each side's latest cell, whose running total it takes; a side
		// with no move before last gets 0.
		m_nTotalTimeSente = 0;
		m_nTotalTimeGote = 0;
		boolean[] done = new boolean[2];
		for (int j = last; j >= 0 && !(done[0] && done[1]); j--) {
			int s = m_sstRecord.m_pArray[j].m_nSrcOwner;
			if ((s == 0 || s == 1) && !done[s]) {
				done[s] = true;
				if (s == 0) {
					m_nTotalTimeSente = m_RecordTime[j];
				} else {
					m_nTotalTimeGote = m_RecordTime[j];
				}
			}
		}
	}

	private void beginTurn() {
		// The selection and hints are cleared before the end test, so an ended game leaves nothing
		// selected. The clock then restarts from zero for the new side to move.
		clearSelection();
		aiHintResult = false;
		m_nSuggestionStatus = -1;
		if (checkGameEnd()) {
			return;
		}
		m_lTurnUsed = 0;
		m_bClockRunning = false;
		startClock();
		updateLeftTime();
		if (isPlayerTurn()) {
			m_nStatus = STATUS.WAITING_SRC;
			if (m_bSuggestMode) {
				m_Controller.suggest(m_sstSuggestions, 3);
				m_nSuggestionStatus = m_sstSuggestions.m_nSize > 0 ? 0 : -1;
			}
		} else {
			startOpponentTurn();
		}
	}

	// =============================================================================== game end

	private int campCount(int side) {
		// Counts the side's pieces other than the king inside the opponent's three ranks.
		int n = 0;
		for (int i = 0; i < m_nKomaNum; i++) {
			ShogiKoma k = m_pKoma[i];
			if (k.m_nOwner == side && k.m_nKind != 0 && k.m_nPos != NONE && inZone(side, posToY(k.m_nPos))) {
				n++;
			}
		}
		return n;
	}

	private boolean kingInCamp(int side) {
		for (int i = 0; i < m_nKomaNum; i++) {
			ShogiKoma k = m_pKoma[i];
			if (k.m_nOwner == side && k.m_nKind == 0 && k.m_nPos != NONE) {
				return inZone(side, posToY(k.m_nPos));
			}
		}
		return false;
	}

	/** 入玉 points: pieces in the enemy camp and in hand, rook and bishop 5, others 1. */
	public int getNyuugyokuPoints(int side) {
		// Pieces in hand always count, and pieces on the board count inside the enemy camp. For
		// example, a rook in the camp and two pawns in hand give 5 + 1 + 1 = 7.
		int p = 0;
		for (int i = 0; i < m_nKomaNum; i++) {
			ShogiKoma k = m_pKoma[i];
			boolean counts = k.m_nPos == NONE || inZone(side, posToY(k.m_nPos));
			if (k.m_nOwner == side && k.m_nKind != 0 && counts) {
				p += (k.m_nKind == 1 || k.m_nKind == 2) ? 5 : 1;
			}
		}
		return p;
	}

	private void showNyuugyokuPoints() {
		if (app != null && app.showNyuugyokuPoints && mainActivity != null && (kingInCamp(0) || kingInCamp(1))) {
			mainActivity.showMessage(str(R.string.model_nyugyoku_points, getNyuugyokuPoints(0), getNyuugyokuPoints(1)));
		}
	}

	/** Applies the rules that end a game at the side to move's turn; true when one did. */
	private boolean checkGameEnd() {
		if (!m_bPlaying) {
			return false;
		}
		int side = m_nSide;
		// With no legal move, the side to move loses. In tsume mode with the computer to move, the
		// player has solved the problem, and the saved time is the player's total.
		if (m_sst.m_nSize == 0) {
			boolean tsume = isTsumeMode() && !isHuman(side);
			if (tsume && app != null && m_nTsumeDateIdx >= 0 && !m_bTsumeHintMode) {
				app.saveTsumeCleared(m_nTsumeDateIdx, m_nTsumeLevel, side == 0 ? m_nTotalTimeGote : m_nTotalTimeSente);
			}
			finishByRule(tsume ? 20 : 3, 6, side ^ 1, str(tsume ? R.string.model_end_tsume : R.string.model_end_mate), winText(side ^ 1));
			return true;
		}
		int n = m_nCur + 1;
		// Counts the earlier positions equal to the current one; four occurrences is 千日手. Before
		// that, first is moved back to the earliest of them.
		String key = m_sPosKey[n];
		int count = 0, first = n;
		for (int p = n; p >= 0; p--) {
			if (key != null && key.equals(m_sPosKey[p])) {
				count++;
				first = p;
			}
		}
		if (count >= 4) {
			for (int s = 0; s < 2; s++) {
				boolean allCheck = true;
				for (int p = first; p <= n && allCheck; p++) {
					// (m_nStartSide + p) & 1 is the side to move at position p. If side s was in
					// check at each of its turns between first and n, the other side was checking
					// continuously, so s wins.
					if (((m_nStartSide + p) & 1) == s) {
						allCheck = m_bPosCheck[p];
					}
				}
				if (allCheck) {
					m_bPerpetualCheck = true;
					finishByRule(5, 5, s, str(R.string.model_end_perpetual), winText(s));
					return true;
				}
			}
			finishByRule(5, 5, 2, str(R.string.model_end_repetition), str(R.string.model_draw));
			return true;
		}
		// 入玉 declaration needs the king in the enemy camp, no check, and ten other pieces there;
		// sente needs 28 points and gote 27.
		boolean declarable = kingInCamp(side) && !m_bOute && campCount(side) >= 10;
		if (declarable && getNyuugyokuPoints(side) >= (side == 0 ? 28 : 27)) {
			finishByRule(18, 9, side, str(R.string.model_end_nyugyoku), winText(side));
			return true;
		}
		int other = side ^ 1;
		// When both kings are in and both sides have 24 or more points, the game is a 持将棋 draw.
		if (declarable && kingInCamp(other) && campCount(other) >= 10
				&& getNyuugyokuPoints(side) >= 24 && getNyuugyokuPoints(other) >= 24) {
			finishByRule(10, 4, 2, str(R.string.model_end_jishogi), str(R.string.model_draw));
			return true;
		}
		// Record room runs out at 2997 moves, which also counts as 持将棋.
		if (m_nNumber >= 2997) {
			finishByRule(19, 4, 2, str(R.string.model_end_jishogi), str(R.string.model_draw));
			return true;
		}
		return false;
	}

	private String winText(int side) {
		return str(R.string.model_win, getPlayerName(side));
	}

	/** A rule ended the game: the screen shows the result dialog, whose OK calls endGame(code). */
	private void finishByRule(int action, int code, int winner, String title, String msg) {
		// action is the id of the result dialog and code the terminal status that endGame writes.
		// Without a screen, the game ends at once.
		stopEngine();
		stopClock();
		m_nWinner = winner;
		m_nStatus = STATUS.GAME_END;
		clearSelection();
		if (mainActivity != null) {
			mainActivity.showConfirmDialog(action, title, msg, false);
		} else {
			endGame((short) code);
		}
	}

	/** Writes the terminal cell (status code; a perpetual-check repetition becomes 8) and ends. */
	public void endGame(short code) {
		// A repetition ended by perpetual check is written as status 8.
		if (code == 5 && m_bPerpetualCheck) {
			code = 8;
		}
		stopEngine();
		long used = m_bPlaying ? takeTurnMs() : 0;
		int idx = insertIndex();
		// The terminal cell is written only while playing. It belongs to the side to move, and its
		// time is that side's running total plus the seconds of this unfinished turn.
		if (m_bPlaying && idx < 3000) {
			if (idx <= m_nLast) {
				truncateFrom(idx);
			}
			ShogiSSTCell end = m_sstRecord.m_pArray[idx];
			end.set(new ShogiSSTCell());
			end.m_nSrcOwner = (short) m_nSide;
			end.m_nStatus = code;
			m_sstRecord.m_nSize = idx + 1;
			recalcTotals(idx - 1);
			m_RecordTime[idx] = (m_nSide == 0 ? m_nTotalTimeSente : m_nTotalTimeGote) + (int) (used / 1000);
			m_nCur = idx;
			m_nLast = idx;
			m_nNumber = idx + 1;
		}
		m_bPlaying = false;
		m_nStatus = STATUS.GAME_END;
		clearSelection();
		refreshScreen();
	}

	/** The player resigns. */
	public void giveUp() {
		if (!m_bPlaying) {
			return;
		}
		if (isOnlineMatch() && onlineMatch != null) {
			// 投了は対局サーバーへ（相手の勝ち）。終局は GAME_END で両方の盤に届く
			MatchManager peer = onlineMatch.peer;
			new MatchActionRunnable(peer, 1, peer.side == 1 ? 2 : 1).run();
			return;
		}
		// The human resigns: the side to move when a human is to move or the other side is the
		// computer, otherwise the waiting side. For example, in game type 0 with the computer
		// thinking as gote, sente loses.
		int loser = isPlayerTurn() || m_Controller.isComputer(m_nSide ^ 1) ? m_nSide : m_nSide ^ 1;
		finishByRule(1, 2, loser ^ 1, str(R.string.model_end_resign), winText(loser ^ 1));
	}

	private void timeLoss() {
		finishByRule(14, 7, m_nSide ^ 1, str(R.string.model_end_time), winText(m_nSide ^ 1));
	}

	public boolean isPlaying() {
		return m_bPlaying && m_nStatus != STATUS.GAME_END && m_nStatus != STATUS.GAME_END_DST;
	}

	public boolean isPlayerTurn() {
		return isHuman(m_nSide);
	}

	public boolean isGameOver() {
		return !m_bPlaying || m_nStatus == STATUS.GAME_END || m_nStatus == STATUS.GAME_END_DST;
	}

	public boolean canResumeByTouch() {
		return m_bPlaying && m_nStatus == STATUS.PAUSE;
	}

	/** Resumes a paused game from the shown position (the next move drops the later record). */
	public void resumeFromPause() {
		if (!m_bPlaying) {
			return;
		}
		m_nStatus = STATUS.WAITING_SRC;
		beginTurn();
		refreshScreen();
	}

	public void onBoardTouched() {
		if (!m_Controller.isAnalysis(m_nSide)) {
			aiHintResult = false;
		}
	}

	public void onDialogClosed() { }

	// =============================================================================== players, modes

	public String getPlayerName(int side) {
		String name = side == 0 ? m_sPlayerNameSente : m_sPlayerNameGote;
		if (name != null && !name.isEmpty()) {
			return name;
		}
		// the game type, not the current player types: after 解析 the names stay those of the game played
		if (m_nGameType == 2 || m_nGameType == side) {
			return str(R.string.model_player);
		}
		// Uses the level's name when the application gives one, otherwise the generic computer
		// label with the level number.
		String level = app != null && m_nLevel[side] >= 1 ? app.getLevelName(m_nLevel[side], 0) : "";
		return level != null && !level.isEmpty() ? level : str(R.string.model_computer, m_nLevel[side]);
	}

	public String getPlayerLabel(int side) {
		return getSideLabel(side) + " " + getPlayerName(side);
	}

	public String getSideLabel(int side) {
		boolean hc = isHandicapStart();
		return str(side == 0 ? (hc ? R.string.model_shitate : R.string.model_sente) : (hc ? R.string.model_uwate : R.string.model_gote));
	}

	public int getPlayerIconResId(int gameType, int player, int lv0, int lv1) {
		return NewGameActivity.getPieceImage(gameType, player, Math.max(1, player == 0 ? lv0 : lv1));
	}

	/**
	 * The computer's level rating adjusted for the handicap: each handicap step is worth 100 points,
	 * taken off when the computer gives the handicap (gote) and added when it receives it.
	 */
	public int getOpponentRating(int teai, int level, boolean komaWatashi, int computerSide) {
		int rating = app != null ? app.getLevelRating(level) : 0;
		if (teai > 0 && teai < TEAI_NAMES.length) {
			// Steps by handicap code; codes 9 and 10 are worth the same. For example, code 4 with
			// the computer as gote takes 300 points off.
			final int[] steps = {0, 1, 1, 2, 3, 4, 5, 6, 7, 8, 8, 9, 10, 11};
			rating += (computerSide == 1 ? -100 : 100) * steps[teai];
		}
		return rating;
	}

	public boolean isTsumeMode() { return m_nGameMode == MODE_TSUME; }
	public boolean isEndGameMode() { return m_nGameMode == MODE_ENDGAME; }
	public boolean isRetryPositionMode() { return m_nGameMode == MODE_RETRY; }
	public boolean isTsumeAnswerMode() { return m_nGameMode == MODE_TSUME_ANSWER; }
	public boolean isOnlineMatch() { return m_nGameMode == MODE_ONLINE; }

	/** Fetches a lesson KIF and loads it (kind and sourceId go on to onKifuLoaded). */
	public void startLessonGame(int a, int b, String url, String title, int c) {
		Handler main = new Handler(Looper.getMainLooper());
		// The download runs on a worker thread, and the result is posted back to the main looper,
		// where onKifuLoaded touches the game. a and b arrive there as kind and sourceId.
		new Thread(() -> {
			ArrayList<String> lines = Util.getHttpData(url, "");
			StringBuilder sb = new StringBuilder();
			if (lines != null) {
				for (String line : lines) {
					sb.append(line).append('\n');
				}
			}
			final String kifu = lines == null ? null : sb.toString();
			main.post(() -> onKifuLoaded(a, b, url, kifu, title));
		}, "Shogi#lesson").start();
	}

	/**
	 * A downloaded KIF/CSA text (null: the download failed): kind 1 (lesson) plays on from its last
	 * position against the computer, any other kind shows the record from its start.
	 */
	public void onKifuLoaded(int kind, int sourceId, String url, String text, String title) {
		Shogi t = text == null ? null : parseKifu(text);
		if (t == null) {
			Log.e(LOG_TAG, "kifu not loaded: " + url);
			if (mainActivity != null) {
				mainActivity.showMessage(str(R.string.model_kifu_load_failed));
			}
			return;
		}
		resetGame();
		takeGame(t);
		if (title != null && !title.isEmpty() && m_sGameName.isEmpty()) {
			m_sGameName = title;
		}
		m_nStatus = STATUS.GAME_END;
		m_bRatingTarget = false;
		if (kind == 1) {
			m_nGameMode = MODE_LESSON;
			// The terminal cells are removed one at a time before play continues from the last
			// real move. The human takes the side to move, and the computer takes the other side.
			while (m_nLast >= 0 && m_sstRecord.m_pArray[m_nLast].m_nStatus >= 2) {
				truncateFrom(m_nLast);
			}
			goToMove(m_nLast, false);
			m_nGameType = m_nSide == 0 ? 0 : 1;
			m_Controller.setPlayerTypes(m_nSide == 0 ? 3 : 2, m_nSide == 0 ? 2 : 3);
			startPlaying();
		} else {
			m_nGameMode = MODE_NORMAL;
			m_Controller.setPlayerTypes(3, 3);
			goToMove(-1, false);
		}
		if (mainActivity != null) {
			mainActivity.gameActive = !isGameOver();
			mainActivity.updateTitle(m_sGameName);
		}
		refreshScreen();
	}

	public void onPeerReconnected() { }
	public void onPeerDisconnected() { }

	public void reportError(int level, String tag, String msg) {
		Log.e(LOG_TAG, tag + ": " + msg);
		if (mainActivity != null) {
			mainActivity.showMessage(msg);
		}
	}

	public void logError(String where, String msg, Throwable t) {
		Log.e(LOG_TAG, where + ": " + msg, t);
	}

	public void setWriteLog(int n, String path) { }

	// =============================================================================== computer player

	public boolean canContinueAI(int n) { return false; }

	public boolean canShowHint() {
		if (app != null && (app.allGameHintDisable || (m_bRatingTarget && !app.rateGameHint))) {
			return false;
		}
		if (isOnlineMatch() && !onlineHintAllowed) {
			return false;
		}
		return (isPlaying() && isPlayerTurn()) || !m_bPlaying;
	}

	public boolean isRealtimeHintAvailable() {
		return isPlaying() && isPlayerTurn();
	}

	public void showRealtimeHint(int n) {
		realtimeHintEnabled = n != 0;
		if (realtimeHintEnabled && isRealtimeHintAvailable()) {
			computeHint();
		}
	}

	/** The computer's choice for the side to move becomes the hint arrow (aiResultSST). */
	public boolean computeHint() {
		aiResultSST = canShowHint() ? m_Controller.chooseMove() : null;
		aiHintResult = aiResultSST != null;
		refresh();
		return aiHintResult;
	}

	public boolean canAnalyze() {
		return !m_bPlaying && !isOnlineMatch();
	}

	public void stopEngine() {
		if (m_Controller != null) {
			m_Controller.stopEngine();
		}
	}

	/** The computer's turn: THINKING until the stand-in answers through playMove. */
	public void startOpponentTurn() {
		if (!m_bPlaying || isHuman(m_nSide)) {
			return;
		}
		m_nStatus = STATUS.THINKING;
		// 友達対局の相手の手は対局サーバーから届く
		if (!isOnlineMatch()) {
			m_Controller.startOpponentTurn();
		}
	}

	public int getStrategyNameArray(String[] out, int n) {
		return m_Controller.getStrategyNameArray(out, n);
	}

	// =============================================================================== record

	/** Shows the position after move index move (-1: the start); pauses a running game. */
	public void goToMove(int move, boolean b) {
		// Clamped to -1..m_nLast. Moving while a turn is live pauses the game and stops the engine
		// and the clock.
		move = Math.max(-1, Math.min(move, m_nLast));
		if (m_bPlaying && (m_nStatus == STATUS.WAITING_SRC || m_nStatus == STATUS.WAITING_DST || m_nStatus == STATUS.THINKING)) {
			stopEngine();
			stopClock();
			m_nStatus = STATUS.PAUSE;
		}
		ShogiKoma[] before = new ShogiKoma[40];
		for (int i = 0; i < 40; i++) {
			before[i] = new ShogiKoma();
			before[i].set(m_pKoma[i]);
		}
		int old = m_nCur;
		rebuild(move);
		// The animation runs only for one step forward onto a real move; the pre-step pieces
		// become m_pKomaPrev because rebuild overwrote it.
		if (move == old + 1 && move >= 0 && m_sstRecord.m_pArray[move].m_nStatus == 0) {
			for (int i = 0; i < 40; i++) {
				m_pKomaPrev[i].set(before[i]);
			}
			m_nKomaMoveAnimCounter = app == null || app.komaAnim ? 4 : 0;
		} else {
			m_nKomaMoveAnimCounter = 0;
		}
		clearSelection();
		aiHintResult = false;
		if (m_nStatus == STATUS.GAME_END_DST) {
			m_nStatus = STATUS.GAME_END;
		}
		if (b) {
			refreshScreen();
		}
	}

	/** Sets up the start and replays the record up to move index move. */
	private void rebuild(int move) {
		// Replays from the start so the board is rebuilt the same way each time. It stops at a
		// terminal cell or at a cell that no longer fits, yet m_nCur is still set to move.
		// storeHistory per step keeps the repetition data valid for resumed play.
		setupStart();
		m_bOute = isKingAttacked(m_nSide);
		storeHistory(0);
		for (int j = 0; j <= move; j++) {
			ShogiSSTCell c = m_sstRecord.m_pArray[j];
			if (c.m_nStatus >= 2 || !applyMove(c, "rebuild")) {
				break;
			}
			m_nSide = c.m_nSrcOwner ^ 1;
			m_bOute = isKingAttacked(m_nSide);
			storeHistory(j + 1);
		}
		m_nCur = move;
		copyPrev();
		updatePosition();
	}

	public void stepForward() {
		if (m_nCur < m_nLast) {
			// Reaching the last move ends automatic replay.
			if (m_nCur + 1 == m_nLast) {
				stopReplay();
			}
			goToMove(m_nCur + 1, true);
		}
	}

	public void stopReplay() {
		if (mainActivity != null) {
			mainActivity.autoReplay = false;
		}
	}

	public boolean hasRecord() {
		return m_nLast >= 0;
	}

	public List<String> getKifCommandArgs() {
		ArrayList<String> list = new ArrayList<>();
		String cmd = m_nCur + 1 >= 0 ? m_sKifCommand[m_nCur + 1] : null;
		if (cmd != null && !cmd.isEmpty()) {
			// Splitting into at most 4 parts keeps commas inside the last field (the title)
			// intact.
			list.addAll(Arrays.asList(cmd.split(",", 4)));
		}
		return list;
	}

	public boolean hasKIFBranch() {
		return !m_listBranch.isEmpty();
	}

	/** Drops the branches that no longer hang on the main line. */
	public boolean syncKIFBranch() {
		// A branch may start at most one move past the main line.
		m_listBranch.removeIf(br -> br.start > m_nLast + 1);
		return true;
	}

	/**
	 * Deletes the main line from move number move (1-based) on: the kept moves (11 shorts each),
	 * their times and comments (comment of the start at 0) go to the buffers, followed by the moves
	 * of a branch at that point, which becomes the main line. last[0] = moves in the buffers.
	 */
	public boolean deleteKIFBranchFromMove(int move, short[] sst, int[] cur, String[] kifu, int[] last) {
		// For example, move = 5 keeps move indexes 0..3, and a branch starting at index 4 then
		// continues the buffers from n = 4. That branch and all branches starting at 4 or later
		// are removed from the list. Each move takes 11 shorts at n * 11.
		int keep = move - 1;
		if (keep < 0 || keep > m_nLast + 1 || sst == null || cur == null || kifu == null || last == null) {
			return false;
		}
		int n = 0;
		kifu[0] = m_sComent[0];
		for (; n < keep; n++) {
			System.arraycopy(m_sstRecord.m_pArray[n].convShortArray(), 0, sst, n * 11, 11);
			cur[n] = m_RecordTime[n];
			kifu[n + 1] = m_sComent[n + 1];
		}
		KifBranch promoted = null;
		for (KifBranch br : m_listBranch) {
			if (br.start == keep) {
				promoted = br;
				break;
			}
		}
		if (promoted != null) {
			for (int i = 0; i < promoted.cells.size() && n + 1 < cur.length; i++, n++) {
				System.arraycopy(promoted.cells.get(i).convShortArray(), 0, sst, n * 11, 11);
				cur[n] = promoted.times.get(i);
				kifu[n + 1] = promoted.comments.get(i);
			}
		}
		final KifBranch used = promoted;
		m_listBranch.removeIf(br -> br == used || br.start >= keep);
		m_nBranchRestoreCur = keep - 1;
		last[0] = n;
		return true;
	}

	/** Makes the buffers of deleteKIFBranchFromMove the record and shows the kept position. */
	public boolean restoreKIFBranch(short[] sst, int[] cur, String[] kifu, int last) {
		// Replays the buffers on a fresh game so that each move is checked against its position.
		// Memos and commands are kept up to the shown position. The branches are saved before
		// takeGame, which clears them, and added back afterward.
		Shogi t = new Shogi();
		t.m_nStartIdx = m_nStartIdx;
		t.m_sStartBoard = m_sStartBoard;
		t.setupStart();
		t.updatePosition();
		t.m_sComent[0] = kifu[0] == null ? "" : kifu[0];
		short[] one = new short[11];
		ShogiSSTCell c = new ShogiSSTCell();
		for (int i = 0; i < last; i++) {
			System.arraycopy(sst, i * 11, one, 0, 11);
			if (!c.setFromShortArray(one)) {
				return false;
			}
			if (c.m_nStatus >= 2) {
				t.appendTerminal(c.m_nStatus, cur[i]);
				break;
			}
			if (!t.appendMove(c, cur[i])) {
				return false;
			}
			t.m_sComent[i + 1] = kifu[i + 1] == null ? "" : kifu[i + 1];
		}
		for (int i = 0; i <= m_nBranchRestoreCur + 1 && i < 3000; i++) {
			t.m_sMemo[i] = m_sMemo[i];
			t.m_sKifCommand[i] = m_sKifCommand[i];
		}
		ArrayList<KifBranch> branches = new ArrayList<>(m_listBranch);
		takeGame(t);
		m_listBranch.addAll(branches);
		goToMove(Math.min(m_nBranchRestoreCur, m_nLast), true);
		return true;
	}

	public void setTitleText(String text) {
		if (mainActivity != null) {
			mainActivity.updateTitle(text);
		}
	}

	public void refreshRecordView() {
		if (mainActivity != null) {
			mainActivity.refreshRecordList();
		}
	}

	// =============================================================================== clocks

	private int[] timeRow() {
		// An out-of-range time type is clamped to the nearest entry of TIME_TABLE.
		return TIME_TABLE[Math.max(0, Math.min(TIME_TABLE.length - 1, m_nTimeType))];
	}

	private void startClock() {
		if (!m_bClockRunning) {
			m_lTurnStart = SystemClock.uptimeMillis();
			m_bClockRunning = true;
		}
	}

	private long takeTurnMs() {
		// The clock is stopped first so that the running interval is counted; the turn counter is
		// then emptied for the next turn.
		stopClock();
		long used = m_lTurnUsed;
		m_lTurnUsed = 0;
		return used;
	}

	private void updateLeftTime() {
		int[] tt = timeRow();
		if (tt[0] == 0 && tt[1] == 0) {
			m_nLeftTime = 0;
			return;
		}
		long used = m_lTurnUsed + (m_bClockRunning ? SystemClock.uptimeMillis() - m_lTurnStart : 0);
		// Main time plus one byoyomi period, less this turn's use, rounded up: 1500 ms left shows
		// as 2. The byoyomi sound plays only when the shown second changes within the last 10.
		long left = m_lRemainMs[m_nSide] + tt[1] * 1000L - used;
		int sec = (int) Math.max(0, (left + 999) / 1000);
		if (sec != m_nLeftTime) {
			m_nLeftTime = sec;
			m_bRequestDrawBoard = true;
			if (sec > 0 && sec <= 10 && app != null) {
				app.playByoyomiSound(sec, true);
			}
		}
	}

	/** Clock tick (every 10th frame): keeps the time of the side to move; time loss at zero. */
	public void updateTimers() {
		if (!m_bPlaying || !(m_nStatus == STATUS.WAITING_SRC || m_nStatus == STATUS.WAITING_DST || m_nStatus == STATUS.THINKING)) {
			return;
		}
		// The clock does not start while the promotion dialog is open.
		if (!(mainActivity != null && mainActivity.nariDialogShowing)) {
			startClock();
		}
		int[] tt = timeRow();
		if (tt[0] == 0 && tt[1] == 0) {
			return;
		}
		updateLeftTime();
		long used = m_lTurnUsed + (m_bClockRunning ? SystemClock.uptimeMillis() - m_lTurnStart : 0);
		if (used >= m_lRemainMs[m_nSide] + tt[1] * 1000L) {
			timeLoss();
		}
	}

	public void stopClock() {
		if (m_bClockRunning) {
			m_lTurnUsed += SystemClock.uptimeMillis() - m_lTurnStart;
			m_bClockRunning = false;
		}
	}

	/** The side to move's clock starts again from now. */
	public void refreshClock() {
		// The current turn's time is discarded, not carried over.
		m_bClockRunning = false;
		m_lTurnUsed = 0;
		if (m_bPlaying) {
			startClock();
		}
		updateLeftTime();
	}

	// =============================================================================== screen

	public boolean isBoardVisible() {
		return mainActivity != null;
	}

	public void refresh() {
		m_bRequestDrawBoard = true;
		if (mainActivity != null) {
			mainActivity.requestRedraw();
		}
	}

	private void refreshScreen() {
		refresh();
		if (mainActivity != null) {
			mainActivity.refreshRecordList();
			mainActivity.updateControls();
			mainActivity.updateStatusBar();
		}
	}

	public void refreshEvaluation() {
		m_nEval[m_nCur + 1] = materialBalance();
	}

	private String str(int id, Object... args) {
		// Without any context, the text is empty.
		Context c = m_Context != null ? m_Context : AppContextHolder.context;
		if (c == null) {
			return "";
		}
		return args.length == 0 ? c.getString(id) : c.getString(id, args);
	}

	// =============================================================================== notation

	private static String usiSquare(int p) {
		// pos 77 (x = 6, y = 6) gives "3g"; parseUsiSquare("7g") gives xyToPos(2, 6) = 73.
		return "" + (char) ('0' + 9 - posToX(p)) + (char) ('a' + posToY(p));
	}

	private static int parseUsiSquare(String s) {
		int suji = s.charAt(0) - '0', dan = s.charAt(1) - 'a';
		return suji >= 1 && suji <= 9 && dan >= 0 && dan <= 8 ? xyToPos(9 - suji, dan) : -1;
	}

	/** USI text of a move in convShortArray form ("7g7f", "8h2b+", "P*5e", "resign"). */
	public String getUSI(short[] sst) {
		if (sst == null || sst.length < ShogiSSTCell.SST_ARRAY_SIZE) {
			return "";
		}
		// In the short-array form, index 10 is the status, 5 the destination, 3 the source square
		// (NONE for a drop), 1 the source kind and 6 the promotion flag. Status 2 becomes
		// "resign", 9 becomes "win", and other terminals become empty.
		if (sst[10] >= 2) {
			return sst[10] == 2 ? "resign" : sst[10] == 9 ? "win" : "";
		}
		if (sst[5] == EMPTY) {
			return "pass";
		}
		if (sst[3] == NONE) {
			return USI_PIECES.charAt(sst[1]) + "*" + usiSquare(sst[5]);
		}
		return usiSquare(sst[3]) + usiSquare(sst[5]) + (sst[6] == 1 ? "+" : "");
	}

	/** Reads a USI move of the side to move into out (11 shorts) from the current position. */
	public boolean getSSTFromUSI(short[] sst, String usi) {
		if (sst == null || sst.length < ShogiSSTCell.SST_ARRAY_SIZE || usi == null) {
			return false;
		}
		String u = usi.trim();
		ShogiSSTCell c = new ShogiSSTCell();
		// Only the shape is checked here: the piece in hand, an empty target, or an occupied
		// source. Whether the move is legal is left to the caller.
		if (u.length() == 4 && u.charAt(1) == '*') {
			int kind = USI_PIECES.indexOf(u.charAt(0));
			int to = parseUsiSquare(u.substring(2));
			int idx = kind >= 1 ? handPiece(m_nSide, kind) : -1;
			if (to < 0 || idx < 0 || m_pBoard[to] != EMPTY) {
				return false;
			}
			fillCell(c, idx, (short) to, false);
		} else if (u.length() == 4 || (u.length() == 5 && u.charAt(4) == '+')) {
			int from = parseUsiSquare(u.substring(0, 2));
			int to = parseUsiSquare(u.substring(2, 4));
			if (from < 0 || to < 0 || m_pBoard[from] == EMPTY) {
				return false;
			}
			fillCell(c, m_pBoard[from], (short) to, u.length() == 5);
		} else {
			return false;
		}
		System.arraycopy(c.convShortArray(), 0, sst, 0, ShogiSSTCell.SST_ARRAY_SIZE);
		return true;
	}

	private static String stripMark(String s) {
		return s.startsWith("▲") || s.startsWith("△") ? s.substring(1) : s;
	}

	private static String kanjiCount(int n) {
		// 12 gives 十二; 0 and 1 give an empty string.
		return n <= 10 ? KANJI_NUM[n] : "十" + "一二三四五六七八九".charAt(n - 11);
	}

	private void appendBod(StringBuilder sb) {
		// Gote's hand is written first, then the board rows with 'v' before gote pieces and the
		// rank kanji at the right, then sente's hand. A turn line is added only when gote is to
		// move.
		String[] hands = new String[2];
		for (int s = 0; s < 2; s++) {
			StringBuilder h = new StringBuilder();
			for (int k = 1; k < 8; k++) {
				int n = m_nMochigoma[s][k];
				if (n > 0) {
					h.append(h.length() > 0 ? "　" : "").append(komaNames[k]).append(kanjiCount(n));
				}
			}
			hands[s] = h.length() == 0 ? "なし" : h.toString();
		}
		sb.append("後手の持駒：").append(hands[1]).append('\n');
		sb.append("  ９ ８ ７ ６ ５ ４ ３ ２ １\n+---------------------------+\n");
		for (int y = 0; y < 9; y++) {
			sb.append('|');
			for (int x = 0; x < 9; x++) {
				short t = m_pBoard[xyToPos(x, y)];
				if (t == EMPTY) {
					sb.append(" ・");
				} else {
					ShogiKoma k = m_pKoma[t];
					sb.append(k.m_nOwner == 0 ? ' ' : 'v').append(BOD_PIECES.charAt(k.m_nKind + (k.m_bNari != 0 ? 8 : 0)));
				}
			}
			sb.append('|').append(DAN.charAt(y)).append('\n');
		}
		sb.append("+---------------------------+\n先手の持駒：").append(hands[0]).append('\n');
		if (m_nSide == 1) {
			sb.append("後手番\n");
		}
	}

	private static String kifTime(int per, int total) {
		// The per-move time is m:ss and the total h:mm:ss; per 75 and total 3725 give "(
		// 1:15/01:02:05)".
		return String.format(Locale.US, "(%2d:%02d/%02d:%02d:%02d)", per / 60, per % 60, total / 3600, (total / 60) % 60, total % 60);
	}

	private static void appendComment(StringBuilder sb, String memo, String cmd, String comment) {
		// A memo is written as '&', a command as one '*' line (its stored text already begins with
		// '!', which readKif looks for), and each comment line as its own '*' line.
		if (memo != null && !memo.isEmpty()) {
			sb.append('&').append(memo).append('\n');
		}
		if (cmd != null && !cmd.isEmpty()) {
			sb.append('*').append(cmd).append('\n');
		}
		if (comment != null && !comment.isEmpty()) {
			for (String line : comment.split("\n")) {
				sb.append('*').append(line).append('\n');
			}
		}
	}

	/** The record as KIF (n: 0, the only format). */
	public String getKifuText(int n) {
		StringBuilder sb = new StringBuilder();
		boolean hc = isHandicapStart();
		if (!m_sStartTime.isEmpty()) {
			sb.append("開始日時：").append(m_sStartTime).append('\n');
		}
		if (!m_sGameName.isEmpty()) {
			sb.append("棋戦：").append(m_sGameName).append('\n');
		}
		if (m_nStartIdx == -1 || m_nStartIdx == -2) {
			Shogi start = new Shogi();
			start.m_nStartIdx = m_nStartIdx;
			start.m_sStartBoard = m_sStartBoard;
			start.setupStart();
			start.appendBod(sb);
		} else {
			sb.append("手合割：").append(TEAI_NAMES[hc ? m_nStartIdx : 0]).append('\n');
		}
		sb.append(hc ? "下手：" : "先手：").append(getPlayerName(0)).append('\n');
		sb.append(hc ? "上手：" : "後手：").append(getPlayerName(1)).append('\n');
		sb.append("手数----指手---------消費時間--\n");
		appendComment(sb, m_sMemo[0], m_sKifCommand[0], m_sComent[0]);
		ShogiSSTCell prev = new ShogiSSTCell();
		for (int i = 0; i <= m_nLast; i++) {
			ShogiSSTCell c = m_sstRecord.m_pArray[i];
			// Sides alternate, so the move two back is the same mover's previous total.
			int per = m_RecordTime[i] - (i >= 2 ? m_RecordTime[i - 2] : 0);
			sb.append(String.format(Locale.US, "%4d ", i + 1)).append(stripMark(c.getKIFString(prev)))
					.append("   ").append(kifTime(per, m_RecordTime[i])).append('\n');
			appendComment(sb, m_sMemo[i + 1], m_sKifCommand[i + 1], m_sComent[i + 1]);
			prev = c;
		}
		// Branches are written after the main line. For a branch's first two moves, the previous
		// total comes from the main record.
		for (KifBranch br : m_listBranch) {
			sb.append("\n変化：").append(br.start + 1).append("手\n");
			prev = br.start > 0 ? m_sstRecord.m_pArray[br.start - 1] : new ShogiSSTCell();
			for (int i = 0; i < br.cells.size(); i++) {
				int idx = br.start + i;
				int before = i >= 2 ? br.times.get(i - 2) : idx >= 2 ? m_RecordTime[idx - 2] : 0;
				ShogiSSTCell c = br.cells.get(i);
				sb.append(String.format(Locale.US, "%4d ", idx + 1)).append(stripMark(c.getKIFString(prev)))
						.append("   ").append(kifTime(br.times.get(i) - before, br.times.get(i))).append('\n');
				appendComment(sb, null, null, br.comments.get(i));
				prev = c;
			}
		}
		return sb.toString();
	}

	public String getKifuText() {
		return getKifuText(0);
	}

	public String getKifuTitle(int n) {
		if (!m_sGameName.isEmpty()) {
			return m_sGameName;
		}
		return str(R.string.model_vs, getPlayerName(0), getPlayerName(1));
	}

	/** Writes text (Windows-31j) to files/kif/name; b: tell the player when saved. */
	public void saveKifu(String name, String text, boolean b) {
		Context c = m_Context != null ? m_Context : AppContextHolder.context;
		if (c == null || name == null || name.isEmpty() || text == null) {
			return;
		}
		File dir = new File(c.getFilesDir(), "kif");
		File file = new File(dir, name.contains(".") ? name : name + ".kif");
		if (!dir.isDirectory() && !dir.mkdirs()) {
			Log.e(LOG_TAG, "no kif folder");
			return;
		}
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file), "windows-31j")) {
			w.write(text);
		} catch (Exception e) {
			Log.e(LOG_TAG, "saveKifu", e);
			return;
		}
		if (b && mainActivity != null) {
			mainActivity.showMessage(str(R.string.model_kifu_saved));
		}
	}

	public String getAutoSaveFileName() {
		// The start time with slashes and colons removed and the space turned into '_'; without a
		// start time, the current time is used.
		String stamp = m_sStartTime.isEmpty()
				? new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())
				: m_sStartTime.replaceAll("[/:]", "").replace(' ', '_');
		return stamp + ".kif";
	}

	// =============================================================================== reading

	/** Appends a legal move (matched logically) of the side to move to the record. */
	private boolean appendMove(ShogiSSTCell cell, int time) {
		// Used by the readers: unlike playMove, it adds no clock, history, end test or sound.
		ShogiSSTCell legal = findLegalMove(cell);
		int idx = m_nLast + 1;
		if (legal == null || idx >= 2998) {
			return false;
		}
		legal = legal.clone();
		applyMove(legal, "appendMove");
		m_sstRecord.m_pArray[idx].set(legal);
		m_sstRecord.m_nSize = idx + 1;
		m_RecordTime[idx] = time;
		m_nCur = m_nLast = idx;
		m_nNumber = idx + 1;
		m_nSide ^= 1;
		updatePosition();
		return true;
	}

	private void appendTerminal(int status, int time) {
		int idx = m_nLast + 1;
		ShogiSSTCell end = m_sstRecord.m_pArray[idx];
		end.set(new ShogiSSTCell());
		end.m_nSrcOwner = (short) m_nSide;
		end.m_nStatus = (short) status;
		m_sstRecord.m_nSize = idx + 1;
		m_RecordTime[idx] = time;
		m_nCur = m_nLast = idx;
		m_nNumber = idx + 1;
	}

	/** The record, start and names of t become this game's. */
	private void takeGame(Shogi t) {
		// The KifBranch objects of t are taken over as they are. rebuild(-1) then shows the start
		// with m_nCur = -1.
		m_nStartIdx = t.m_nStartIdx;
		m_sStartBoard = t.m_sStartBoard;
		m_sPlayerNameSente = t.m_sPlayerNameSente;
		m_sPlayerNameGote = t.m_sPlayerNameGote;
		m_sGameName = t.m_sGameName;
		m_sStartTime = t.m_sStartTime;
		for (int i = 0; i <= t.m_nLast; i++) {
			m_sstRecord.m_pArray[i].set(t.m_sstRecord.m_pArray[i]);
		}
		m_sstRecord.m_nSize = t.m_nLast + 1;
		System.arraycopy(t.m_RecordTime, 0, m_RecordTime, 0, 3000);
		System.arraycopy(t.m_sComent, 0, m_sComent, 0, 3000);
		System.arraycopy(t.m_sMemo, 0, m_sMemo, 0, 3000);
		System.arraycopy(t.m_sKifCommand, 0, m_sKifCommand, 0, 3000);
		m_nLast = t.m_nLast;
		m_nNumber = t.m_nLast + 1;
		m_listBranch.clear();
		m_listBranch.addAll(t.m_listBranch);
		m_bKifBranch = hasKIFBranch();
		rebuild(-1);
	}

	/** The handicap code whose start is this SFEN (board, side and hands), or -1. */
	private static int teaiCodeOf(String sfen) {
		// The trailing move number is left out of the comparison. Side and hands must match, so
		// the even start, with "b", differs from every handicap start, with "w".
		String head = sfen.substring(0, sfen.lastIndexOf(' '));
		for (int code = 0; code < TEAI_NAMES.length; code++) {
			String t = teaiSfen(code);
			if (t.substring(0, t.lastIndexOf(' ')).equals(head)) {
				return code;
			}
		}
		return -1;
	}

	/** Sets the start from a parsed position (handicap code when it is one); false if invalid. */
	private boolean startFrom(String position, boolean handicapLabels) {
		// getSFEN normalises the text, so the handicap test does not depend on how the source
		// wrote the position. -2 is chosen when the header used 下手 or 上手 labels.
		if (!setupSfen(position)) {
			return false;
		}
		String sfen = getSFEN();
		int code = teaiCodeOf(sfen);
		m_nStartIdx = code >= 0 ? code : handicapLabels ? -2 : -1;
		m_sStartBoard = code >= 0 ? "" : sfen;
		setupStart();
		updatePosition();
		storeHistory(0);
		return true;
	}

	/** A game read from KIF, KI2 or CSA text, or null when it holds none. */
	static Shogi parseKifu(String text) {
		Shogi t = new Shogi();
		// CSA is chosen when a CSA-only line comes before any KIF move. KI2 lines are split into
		// single moves, each prefixed with "0 " so that KIF_MOVE matches them. A runtime exception
		// while reading gives null.
		String[] lines = text.replace("\uFEFF", "").split("\r?\n");
		boolean csa = false;
		ArrayList<String> kif = new ArrayList<>();
		for (String l : lines) {
			if (l.startsWith("PI") || l.startsWith("P1") || l.startsWith("N+") || l.matches("^[+-]\\d{4}[A-Z]{2}.*")) {
				csa = true;
				break;
			}
			if (l.startsWith("▲") || l.startsWith("△")) {
				// KI2: moves without numbers, several to a line; each becomes a KIF move line
				for (String move : l.replace("同 ", "同").trim().split("\\s+")) {
					kif.add("0 " + move);
				}
			} else {
				kif.add(l);
			}
		}
		try {
			return (csa ? t.readCsa(lines) : t.readKif(kif.toArray(new String[0]))) ? t : null;
		} catch (RuntimeException e) {
			Log.e(LOG_TAG, "parseKifu", e);
			return null;
		}
	}

	private static final Pattern KIF_MOVE = Pattern.compile(
			"^\\s*(\\d+)\\s+(\\S+)(?:\\s+\\(\\s*(\\d+):(\\d+)\\s*/\\s*(\\d+):(\\d+):(\\d+)\\s*\\))?.*$");

	private boolean readKif(String[] lines) {
		// note is the position index that following comments attach to. The start is fixed at the
		// first move, header or branch line, from a 9-row BOD board when one was read, otherwise
		// from the handicap.
		int teai = 0, bodRow = 0, side = -1;
		boolean hcLabels = false, started = false, ended = false, any = false, header = false;
		String[] hands = {"", ""};
		StringBuilder bod = new StringBuilder();
		KifBranch branch = null;
		ShogiSSTCell prev = new ShogiSSTCell();
		int note = 0;
		for (String raw : lines) {
			String line = raw.replaceAll("\\s+$", "");
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			Matcher m = KIF_MOVE.matcher(line.replace("同 ", "同"));
			boolean isMove = m.matches();
			header |= line.startsWith("手数----");
			if (!started && (isMove || line.startsWith("手数----") || line.startsWith("変化"))) {
				if (bodRow == 9) {
					if (!startFrom(bod + (side == 1 ? " w " : " b ") + handsSfen(hands) + " 1", hcLabels)) {
						return false;
					}
				} else {
					initTeai(teai, "", 0);
					updatePosition();
				}
				started = true;
			}
			if (line.startsWith("変化：") || line.startsWith("変化:")) {
				// The branch number is read from the line's digits. A branch that would start
				// beyond the main line is skipped together with its moves.
				int start = Integer.parseInt(line.replaceAll("[^0-9]", "")) - 1;
				if (start < 0 || start > m_nLast + 1) {
					branch = null;
					ended = true;
					continue;
				}
				// The board goes back to the position before the branch. Branch moves are then
				// made directly, so the main record is not changed.
				rebuild(start - 1);
				branch = new KifBranch();
				branch.start = start;
				m_listBranch.add(branch);
				prev = start > 0 ? m_sstRecord.m_pArray[start - 1] : new ShogiSSTCell();
				ended = false;
				continue;
			}
			if (line.startsWith("*") || line.startsWith("&")) {
				String body = line.substring(1);
				if (branch != null) {
					int i = branch.comments.size() - 1;
					if (i >= 0 && line.startsWith("*")) {
						String c = branch.comments.get(i);
						branch.comments.set(i, c.isEmpty() ? body : c + "\n" + body);
					}
				} else if (line.startsWith("&")) {
					m_sMemo[note] = body;
				} else if (body.startsWith("!")) {
					m_sKifCommand[note] = body;
				} else {
					m_sComent[note] = m_sComent[note].isEmpty() ? body : m_sComent[note] + "\n" + body;
				}
				continue;
			}
			if (!started) {
				String[] kv = line.split("[：:]", 2);
				String key = kv[0], val = kv.length > 1 ? kv[1].replaceAll("^[\\s　]+|[\\s　]+$", "") : "";
				header |= kv.length > 1;
				if (line.startsWith("|") && bodRow < 9) {
					bod.append(bodRow > 0 ? "/" : "").append(bodRowSfen(line));
					bodRow++;
				} else if (key.equals("手合割")) {
					// An unknown 手合割 name becomes code 0.
					teai = Math.max(0, Arrays.asList(TEAI_NAMES).indexOf(val));
				} else if (key.equals("先手") || key.equals("下手")) {
					m_sPlayerNameSente = val;
					hcLabels |= key.equals("下手");
				} else if (key.equals("後手") || key.equals("上手")) {
					m_sPlayerNameGote = val;
				} else if (key.equals("棋戦")) {
					m_sGameName = val;
				} else if (key.equals("開始日時")) {
					m_sStartTime = val;
				} else if (key.equals("先手の持駒") || key.equals("下手の持駒")) {
					hands[0] = val;
				} else if (key.equals("後手の持駒") || key.equals("上手の持駒")) {
					hands[1] = val;
				} else if (line.startsWith("後手番") || line.startsWith("上手番")) {
					side = 1;
				}
				continue;
			}
			if (!isMove || ended) {
				continue;
			}
			String tok = m.group(2);
			int time = m.group(3) == null ? 0 : Integer.parseInt(m.group(5)) * 3600 + Integer.parseInt(m.group(6)) * 60 + Integer.parseInt(m.group(7));
			int status = terminalStatus(tok);
			if (status > 0) {
				if (branch == null) {
					appendTerminal(status, time);
					note = m_nLast + 1;
				} else {
					ShogiSSTCell end = new ShogiSSTCell();
					end.m_nSrcOwner = (short) m_nSide;
					end.m_nStatus = (short) status;
					branch.cells.add(end);
					branch.times.add(time);
					branch.comments.add("");
				}
				ended = true;
				continue;
			}
			ShogiSSTCell c = kifMove(tok, prev);
			if (c == null) {
				Log.e(LOG_TAG, "KIF move not understood: " + line);
				ended = true;
				continue;
			}
			if (branch != null) {
				makeMove(c);
				m_nSide ^= 1;
				updatePosition();
				branch.cells.add(c.clone());
				branch.times.add(time);
				branch.comments.add("");
			} else {
				appendMove(c, time);
				note = m_nLast + 1;
			}
			prev = branch != null ? branch.cells.get(branch.cells.size() - 1) : m_sstRecord.m_pArray[m_nLast];
			any = true;
		}
		if (!started && (bodRow != 9 || !startFrom(bod + (side == 1 ? " w " : " b ") + handsSfen(hands) + " 1", hcLabels))) {
			return false;
		}
		rebuild(-1);
		// Succeeds when there was a move, a BOD board or a header line.
		return any || bodRow == 9 || header;
	}

	private static int terminalStatus(String tok) {
		String t = tok.replaceAll("^[▲△☗☖]", "");
		for (int i = 0; i < TERMINAL_WORDS.length; i++) {
			if (t.startsWith(TERMINAL_WORDS[i])) {
				return TERMINAL_CODES[i];
			}
		}
		// 反則負け also maps to status 8.
		return t.startsWith("反則負け") ? 8 : 0;
	}

	/** One SFEN rank from 9 cells: -1 empty, else kind, + 8 when promoted, + 16 for gote. */
	private static String sfenRank(int[] cells) {
		// For example, {-1, -1, 22, 7, -1, ...} gives "2lP" followed by the remaining empties.
		StringBuilder sb = new StringBuilder();
		int empty = 0;
		for (int v : cells) {
			if (v < 0) {
				empty++;
				continue;
			}
			if (empty > 0) {
				sb.append(empty);
				empty = 0;
			}
			char c = USI_PIECES.charAt(v % 8);
			sb.append((v & 8) != 0 ? "+" : "").append(v >= 16 ? Character.toLowerCase(c) : c);
		}
		return empty > 0 ? sb.append(empty).toString() : sb.toString();
	}

	private static String bodRowSfen(String line) {
		// Square x has its owner mark at 1 + 2x ('v' for gote) and its piece at 2 + 2x. The second
		// 王 and 金 in BOD_PIECES stay unpromoted, so "v香" gives 6 + 16 = 22, which is 'l'.
		int[] cells = new int[9];
		for (int x = 0; x < 9; x++) {
			int idx = BOD_PIECES.indexOf(line.charAt(2 + 2 * x));
			int kind = idx % 8;
			cells[x] = idx < 0 ? -1 : kind + (idx >= 8 && kind != 0 && kind != 3 ? 8 : 0) + (line.charAt(1 + 2 * x) == 'v' ? 16 : 0);
		}
		return sfenRank(cells);
	}

	private static String handsSfen(String[] hands) {
		// Kinds are found from the first character; a count of 1 writes no digit, so "歩三" gives
		// "3P".
		StringBuilder sb = new StringBuilder();
		for (int s = 0; s < 2; s++) {
			for (String part : hands[s].split("[　 ]+")) {
				if (part.isEmpty() || part.equals("なし")) {
					continue;
				}
				int kind = "玉飛角金銀桂香歩".indexOf(part.charAt(0));
				if (kind < 1) {
					continue;
				}
				int n = kanjiValue(part.substring(1));
				char c = USI_PIECES.charAt(kind);
				sb.append(n > 1 ? String.valueOf(n) : "").append(s == 0 ? c : Character.toLowerCase(c));
			}
		}
		return sb.length() == 0 ? "-" : sb.toString();
	}

	private static int kanjiValue(String s) {
		// "十八" gives 1 * 10 then + 8 = 18; an empty count means one piece.
		if (s.isEmpty()) {
			return 1;
		}
		int n = 0;
		for (char ch : s.toCharArray()) {
			n = ch == '十' ? Math.max(n, 1) * 10 : n + "一二三四五六七八九".indexOf(ch) + 1;
		}
		return n;
	}

	/** A KIF move token ("▲７六歩(77)", "同　歩(23)", "５五角打", "２二角成(88)") for the side to move. */
	private ShogiSSTCell kifMove(String tok, ShogiSSTCell prev) {
		// The destination comes from a full-width or ASCII file digit plus a kanji rank, or from
		// 同, which takes the previous move's destination. "成銀", "成桂" and "成香" are read as promoted
		// kinds, and 竜 (index 16) is read as a promoted rook.
		String t = tok.replaceAll("^[▲△☗☖]", "").replace("　", "");
		int dst, i;
		if (t.startsWith("同")) {
			if (!prev.isValid() || prev.isPass()) {
				return null;
			}
			dst = prev.m_nAfterPos;
			i = 1;
		} else {
			if (t.length() < 3) {
				return null;
			}
			int suji = SUJI.indexOf(t.charAt(0)) + 1;
			if (suji == 0) {
				suji = t.charAt(0) - '0';
			}
			int dan = DAN.indexOf(t.charAt(1)) + 1;
			if (suji < 1 || suji > 9 || dan < 1) {
				return null;
			}
			dst = xyToPos(9 - suji, dan - 1);
			i = 2;
		}
		String rest = t.substring(i);
		int kind = -1;
		boolean nari = false;
		for (String[] name : new String[][] {{"成銀", "4"}, {"成桂", "5"}, {"成香", "6"}}) {
			if (rest.startsWith(name[0])) {
				kind = Integer.parseInt(name[1]);
				nari = true;
				rest = rest.substring(2);
			}
		}
		if (kind < 0 && !rest.isEmpty()) {
			int idx = "玉飛角金銀桂香歩王龍馬金全圭杏と竜".indexOf(rest.charAt(0));
			kind = idx < 0 ? -1 : idx == 16 ? 1 : idx % 8;
			nari = idx > 8;
			rest = rest.substring(1);
		}
		if (kind < 0) {
			return null;
		}
		// KI2's words for which of two pieces moves: 右 左 直, then 上 (行) 引 寄
		String where = "";
		while (!rest.isEmpty() && "右左直上行引寄".indexOf(rest.charAt(0)) >= 0) {
			where += rest.charAt(0);
			rest = rest.substring(1);
		}
		boolean promote = false;
		if (rest.startsWith("不成")) {
			rest = rest.substring(2);
		} else if (rest.startsWith("成")) {
			promote = true;
			rest = rest.substring(1);
		}
		boolean drop = rest.startsWith("打");
		int src = -1;
		Matcher m = Pattern.compile("^\\((\\d)(\\d)\\)").matcher(rest);
		if (m.find()) {
			src = xyToPos(9 - Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1);
		}
		ArrayList<ShogiSSTCell> fits = new ArrayList<>();
		// Legal moves are filtered by destination and promotion, then by the "(xy)" source when
		// given, by 打 for drops, or else by kind and promotion state. A king matches whether
		// written as 玉 or 王.
		for (int j = 0; j < m_sst.m_nSize; j++) {
			ShogiSSTCell c = m_sst.m_pArray[j];
			if (c.m_nAfterPos == dst && c.m_bAfterNari == promote
					&& (drop ? c.m_nSrcPos == NONE && c.m_nSrcKind == kind
					: src >= 0 ? c.m_nSrcPos == src
					: c.m_nSrcKind == kind && c.m_nSrcPos != NONE && (c.m_bSrcNari == nari || kind == 0))) {
				fits.add(c);
			}
		}
		if (fits.size() > 1 && src < 0 && !drop) {
			fits = whichPiece(fits, where, dst);
		}
		ShogiSSTCell found = fits.size() == 1 ? fits.get(0) : null;
		// When no board move fits and no source is given, a drop of that kind to the square is
		// taken.
		if (fits.isEmpty() && src < 0 && !drop) {
			// KI2-like move without source: the drop when only a drop fits
			for (int j = 0; j < m_sst.m_nSize; j++) {
				ShogiSSTCell c = m_sst.m_pArray[j];
				if (c.m_nAfterPos == dst && c.m_nSrcPos == NONE && c.m_nSrcKind == kind) {
					found = c;
				}
			}
		}
		return found == null ? null : found.clone();
	}

	/**
	 * The one of several pieces that KI2's words name, seen from the side to move: 上 (行) forward,
	 * 引 back, 寄 sideways, 直 straight forward; then 右/左 the rightmost/leftmost of the rest.
	 */
	private ArrayList<ShogiSSTCell> whichPiece(ArrayList<ShogiSSTCell> fits, String where, int dst) {
		// dy is positive for a forward move of the mover. For sente with 右, sign = 1 picks the
		// larger x, which is the file nearer 1 and on the right from sente's seat.
		int fwd = m_nSide == 0 ? -1 : 1;
		ArrayList<ShogiSSTCell> out = new ArrayList<>();
		for (ShogiSSTCell c : fits) {
			int dy = (posToY(dst) - posToY(c.m_nSrcPos)) * fwd;
			int dx = posToX(dst) - posToX(c.m_nSrcPos);
			if ((where.contains("上") || where.contains("行")) && dy <= 0 || where.contains("引") && dy >= 0
					|| where.contains("寄") && dy != 0 || where.contains("直") && (dy <= 0 || dx != 0)) {
				continue;
			}
			out.add(c);
		}
		if (out.size() > 1 && (where.contains("右") || where.contains("左"))) {
			// right from the mover's seat: larger x for sente, smaller for gote
			int sign = (m_nSide == 0 ? 1 : -1) * (where.contains("右") ? 1 : -1);
			ShogiSSTCell best = out.get(0);
			for (ShogiSSTCell c : out) {
				if (posToX(c.m_nSrcPos) * sign > posToX(best.m_nSrcPos) * sign) {
					best = c;
				}
			}
			out.clear();
			out.add(best);
		}
		return out;
	}

	private boolean readCsa(String[] lines) {
		// Statements may be comma-separated on one line. A move's recorded time is the mover's
		// total before its T line, and the T line then raises that total and the move's entry.
		StringBuilder rows = new StringBuilder();
		String hands = "";
		int rowCount = 0, side = -1;
		boolean started = false, ended = false, any = false, even = false;
		String initial = SFEN_HIRATE.split(" ")[0];
		int note = 0;
		int[] totals = new int[2];
		for (String raw : lines) {
			// A comment line is kept whole, so commas inside it do not split it.
			for (String s : raw.trim().startsWith("'") ? new String[] {raw.trim()} : raw.trim().split(",")) {
				if (s.isEmpty() || s.startsWith("V")) {
					continue;
				}
				if (s.startsWith("'")) {
					String body = s.substring(1).replaceFirst("^\\*", "");
					if (!body.startsWith("http")) {
						m_sComent[note] = m_sComent[note].isEmpty() ? body : m_sComent[note] + "\n" + body;
					}
				} else if (s.startsWith("N+")) {
					m_sPlayerNameSente = s.substring(2);
				} else if (s.startsWith("N-")) {
					m_sPlayerNameGote = s.substring(2);
				} else if (s.startsWith("$EVENT:")) {
					m_sGameName = s.substring(7);
				} else if (s.startsWith("$START_TIME:")) {
					m_sStartTime = s.substring(12);
				} else if (s.startsWith("$")) {
					continue;
				} else if (s.startsWith("PI")) {
					// the initial position less the pieces named by square and kind (PI82HI22KA)
					even = true;
					initial = csaInitialLess(s.substring(2));
				} else if (s.matches("P[1-9].*") && rowCount < 9) {
					rows.append(rowCount > 0 ? "/" : "").append(csaRowSfen(s));
					rowCount++;
				} else if (s.startsWith("P+") || s.startsWith("P-")) {
					for (int i = 2; i + 4 <= s.length(); i += 4) {
						int kind = csaKind(s.substring(i + 2, i + 4));
						if (kind >= 1 && kind < 8 && s.startsWith("00", i)) {
							char c = USI_PIECES.charAt(kind);
							hands += s.charAt(1) == '+' ? c : Character.toLowerCase(c);
						}
					}
				} else if (!started && (s.equals("+") || s.equals("-"))) {
					side = s.equals("-") ? 1 : 0;
				} else if (s.startsWith("%")) {
					if (!started) {
						return false;
					}
					int code = Arrays.asList(CSA_TERMINALS).indexOf(s);
					if (code >= 0 && !ended) {
						appendTerminal(TERMINAL_CODES[code], totals[m_nSide]);
					}
					ended = true;
				} else if (s.matches("[+-]\\d{4}[A-Z]{2}") || s.matches("T\\d+")) {
					if (!started) {
						String board = rowCount == 9 ? rows.toString() : initial;
						if (!even && rowCount != 9) {
							return false;
						}
						if (!startFrom(board + (side == 1 ? " w " : " b ") + (hands.isEmpty() ? "-" : hands) + " 1", false)) {
							return false;
						}
						started = true;
					}
					if (ended) {
						continue;
					}
					if (s.startsWith("T")) {
						if (m_nLast >= 0) {
							int mover = m_sstRecord.m_pArray[m_nLast].m_nSrcOwner;
							totals[mover] += Integer.parseInt(s.substring(1));
							m_RecordTime[m_nLast] = totals[mover];
						}
						continue;
					}
					ShogiSSTCell c = csaMove(s);
					if (c == null || !appendMove(c, totals[m_nSide])) {
						Log.e(LOG_TAG, "CSA move not understood: " + s);
						ended = true;
						continue;
					}
					note = m_nLast + 1;
					any = true;
				}
			}
		}
		if (!started && rowCount == 9) {
			started = startFrom(rows + (side == 1 ? " w " : " b ") + (hands.isEmpty() ? "-" : hands) + " 1", false);
		}
		rebuild(-1);
		return started && (any || rowCount == 9 || even);
	}

	/** The initial position's board (SFEN) with the squares of a PI line's "82HI"s emptied. */
	private static String csaInitialLess(String pieces) {
		// Digits are expanded to '1's so that each character is one square. "PI82HI" empties x = 1
		// of rank 2; setupSfen accepts runs of '1'.
		String[] ranks = SFEN_HIRATE.split(" ")[0].replace("9", "111111111").replace("5", "11111").split("/");
		for (int i = 0; i + 4 <= pieces.length(); i += 4) {
			int x = 9 - (pieces.charAt(i) - '0'), y = pieces.charAt(i + 1) - '1';
			ranks[y] = ranks[y].substring(0, x) + "1" + ranks[y].substring(x + 1);
		}
		return String.join("/", ranks);
	}

	private static String csaRowSfen(String s) {
		int[] cells = new int[9];
		for (int x = 0; x < 9; x++) {
			int at = 2 + 3 * x;
			// Cells are 3 characters from offset 2, with a missing cell read as empty; "-KY" gives
			// 6 + 16 = 22.
			String cell = at + 3 <= s.length() ? s.substring(at, at + 3) : " * ";
			int idx = cell.charAt(0) == '+' || cell.charAt(0) == '-' ? csaKind(cell.substring(1)) : -1;
			cells[x] = idx < 0 ? -1 : idx + (cell.charAt(0) == '-' ? 16 : 0);
		}
		return sfenRank(cells);
	}

	/** CSA piece name to kind, +8 for a promoted one; -1 if none. */
	private static int csaKind(String name) {
		// "TO" is found at CSA_PROMOTED offset 14, giving 7 + 8 = 15; "OU" gives 0.
		int i = CSA_PIECES.indexOf(name);
		if (i >= 0 && i % 2 == 0) {
			return i / 2;
		}
		i = CSA_PROMOTED.indexOf(name);
		return i >= 0 && i % 2 == 0 && !name.trim().isEmpty() ? i / 2 + 8 : -1;
	}

	private ShogiSSTCell csaMove(String s) {
		// For "+7776FU", the source is 7-7 and the destination 7-6. A "00" source is a drop. The
		// cell is partial, and appendMove matches it logically against the legal moves.
		int fs = s.charAt(1) - '0', fd = s.charAt(2) - '0', ts = s.charAt(3) - '0', td = s.charAt(4) - '0';
		int kind = csaKind(s.substring(5, 7));
		if (kind < 0 || ts < 1 || td < 1) {
			return null;
		}
		ShogiSSTCell c = new ShogiSSTCell();
		c.m_nSrcOwner = (short) m_nSide;
		c.m_nAfterPos = xyToPos(9 - ts, td - 1);
		if (fs == 0) {
			c.m_nSrcPos = NONE;
			c.m_nSrcKind = (short) kind;
			return c;
		}
		c.m_nSrcPos = xyToPos(9 - fs, fd - 1);
		short t = m_pBoard[c.m_nSrcPos];
		if (t == EMPTY) {
			return null;
		}
		c.m_nSrcKind = m_pKoma[t].m_nKind;
		c.m_bSrcNari = m_pKoma[t].m_bNari != 0;
		// CSA names the piece after the move, so a promoted name on an unpromoted source means the
		// move promotes.
		c.m_bAfterNari = kind >= 8 && !c.m_bSrcNari;
		return c;
	}
}
