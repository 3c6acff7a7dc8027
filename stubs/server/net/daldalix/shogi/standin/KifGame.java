package net.daldalix.shogi.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A KIF game given to the kifu-site stand-in: its headers, moves (played through on a board, so a
 * wrong move is refused) and end, written again as CSA and KI2 and as the move list of a
 * game-site page.
 */
final class KifGame {
	static final String DIGITS = "０１２３４５６７８９";
	static final String KANJI = "〇一二三四五六七八九";
	/** CSA piece codes and their KIF names (the first name of a code is the one written). */
	private static final String[][] NAMES = {{"FU", "歩"}, {"KY", "香"}, {"KE", "桂"}, {"GI", "銀"}, {"KI", "金"},
			{"KA", "角"}, {"HI", "飛"}, {"OU", "玉"}, {"OU", "王"}, {"TO", "と"}, {"NY", "成香"}, {"NY", "杏"},
			{"NK", "成桂"}, {"NK", "圭"}, {"NG", "成銀"}, {"NG", "全"}, {"UM", "馬"}, {"RY", "龍"}, {"RY", "竜"}};
	private static final String PROMOTABLE = "FU KY KE GI KA HI";
	private static final String PROMOTED = "TO NY NK NG UM RY";
	/** 手合割, the gote pieces it takes off, and its handicap index on the game-site page. */
	private static final String[][] HANDICAPS = {{"平手", "", "0"}, {"香落ち", "11", ""}, {"右香落ち", "91", ""},
			{"角落ち", "22", "2"}, {"飛車落ち", "82", "3"}, {"飛香落ち", "82 11", ""}, {"二枚落ち", "82 22", "5"},
			{"四枚落ち", "82 22 11 91", "6"}, {"六枚落ち", "82 22 11 91 21 81", "7"},
			{"八枚落ち", "82 22 11 91 21 81 31 71", "8"}};
	/** KIF end words and their CSA lines. */
	private static final String[][] ENDS = {{"投了", "%TORYO"}, {"中断", "%CHUDAN"}, {"千日手", "%SENNICHITE"},
			{"持将棋", "%JISHOGI"}, {"切れ負け", "%TIME_UP"}, {"詰み", "%TSUMI"}, {"反則負け", "%ILLEGAL_MOVE"},
			{"入玉勝ち", "%KACHI"}};
	private static final Pattern MOVE = Pattern.compile("^\\s*(\\d+)\\s+(\\S+)(?:\\s+\\(\\s*(\\d+):(\\d+)/.*)?$");
	private static final Pattern HEADER = Pattern.compile("^([^：*#]+)：(.*)$");

	static final class Move {
		int fx, fy, tx, ty, side, seconds;
		String piece;
		boolean promote;
		String ki2;
	}

	final String text;
	final Map<String, String> headers = new LinkedHashMap<>();
	final List<Move> moves = new ArrayList<>();
	String[] handicap;
	/** Squares and pieces that the handicap takes off, as CSA writes them after "PI". */
	private String removed = "";
	String end;
	int endSide;
	String summary = "";

	private final String[][] board = new String[10][10];
	private final Map<String, Integer> hands = new HashMap<>();

	KifGame(String text) {
		this.text = text;
		for (String line : text.split("\r?\n")) {
			Matcher h = HEADER.matcher(line);
			Matcher m = MOVE.matcher(line);
			if (line.startsWith("まで")) {
				summary = line;
			} else if (m.matches()) {
				play(Integer.parseInt(m.group(1)), m.group(2), m.group(3) == null ? 0 : Integer.parseInt(m.group(3)) * 60 + Integer.parseInt(m.group(4)));
			} else if (h.matches() && moves.isEmpty()) {
				headers.put(h.group(1).trim(), h.group(2).trim());
			}
		}
		if (handicap == null) {
			setUp();
		}
	}

	private static String[] handicapOf(String name) {
		for (String[] h : HANDICAPS) {
			if (h[0].equals(name)) {
				return h;
			}
		}
		throw new IllegalArgumentException("手合割 " + name);
	}

	/** The side that moves first: +1 (sente) in even games, -1 (uwate) in handicap games. */
	int firstSide() {
		return handicap[1].isEmpty() ? 1 : -1;
	}

	static String code(String name) {
		for (String[] n : NAMES) {
			if (n[1].equals(name)) {
				return n[0];
			}
		}
		return null;
	}

	static String name(String code) {
		for (String[] n : NAMES) {
			if (n[0].equals(code)) {
				return n[1];
			}
		}
		return null;
	}

	private static String promoted(String code) {
		return PROMOTED.substring(PROMOTABLE.indexOf(code), PROMOTABLE.indexOf(code) + 2);
	}

	private static String unpromoted(String code) {
		int i = PROMOTED.indexOf(code);
		return i < 0 ? code : PROMOTABLE.substring(i, i + 2);
	}

	private void setUp() {
		String back = "KY KE GI KI OU KI GI KE KY";
		for (int x = 1; x <= 9; x++) {
			board[x][1] = "-" + back.substring((x - 1) * 3, (x - 1) * 3 + 2);
			board[x][9] = "+" + back.substring((x - 1) * 3, (x - 1) * 3 + 2);
			board[x][3] = "-FU";
			board[x][7] = "+FU";
		}
		board[8][2] = "-HI";
		board[2][2] = "-KA";
		board[2][8] = "+HI";
		board[8][8] = "+KA";
		handicap = handicapOf(headers.getOrDefault("手合割", "平手"));
		for (String sq : handicap[1].split(" ")) {
			if (!sq.isEmpty()) {
				removed += sq + board[sq.charAt(0) - '0'][sq.charAt(1) - '0'].substring(1);
				board[sq.charAt(0) - '0'][sq.charAt(1) - '0'] = null;
			}
		}
	}

	private void play(int number, String token, int seconds) {
		if (handicap == null) {
			setUp();
		}
		int side = (number % 2 == 1) ? firstSide() : -firstSide();
		for (String[] e : ENDS) {
			if (token.startsWith(e[0])) {
				end = e[0];
				endSide = side;
				return;
			}
		}
		if (end != null || number != moves.size() + 1) {
			throw new IllegalArgumentException("move " + number + " " + token);
		}
		Move m = new Move();
		m.side = side;
		m.seconds = seconds;
		int i;
		if (token.startsWith("同")) {
			Move prev = moves.get(moves.size() - 1);
			m.tx = prev.tx;
			m.ty = prev.ty;
			i = token.charAt(1) == '　' ? 2 : 1;
		} else {
			m.tx = DIGITS.indexOf(token.charAt(0));
			m.ty = KANJI.indexOf(token.charAt(1));
			i = 2;
		}
		int len = token.startsWith("成", i) ? 2 : 1;
		m.piece = code(token.substring(i, i + len));
		String rest = token.substring(i + len);
		m.promote = rest.startsWith("成");
		Matcher from = Pattern.compile("\\((\\d)(\\d)\\)").matcher(rest);
		if (from.find()) {
			m.fx = from.group(1).charAt(0) - '0';
			m.fy = from.group(2).charAt(0) - '0';
		}
		if (m.piece == null || m.tx < 1 || m.ty < 1 || (m.fx == 0) != rest.startsWith("打")) {
			throw new IllegalArgumentException("move " + number + " " + token);
		}
		m.ki2 = ki2(m, token.startsWith("同"));
		apply(m, number, token);
		moves.add(m);
	}

	private void apply(Move m, int number, String token) {
		String own = (m.side > 0 ? "+" : "-");
		String target = board[m.tx][m.ty];
		boolean legal;
		if (m.fx == 0) {
			Integer n = hands.get(own + m.piece);
			legal = target == null && n != null && n > 0;
			hands.put(own + m.piece, legal ? n - 1 : 0);
		} else {
			legal = (own + m.piece).equals(board[m.fx][m.fy]) && reaches(m.fx, m.fy, m.side, m.piece, m.tx, m.ty)
					&& (target == null || !target.startsWith(own)) && (!m.promote || promotable(m));
			board[m.fx][m.fy] = null;
		}
		if (!legal) {
			throw new IllegalArgumentException("move " + number + " " + token);
		}
		if (target != null) {
			hands.merge(own + unpromoted(target.substring(1)), 1, Integer::sum);
		}
		board[m.tx][m.ty] = own + (m.promote ? promoted(m.piece) : m.piece);
	}

	private static boolean inZone(int y, int side) {
		return side > 0 ? y <= 3 : y >= 7;
	}

	private static boolean promotable(Move m) {
		return PROMOTABLE.contains(m.piece) && m.fx != 0 && (inZone(m.fy, m.side) || inZone(m.ty, m.side));
	}

	/** Whether the piece of the side on (x, y) moves to (tx, ty) on the current board. */
	private boolean reaches(int x, int y, int side, String piece, int tx, int ty) {
		int a = Math.abs(tx - x);
		int f = side > 0 ? y - ty : ty - y;
		boolean step = Math.max(a, Math.abs(f)) == 1;
		boolean gold = (f == 1 && a <= 1) || (f == 0 && a == 1) || (f == -1 && a == 0);
		switch (piece) {
			case "FU": return a == 0 && f == 1;
			case "KY": return a == 0 && f >= 1 && clear(x, y, tx, ty);
			case "KE": return a == 1 && f == 2;
			case "GI": return (f == 1 && a <= 1) || (f == -1 && a == 1);
			case "OU": return step;
			case "KA": return a == Math.abs(f) && a > 0 && clear(x, y, tx, ty);
			case "HI": return (a == 0) != (f == 0) && clear(x, y, tx, ty);
			case "UM": return step || reaches(x, y, side, "KA", tx, ty);
			case "RY": return step || reaches(x, y, side, "HI", tx, ty);
			default: return gold;
		}
	}

	private boolean clear(int x, int y, int tx, int ty) {
		int dx = Integer.signum(tx - x);
		int dy = Integer.signum(ty - y);
		for (int cx = x + dx, cy = y + dy; cx != tx || cy != ty; cx += dx, cy += dy) {
			if (board[cx][cy] != null) {
				return false;
			}
		}
		return true;
	}

	/** The move in KI2 notation, with the marks that tell it from the same piece's other moves. */
	private String ki2(Move m, boolean same) {
		String name = name(m.piece);
		StringBuilder sb = new StringBuilder(m.side > 0 ? "▲" : "△");
		sb.append(same ? (name.length() == 1 ? "同　" : "同") : "" + DIGITS.charAt(m.tx) + KANJI.charAt(m.ty)).append(name);
		List<int[]> others = new ArrayList<>();
		for (int x = 1; x <= 9; x++) {
			for (int y = 1; y <= 9; y++) {
				if ((x != m.fx || y != m.fy) && ((m.side > 0 ? "+" : "-") + m.piece).equals(board[x][y])
						&& reaches(x, y, m.side, m.piece, m.tx, m.ty)) {
					others.add(new int[] {x, y});
				}
			}
		}
		if (m.fx == 0) {
			return sb.append(others.isEmpty() ? "" : "打").toString();
		}
		if (!others.isEmpty()) {
			String motion = motion(m.fy, m);
			List<int[]> sameMotion = new ArrayList<>();
			for (int[] o : others) {
				if (motion(o[1], m).equals(motion)) {
					sameMotion.add(o);
				}
			}
			if (!sameMotion.isEmpty()) {
				String pos = position(m, sameMotion);
				if (m.fx == m.tx && motion.equals("上") && "GI KI TO NY NK NG".contains(m.piece)) {
					pos = "直";
					motion = "";
				} else if (!pos.isEmpty() && pos.equals(position(m, others))) {
					motion = "";
				}
				sb.append(pos);
			}
			sb.append(motion);
		}
		if (m.promote) {
			sb.append("成");
		} else if (promotable(m)) {
			sb.append("不成");
		}
		return sb.toString();
	}

	private static String motion(int y, Move m) {
		int f = m.side > 0 ? y - m.ty : m.ty - y;
		return f > 0 ? "上" : f < 0 ? "引" : "寄";
	}

	/** 右 or 左 when the mover is the rightmost or leftmost (from its side) of these and itself. */
	private static String position(Move m, List<int[]> others) {
		boolean right = true;
		boolean left = true;
		for (int[] o : others) {
			right &= (o[0] - m.fx) * m.side > 0;
			left &= (o[0] - m.fx) * m.side < 0;
		}
		return right ? "右" : left ? "左" : "";
	}

	/** The game in CSA. */
	String csa() {
		StringBuilder sb = new StringBuilder("V2.2\n");
		sb.append("N+").append(player(1)).append("\nN-").append(player(-1)).append('\n');
		if (headers.containsKey("棋戦")) {
			sb.append("$EVENT:").append(headers.get("棋戦")).append('\n');
		}
		if (headers.containsKey("開始日時")) {
			sb.append("$START_TIME:").append(headers.get("開始日時")).append('\n');
		}
		sb.append("PI").append(removed).append('\n').append(firstSide() > 0 ? "+" : "-").append('\n');
		for (Move m : moves) {
			sb.append(csaMove(m)).append("\nT").append(m.seconds).append('\n');
		}
		for (String[] e : ENDS) {
			if (e[0].equals(end)) {
				sb.append(e[1]).append('\n');
			}
		}
		return sb.toString();
	}

	static String csaMove(Move m) {
		return (m.side > 0 ? "+" : "-") + m.fx + m.fy + m.tx + m.ty + (m.promote ? promoted(m.piece) : m.piece);
	}

	/** The game in KI2. */
	String ki2() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> h : headers.entrySet()) {
			sb.append(h.getKey()).append('：').append(h.getValue()).append('\n');
		}
		for (int i = 0; i < moves.size(); i++) {
			sb.append(i % 6 == 0 ? "\n" : "    ").append(moves.get(i).ki2);
		}
		return sb.append('\n').append(summary).append('\n').toString();
	}

	/** The name of a side (+1 sente or shitate, -1 gote or uwate). */
	String player(int side) {
		String[] keys = side > 0 ? new String[] {"先手", "下手"} : new String[] {"後手", "上手"};
		return headers.getOrDefault(keys[0], headers.getOrDefault(keys[1], ""));
	}
}
