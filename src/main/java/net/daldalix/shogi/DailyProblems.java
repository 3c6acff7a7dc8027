package net.daldalix.shogi;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The daily problems that the app ships in res/raw/daily_problems.txt: tsume lines
 * "T <day> <level> <sfen>" and endgame lines "E <day> <sfen>". Day d gets the entry d modulo the
 * number of entries of its kind (and level), so a few problems serve every day.
 */
public final class DailyProblems {
	private static final String LOG_TAG = "Shogi#DailyProblems";

	/** Levels of a day's tsume, as TsumeResult counts them. */
	public static final int TSUME_LEVELS = 4;

	private static ArrayList<ArrayList<String>> s_Tsume;
	private static ArrayList<String> s_EndGame;

	/** The tsume of a day at a level (0..TSUME_LEVELS-1), as SFEN with the attacker to move. */
	public static String getTsume(Context context, int day, int level) {
		load(context);
		ArrayList<String> list = s_Tsume.get(level);
		return list.get(day % list.size());
	}

	/** The endgame of a day, as SFEN with the player to move. */
	public static String getEndGame(Context context, int day) {
		load(context);
		return s_EndGame.get(day % s_EndGame.size());
	}

	private static synchronized void load(Context context) {
		if (s_EndGame != null) {
			return;
		}
		ArrayList<TreeMap<Integer, String>> tsume = new ArrayList<>();
		for (int i = 0; i < TSUME_LEVELS; i++) {
			tsume.add(new TreeMap<>());
		}
		TreeMap<Integer, String> endGame = new TreeMap<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(R.raw.daily_problems), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.trim().split("\\s+", 3);
				if (f.length == 3 && f[0].equals("E")) {
					endGame.put(Integer.parseInt(f[1]), f[2]);
				} else if (f.length == 3 && f[0].equals("T")) {
					String[] g = f[2].split("\\s+", 2);
					tsume.get(Integer.parseInt(g[0])).put(Integer.parseInt(f[1]), g[1]);
				}
			}
		} catch (IOException e) {
			Log.e(LOG_TAG, "daily_problems read error", e);
		}
		s_Tsume = new ArrayList<>();
		for (TreeMap<Integer, String> m : tsume) {
			s_Tsume.add(new ArrayList<>(m.values()));
		}
		s_EndGame = new ArrayList<>(endGame.values());
	}
}
