package net.daldalix.shogi.standin;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the kifu sites that unnamed.SiteFetchTask reads, built from the KIF games given to
 * it (games/&lt;id&gt;.kif, or {@link #addGame}); no site's own pages. On every site host:
 * .../&lt;id&gt;.kif, .ki2 and .csa give the game in that format (Shift_JIS on the .jp hosts,
 * UTF-8 elsewhere; shogi.io/kifus/&lt;id&gt; asks for &lt;id&gt;.kif); .../&lt;id&gt;.html and .htm are
 * pages that name the KIF file in so.addVariable("kifu", ...) (relative, absolute);
 * .../&lt;id&gt;/ is a page that names it in const KIF_FILE_NAME. heroz.jp/.../&lt;id&gt; is a
 * game page with the handicap, gamedata and receiveMove script lines, and
 * http://kifdatabase.no-ip.org/shogi/index.php?cmd=kif&amp;cmds=displaytxt&amp;kid=&lt;id&gt; is an
 * EUC-JP page with the KIF in a textarea.
 */
public final class KifuSites {
	static final class Page {
		final byte[] body;
		final String contentType;

		Page(String text, Charset charset, String type) {
			body = text.getBytes(charset);
			contentType = type + "; charset=" + charset.name();
		}
	}

	private static final Charset SJIS = Charset.forName("Windows-31J");
	private static final Charset EUC = Charset.forName("EUC-JP");
	private static final Pattern FILE = Pattern.compile("^(.*/)(\\w+)\\.(kif|ki2|csa|html|htm)$");
	private static final Pattern DIR = Pattern.compile("^(.*/)(\\w+)/$");
	private static final Pattern GAME = Pattern.compile("^.*/(\\w+)$");

	private final Map<String, KifGame> games = new ConcurrentHashMap<>();

	KifuSites(Path dir) throws IOException {
		if (Files.isDirectory(dir)) {
			try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.kif")) {
				for (Path f : files) {
					addGame(f.getFileName().toString().replace(".kif", ""), Files.readString(f));
				}
			}
		}
	}

	/** Gives the sites a game under an id (letters, digits, _); a KIF with a wrong move is refused. */
	public void addGame(String id, String kif) {
		games.put(id, new KifGame(kif));
	}

	Page page(String host, String path, String query) {
		if (host.equals("kifdatabase.no-ip.org")) {
			Matcher kid = Pattern.compile("(?:^|&)kid=(\\w+)").matcher(query == null ? "" : query);
			KifGame g = kid.find() && path.equals("/shogi/index.php") && query.contains("cmds=displaytxt") ? games.get(kid.group(1)) : null;
			return g == null ? null : new Page("<html><head><meta charset=\"EUC-JP\"></head><body><form>\n"
					+ "<textarea name=\"data\" rows=\"30\" cols=\"80\">" + g.text.replace("\r", "")
					+ (g.text.endsWith("\n") ? "" : "\n") + "</textarea></form>\n</body></html>\n", EUC, "text/html");
		}
		if (!host.equals("shogi.io") && !host.endsWith(".jp")) {
			return null;
		}
		Charset charset = host.endsWith(".jp") ? SJIS : StandardCharsets.UTF_8;
		Matcher m = FILE.matcher(path);
		Matcher d = DIR.matcher(path);
		Matcher w = GAME.matcher(path);
		if (m.matches() && games.containsKey(m.group(2))) {
			KifGame g = games.get(m.group(2));
			switch (m.group(3)) {
				case "kif": return new Page(g.text, charset, "text/plain");
				case "ki2": return new Page(g.ki2(), charset, "text/plain");
				case "csa": return new Page(g.csa(), charset, "text/plain");
				default:
					String file = (m.group(3).equals("htm") ? m.group(1) : "") + m.group(2) + ".kif.Z";
					return html("<script>\nso.addVariable(\"kifu\", \"" + file + "\");\nso.write(\"board\");\n</script>", charset);
			}
		} else if (d.matches() && games.containsKey(d.group(2))) {
			return html("<script>\nconst KIF_FILE_NAME = \"" + d.group(1) + d.group(2) + ".kif\";\n</script>", charset);
		} else if (host.equals("heroz.jp") && w.matches() && games.containsKey(w.group(1))) {
			return gamePage(games.get(w.group(1)));
		}
		return null;
	}

	private static Page html(String script, Charset charset) {
		return new Page("<html><head><title>kifu</title></head><body>\n<div id=\"board\"></div>\n" + script + "\n</body></html>\n", charset, "text/html");
	}

	/** The game-site page: handicap index, gamedata (players, start, time control) and the moves with the time left. */
	private static Page gamePage(KifGame g) {
		if (g.handicap[2].isEmpty()) {
			return null;
		}
		String limit = g.headers.getOrDefault("持ち時間", "");
		String gtype = limit.equals("3分") ? "sb" : limit.equals("10秒") ? "s1" : "";
		int start = gtype.equals("sb") ? 180 : gtype.equals("s1") ? 0 : 600;
		String date = g.headers.getOrDefault("開始日時", "").replaceAll("[^0-9]", "");
		date = date.length() >= 14 ? date.substring(0, 8) + "_" + date.substring(8, 14) : "";
		StringBuilder sb = new StringBuilder("<html><head><title>game</title></head><body>\n<script>\n");
		sb.append("var handicap = ").append(g.handicap[2]).append(";\nvar gamedata = {\n");
		String[][] players = new String[2][];
		for (int i = 0; i < 2; i++) {
			players[i] = (g.player(i == 0 ? 1 : -1).replace('-', '_') + " ").split(" ", 2);
		}
		sb.append("  name: \"").append(players[0][0]).append('-').append(players[1][0]).append('-').append(date).append("\",\n");
		for (int i = 0; i < 2; i++) {
			if (!players[i][1].isBlank()) {
				sb.append("  dan").append(i).append(": \"").append(players[i][1].trim()).append("\",\n");
			}
		}
		sb.append("  gtype: \"").append(gtype).append("\",\n};\nreceiveMove(\"");
		int[] left = {start, start};
		for (int i = 0; i < g.moves.size(); i++) {
			KifGame.Move m = g.moves.get(i);
			left[i % 2] = Math.max(0, left[i % 2] - m.seconds);
			sb.append(i > 0 ? "\t" : "").append(KifGame.csaMove(m)).append(",L").append(left[i % 2]);
		}
		String winner = g.endSide > 0 ? "GOTE" : "SENTE";
		if ("投了".equals(g.end)) {
			sb.append("\t").append(winner).append("_WIN_TORYO");
		} else if ("切れ負け".equals(g.end)) {
			sb.append("\t").append(winner).append("_WIN_TIMEOUT");
		}
		return new Page(sb.append("\");\n</script>\n</body></html>\n").toString(), StandardCharsets.UTF_8, "text/html");
	}
}
