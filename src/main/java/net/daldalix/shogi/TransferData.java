/*
 * Gathers the player's saved progress from the default SharedPreferences, including rating,
 * streaks, puzzle counts, per-level and per-strategy results, game details, daily puzzle results
 * and story clears, and posts it as JSON to a server. It can instead ask the server for the data
 * stored under a transfer code. Each instance does one operation: the one-argument constructor
 * chooses upload and generates a random code, the two-argument one chooses download with a given
 * code, and both derive a check key from that code. Executing the task runs doInBackground on a
 * worker thread to post the request and record the result code and raw reply, then onPostExecute
 * passes them to the listener. updateTransferData is called separately with downloaded JSON and
 * overwrites the matching preference keys.
 */
package net.daldalix.shogi;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

//**********************************************************************************
// データ転送
//**********************************************************************************
public class TransferData extends AsyncTask <Void, Void, Void>
{
	/**
	 * Tag passed to every Logger call in this class.
	 */
	private static final String LOG_TAG = "PiyoShogi#TransferData";

	/**
	 * Endpoint that doInBackground posts to for both upload and download requests.
	 */
	public static final String URL_TRANSFER_DATA = "https://www.shogi-transfer.example/piyo_shogi/transfer_data.php";
	/**
	 * Sent as "ver" in every request body, in both the upload header and the download body.
	 */
	public static final int VERSION = 1;
	/**
	 * Appended to the transfer code before hashing in makeCheckKey, so the check key depends on
	 * both the code and this value.
	 */
	public static final String SECRET_CODE = "YOUR_SECRET_CODE";

	private ShogiApplication shogiApp;
	/**
	 * Set only by the constructors and never changed; it picks the request body in doInBackground
	 * and is handed back to the listener unchanged.
	 */
	private int m_nOpe;					// 0:アップロード， 1:ダウンロード
	/**
	 * Generated by makeTransferCD for uploads and taken as given for downloads; it is sent as "cd"
	 * and returned to the listener.
	 */
	private String m_sTransferCD;		// 転送用コード
	private String m_sCheckKey;		// 転送用コードから生成するチェックキー
	/**
	 * Stays -1 until doInBackground finishes; afterwards -1 means no reply or unparsable reply, -2
	 * means no "result" field, and anything else is the server's value.
	 */
	private int m_nResult;				// 処理結果
	/**
	 * Raw reply text, or null when the post returned nothing; it is passed to the listener as-is.
	 */
	private String m_sRetJSON;			// 受信したJSON

	private TransferDataListener listener;

	//**********************************************************************************
	// コンストラクタ（データのアップロード用）
	//**********************************************************************************
	public TransferData(ShogiApplication _shogiApp)
	{
		// Fields are reset here because the upload constructor fills the code itself below.
		m_sTransferCD = null;
		m_sCheckKey = null;
		m_nResult = -1;
		m_sRetJSON = null;
		listener = null;

		shogiApp = _shogiApp;
		m_nOpe = 0;

		// The order matters: makeCheckKey hashes m_sTransferCD, so the code must be generated
		// first. Called the other way round, the concatenation would hash the text "null" plus the
		// secret.
		makeTransferCD();
		makeCheckKey();
	}


	//**********************************************************************************
	// コンストラクタ（データのダウンロード用）
	//**********************************************************************************
	public TransferData(ShogiApplication _shogiApp, String sTransferCD)
	{
		m_sCheckKey = null;
		m_nResult = -1;
		m_sRetJSON = null;
		listener = null;

		shogiApp = _shogiApp;
		m_nOpe = 1;

		// The caller's code is used exactly as given, with no trimming or length check, both in
		// the hash and in the request.
		m_sTransferCD = sTransferCD;

		// The check key is computed from the supplied code, so a download request carries the same
		// kind of key that the uploading device sent.
		makeCheckKey();
	}


	//**********************************************************************************
	// リスナーをセット
	//**********************************************************************************
	void setListener(TransferDataListener _listener)
	{
		// Read only in onPostExecute, so it can be set any time before the task completes; if it
		// is still null then, only an error is logged.
		listener = _listener;
	}


	//**********************************************************************************
	// チェックキーを作成
	//**********************************************************************************
	private void makeCheckKey()
	{
		try
		{
			// The hash input is the code followed by the secret. getBytes uses the platform
			// default charset, and each of the 32 digest bytes becomes two lowercase hex digits,
			// giving 64 characters. A byte of -1 formats as "ff" because %x on a Byte adds 256 to
			// negative values.
			String sCode = m_sTransferCD + TransferData.SECRET_CODE;
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] sha256 = md.digest(sCode.getBytes());

			StringBuilder sb = new StringBuilder();
			for (byte b : sha256)
			{
				sb.append(String.format("%02x", b));
			}

			m_sCheckKey = sb.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			Logger.d(LOG_TAG, "[ERROR] makeCheckKey() NoSuchAlgorithmException");
			// If SHA-256 is unavailable the key becomes the fixed text "ERR", and the request is
			// still built and sent with it.
			m_sCheckKey = "ERR";
		}
	}


	//**********************************************************************************
	// 転送コードを作成
	//**********************************************************************************
	private void makeTransferCD()
	{
		// Builds exactly 10 characters, each drawn independently from 62 letters and digits, so
		// there are 62^10 possible codes.
		m_sTransferCD = "";

		SecureRandom rand = new SecureRandom();
		for (int i = 0; i < 10; i++)
		{
			String sSrc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz" +
				"0123456789";

			// nextInt excludes its bound, so idx falls in 0..61 and substring(idx, idx + 1) always
			// selects a single existing character.
			int idx = rand.nextInt(sSrc.length());
			m_sTransferCD += sSrc.substring(idx, idx + 1);
		}

		Logger.d(LOG_TAG, "makeTransferCD():" + m_sTransferCD);
	}


	//**********************************************************************************
	// 送信するJSON Stringを生成
	//**********************************************************************************
	private String makeJSONString()
	{
		Logger.d(LOG_TAG, "makeJSONString()");

		// Reads the same default preferences that updateTransferData writes, so key names here and
		// there must stay in step for a round trip to restore the data.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(shogiApp.getApplicationContext());

		// The JSON is assembled by hand. Numbers and booleans are concatenated as-is, and only the
		// free-text strings go through Gson for quoting and escaping. The header repeats the four
		// fields that the download body sends.
		StringBuilder sb = new StringBuilder();

		// 全体の情報-----------------------------------------------------------------
		sb.append("{\"cd\":\"" + m_sTransferCD + "\", \"ope\":" + m_nOpe +
			", \"check_key\":\"" + m_sCheckKey + "\", \"ver\":" + VERSION + ",\n");


		// レーティング対戦回数
		int nRatingGameCount = sp.getInt("RATING_GAME_COUNT", 0);
		// 現在の自分のレーティング
		double nRating = Util.getDouble(sp, "RATING", 0.0);
		// 連勝数
		int nRensho = sp.getInt("RENSHO", 0);
		// 最大連勝数
		int nRenshoMax = sp.getInt("RENSHO_MAX", 0);

		// The rating is a double and prints via Double's toString, so 1500 is written as 1500.0;
		// updateTransferData reads it back with getAsDouble.
		sb.append("\"rating_game_count\":" + nRatingGameCount +
			", \"rating\":" + nRating +
			", \"rensho\":" + nRensho +
			", \"rensho_max\":" + nRenshoMax + ",\n");


		// 問題の正解数
		int nTsumeCount0 = sp.getInt("TR_COUNT_0", 0);
		int nTsumeCount1 = sp.getInt("TR_COUNT_1", 0);
		int nTsumeCount2 = sp.getInt("TR_COUNT_2", 0);
		int nTsumeCount3 = sp.getInt("TR_COUNT_3", 0);

		sb.append("\"tsume_count_0\":" + nTsumeCount0 +
			", \"tsume_count_1\":" + nTsumeCount1 +
			", \"tsume_count_2\":" + nTsumeCount2 +
			", \"tsume_count_3\":" + nTsumeCount3 + ",\n");



		// 戦績 ----------------------------------------------------------------------
		sb.append("\"result_sum\":[\n");

		// Levels are numbered from 1, so an array of 5 names reads keys suffixed _1 to _5. Levels
		// with zero wins, losses and draws are left out, and download treats a missing level as
		// zero.
		String[] asLevels = shogiApp.getResources().getStringArray(R.array.level_array);
		boolean bFirst = true;
		for (int nLevel0 = 0; nLevel0 < asLevels.length; nLevel0++)
		{
			int nLevel = nLevel0 + 1;

			// レベル別の戦績を取得
			int nWin = sp.getInt("4_RESULT_WIN_" + nLevel, 0);
			int nLose = sp.getInt("4_RESULT_LOSE_" + nLevel, 0);
			int nDraw = sp.getInt("4_RESULT_DRAW_" + nLevel, 0);

			if (nWin == 0 && nLose == 0 && nDraw == 0)
			{
				continue;
			}

			// The comma goes before every emitted element except the first, so skipped entries
			// never leave stray commas. When nothing is emitted, the array is just "[", a blank
			// line and "]".
			if (!bFirst)
			{
				sb.append(",\n");
			}

			sb.append("{\"lv\":" + nLevel + ", \"win\":" + nWin + ", \"lose\":" + nLose +
				", \"draw\":" + nDraw + "}");

			bFirst = false;
		}

		sb.append("\n],\n");


		// 対戦結果の詳細 -------------------------------------------------------------
		sb.append("\"result_detail\":[\n");

		// Slots 0 to size-1 are scanned in order. The minimum index is only logged here, and slots
		// whose R0 value is zero are treated as empty.
		int nGameResultDetailSize = sp.getInt("GAME_RESULT_DETAIL_SIZE", 0);
		int nGameResultDetailMinIdx = sp.getInt("GAME_RESULT_DETAIL_MIN_IDX", 0);
		Logger.d(LOG_TAG, "game_result_detail_size:" + nGameResultDetailSize +
			" game_result_detail_min_idx:" + nGameResultDetailMinIdx);

		bFirst = true;
		for (int i = 0; i < nGameResultDetailSize; i++)
		{
			int nYMD = sp.getInt("R0_" + i, 0);
			// An R0 of zero marks an unused slot, so it is skipped and its other fields are not
			// sent.
			if (nYMD == 0)
			{
				continue;
			}

			int nAplVer = sp.getInt("R1_" + i, 0);
			int nRating2 = sp.getInt("R2_" + i, 0);
			int nLevel = sp.getInt("R3_" + i, 0);
			int nThreadNum = sp.getInt("R4_" + i, 0);
			boolean bPonder = sp.getBoolean("R5_" + i, false);
			int nMattaCount = sp.getInt("R6_" + i, 0);
			int nHintCount = sp.getInt("R7_" + i, 0);
			boolean bChangePlayer = sp.getBoolean("R8_" + i, false);
			int nPlayerSide = sp.getInt("R9_" + i, 0);
			boolean bRatingTarget = sp.getBoolean("R10_" + i, false);
			int nResult = sp.getInt("R11_" + i, 0);
			boolean bReGame = sp.getBoolean("R12_" + i, false);
			// Unlike the other detail fields, R13 defaults to -1 when absent.
			int nTurnNumber = sp.getInt("R13_" + i, -1);
			String sTimeType = sp.getString("R14_" + i, "");
			String sStrategy = sp.getString("R15_" + i, "");
			int nTeai = sp.getInt("R16_" + i, 0);
			boolean bKomaWatashi = sp.getBoolean("R17_" + i, false);

			if (!bFirst)
			{
				sb.append(",\n");
			}

			// Detail fields go out under short keys r0 to r17 in the same order as the R0_ to R17_
			// preference keys. The two strings, r14 and r15, are passed through Gson.toJson so
			// that quotes and backslashes inside them are escaped.
			sb.append("{\"r0\":" + nYMD + ", \"r1\":" + nAplVer + ", \"r2\":" + nRating2 +
				", \"r3\":" + nLevel + ", \"r4\":" + nThreadNum + ", \"r5\":" + bPonder +
				", \"r6\":" + nMattaCount + ", \"r7\":" + nHintCount +
				", \"r8\":" + bChangePlayer + ", \"r9\":" + nPlayerSide +
				", \"r10\":" + bRatingTarget + ", \"r11\":" + nResult +
				", \"r12\":" + bReGame + ", \"r13\":" + nTurnNumber + ", \"r14\":" + new Gson().toJson(sTimeType) +
				", \"r15\":" + new Gson().toJson(sStrategy) + ", \"r16\":" + nTeai + ", \"r17\":" + bKomaWatashi + "}");

			bFirst = false;
		}

		sb.append("\n],\n");


		// 作戦別戦績 ----------------------------------------------------------------
		sb.append("\"strategy\":[\n");

		// getStrategyNameArray fills this 160-slot buffer and returns how many entries are valid;
		// only that many are read below.
		String[] asStrategyName = new String[160];
		int nStrategyNameCnt = shogiApp.shogi.getStrategyNameArray(asStrategyName, 9);

		bFirst = true;
		for (int nCnt = 0; nCnt < nStrategyNameCnt; nCnt++)
		{
			String sStrategyName = asStrategyName[nCnt];

			// Strategy keys are built from the name text itself, so a renamed strategy reads as a
			// new key with zero counts.
			int nWin = sp.getInt("ST_WIN_" + sStrategyName, 0);
			int nLose = sp.getInt("ST_LOSE_" + sStrategyName, 0);
			int nDraw = sp.getInt("ST_DRAW_" + sStrategyName, 0);

			if (nWin == 0 && nLose == 0 && nDraw == 0)
			{
				continue;
			}

			if (!bFirst)
			{
				sb.append(",\n");
			}

			sb.append("{\"name\":" + new Gson().toJson(sStrategyName) + ", \"win\":" + nWin + ", \"lose\":" + nLose +
				", \"draw\":" + nDraw + "}");

			bFirst = false;
		}

		sb.append("\n],\n");


		// 今日の問題の実行結果 ------------------------------------------------------
		sb.append("\"tsume_result\":[\n");

		// Date indices run from 0 up to and including today's index. A day is left out when all
		// four level flags are false.
		int nTodayIdx = TsumeResult.getTodayIdx();

		bFirst = true;
		for (int nCnt = 0; nCnt <= nTodayIdx; nCnt++)
		{
			boolean bLv0 = sp.getBoolean("TR0_" + nCnt, false);
			boolean bLv1 = sp.getBoolean("TR1_" + nCnt, false);
			boolean bLv2 = sp.getBoolean("TR2_" + nCnt, false);
			boolean bLv3 = sp.getBoolean("TR3_" + nCnt, false);

			if (!bLv0 && !bLv1 && !bLv2 && !bLv3)
			{
				continue;
			}

			if (!bFirst)
			{
				sb.append(",\n");
			}

			sb.append("{\"date_idx\":" + nCnt + ", \"lv0\":" + bLv0 + ", \"lv1\":" + bLv1 +
				", \"lv2\":" + bLv2 + ", \"lv3\":" + bLv3 + "}");

			bFirst = false;
		}

		sb.append("\n],\n");


		// ストーリーモードのクリア結果を出力 -----------------------------------------
		sb.append("\"story_clear_games\":[\n");

		bFirst = true;
		for (int nCnt = 1; nCnt <= 9999; nCnt++)
		{
			// %04d zero-pads, so nCnt 7 gives "A0007". All 9999 ids are probed with one preference
			// read each, and ids with a zero clear count are omitted.
			String sStoryID = String.format("A%04d", nCnt);

			int nClearGames = sp.getInt("SI_CG_" + sStoryID, 0);
			if (nClearGames == 0)
			{
				continue;
			}

			if (!bFirst)
			{
				sb.append(",\n");
			}

			sb.append("{\"story_id\":\"" + sStoryID + "\", \"clear_games\":" + nClearGames + "}");

			bFirst = false;
		}

		// Closes the last array and the top-level object with no trailing comma after
		// "story_clear_games".
		sb.append("\n]\n}\n");


		return sb.toString();
	}


	//**********************************************************************************
	// ダウンロードしたJSONを展開してSharedPreferencesに保存
	//
	// [戻り値]
	// 0:正常終了
	// 負の値:エラー
	//**********************************************************************************
	public int updateTransferData(String sJSON)
	{
		// Every write is staged on one editor and committed only at the end. Any early negative
		// return therefore leaves the stored preferences unchanged, because the editor is dropped
		// without commit.
		Logger.d(LOG_TAG, "updateTransferData()");
		Logger.d(LOG_TAG, sJSON);

		SharedPreferences.Editor editor =
			PreferenceManager.getDefaultSharedPreferences(shogiApp.getApplicationContext()).edit();

		// Gson returns null here for empty input, which gives -1 before any field is read.
		JsonObject jsonObjectTop = new Gson().fromJson(sJSON, JsonObject.class);
		if (jsonObjectTop == null)
		{
			return -1;
		}

		// A missing key makes get return null, and the following getAsInt or getAsJsonArray then
		// throws NullPointerException. The catch below turns that into -2 for a missing field in
		// any section.
		try
		{
		// バージョン
		Integer nVer = jsonObjectTop.get("ver").getAsInt();
		if (nVer == null)
		{
			return -2;
		}

		Logger.d(LOG_TAG, "ver:" + nVer);


		// 対戦回数
		Integer nRatingGameCount = jsonObjectTop.get("rating_game_count").getAsInt();
		// レーティング
		Double nRating = jsonObjectTop.get("rating").getAsDouble();
		// 連勝数
		Integer nRensho = jsonObjectTop.get("rensho").getAsInt();
		// 最大連勝数
		Integer nRenshoMax = jsonObjectTop.get("rensho_max").getAsInt();

		if (nRatingGameCount == null || nRating == null || nRensho == null || nRenshoMax == null)
		{
			return -3;
		}

		Logger.d(LOG_TAG, "rating_game_count:" + nRatingGameCount +
			" rating:" + nRating + " rensho:" + nRensho + " rensho_max:" + nRenshoMax);

		// These top-level values are overwritten directly, with no earlier removal, because upload
		// always sends all of them.
		editor.putInt("RATING_GAME_COUNT", nRatingGameCount);
		Util.putDouble(editor, "RATING", nRating);
		editor.putInt("RENSHO", nRensho);
		editor.putInt("RENSHO_MAX", nRenshoMax);


		// 問題の正解数
		Integer nTsumeCount0 = jsonObjectTop.get("tsume_count_0").getAsInt();
		Integer nTsumeCount1 = jsonObjectTop.get("tsume_count_1").getAsInt();
		Integer nTsumeCount2 = jsonObjectTop.get("tsume_count_2").getAsInt();
		Integer nTsumeCount3 = jsonObjectTop.get("tsume_count_3").getAsInt();

		if (nTsumeCount0 == null || nTsumeCount1 == null || nTsumeCount2 == null ||
			nTsumeCount3 == null)
		{
			return -3;
		}

		Logger.d(LOG_TAG, "tsume_count_0:" + nTsumeCount0 +
			" tsume_count_1:" + nTsumeCount1 + " tsume_count_2:" + nTsumeCount2 +
			" tsume_count_3:" + nTsumeCount3);

		editor.putInt("TR_COUNT_0", nTsumeCount0);
		editor.putInt("TR_COUNT_1", nTsumeCount1);
		editor.putInt("TR_COUNT_2", nTsumeCount2);
		editor.putInt("TR_COUNT_3", nTsumeCount3);


		// 戦績
		JsonArray jArraySum = jsonObjectTop.get("result_sum").getAsJsonArray();
		if (jArraySum == null)
		{
			return -4;
		}

		// いったんすべて削除する
		String[] asLevels = shogiApp.getResources().getStringArray(R.array.level_array);
		// Every level's keys are cleared first, so levels absent from the download read back as
		// zero, matching the upload's omission of empty levels. An Android editor applies all
		// removals before puts at commit, so a key removed here and put below keeps the put value.
		for (int nLevel0 = 0; nLevel0 < asLevels.length; nLevel0++)
		{
			int nLevel = nLevel0 + 1;
			editor.remove("4_RESULT_WIN_" + nLevel);
			editor.remove("4_RESULT_LOSE_" + nLevel);
			editor.remove("4_RESULT_DRAW_" + nLevel);
		}

		for (int i = 0; i < jArraySum.size(); i++)
		{
			JsonObject jObject0 = jArraySum.get(i).getAsJsonObject();
			if (jObject0 == null)
			{
				return -5;
			}

			Integer nLevel = jObject0.get("lv").getAsInt();
			Integer nWin = jObject0.get("win").getAsInt();
			Integer nLose = jObject0.get("lose").getAsInt();
			Integer nDraw = jObject0.get("draw").getAsInt();

			if (nLevel == null || nWin == null || nLose == null || nDraw == null)
			{
				return -6;
			}

			Logger.d(LOG_TAG, "result lv:" + nLevel + " win:" + nWin + " lose:" + nLose + " draw:" + nDraw);

			// The keys are rebuilt from the downloaded level number, not from the array position.
			editor.putInt("4_RESULT_WIN_" + nLevel, nWin);
			editor.putInt("4_RESULT_LOSE_" + nLevel, nLose);
			editor.putInt("4_RESULT_DRAW_" + nLevel, nDraw);
		}


		// 対戦の詳細結果
		JsonArray jArrayDetail = jsonObjectTop.get("result_detail").getAsJsonArray();
		if (jArrayDetail == null)
		{
			return -7;
		}

		// Detail entries are stored at positions 0 to n-1 in array order. Slots skipped during
		// upload are therefore packed together rather than restored to their old indices.
		for (int i = 0; i < jArrayDetail.size(); i++)
		{
			JsonObject jObject0 = jArrayDetail.get(i).getAsJsonObject();
			if (jObject0 == null)
			{
				return -8;
			}

			Integer nYMD = jObject0.get("r0").getAsInt();
			Integer nAplVer = jObject0.get("r1").getAsInt();
			Integer nRating2 = jObject0.get("r2").getAsInt();
			Integer nLevel = jObject0.get("r3").getAsInt();
			Integer nThreadNum = jObject0.get("r4").getAsInt();
			Boolean bPonder = jObject0.get("r5").getAsBoolean();
			Integer nMattaCount = jObject0.get("r6").getAsInt();
			Integer nHintCount = jObject0.get("r7").getAsInt();
			Boolean bChangePlayer = jObject0.get("r8").getAsBoolean();
			Integer nPlayerSide = jObject0.get("r9").getAsInt();
			Boolean bRatingTarget = jObject0.get("r10").getAsBoolean();
			Integer nResult = jObject0.get("r11").getAsInt();
			Boolean bReGame = jObject0.get("r12").getAsBoolean();
			Integer nTurnNumber = jObject0.get("r13").getAsInt();
			String sTimeType = jObject0.get("r14").getAsString();
			String sStrategy = jObject0.get("r15").getAsString();
			Integer nTeai = jObject0.get("r16").getAsInt();
			Boolean bKomaWatashi = jObject0.get("r17").getAsBoolean();

			if (nYMD == null || nAplVer == null || nRating2 == null || nLevel == null ||
				nThreadNum == null || bPonder == null || nMattaCount == null ||
				nHintCount == null || bChangePlayer == null || nPlayerSide == null ||
				bRatingTarget == null || nResult == null || bReGame == null ||
				nTurnNumber == null || sTimeType == null || sStrategy == null || nTeai == null ||
				bKomaWatashi == null)
			{
				return -9;
			}

			Logger.d(LOG_TAG, "detail nYMD:" + nYMD +
				" nAplVer:" + nAplVer +
				" nRating:" + nRating2 +
				" nLevel:" + nLevel +
				" nThreadNum:" + nThreadNum +
				" bPonder:" + bPonder +
				" nMattaCount:" + nMattaCount +
				" nHintCount:" + nHintCount +
				" bChangePlayer:" + bChangePlayer +
				" nPlayerSide:" + nPlayerSide +
				" bRatingTarget:" + bRatingTarget +
				" nResult:" + nResult +
				" bReGame:" + bReGame +
				" nTurnNumber:" + nTurnNumber +
				" sTimeType:" + sTimeType +
				" sStrategy:" + sStrategy +
				" nTeai:" + nTeai +
				" bKomaWatashi:" + bKomaWatashi);

			editor.putInt("R0_" + i, nYMD);
			editor.putInt("R1_" + i, nAplVer);
			editor.putInt("R2_" + i, nRating2);
			editor.putInt("R3_" + i, nLevel);
			editor.putInt("R4_" + i, nThreadNum);
			editor.putBoolean("R5_" + i, bPonder);
			editor.putInt("R6_" + i, nMattaCount);
			editor.putInt("R7_" + i, nHintCount);
			editor.putBoolean("R8_" + i, bChangePlayer);
			editor.putInt("R9_" + i, nPlayerSide);
			editor.putBoolean("R10_" + i, bRatingTarget);
			editor.putInt("R11_" + i, nResult);
			editor.putBoolean("R12_" + i, bReGame);
			editor.putInt("R13_" + i, nTurnNumber);
			editor.putString("R14_" + i, sTimeType);
			editor.putString("R15_" + i, sStrategy);
			editor.putInt("R16_" + i, nTeai);
			editor.putBoolean("R17_" + i, bKomaWatashi);
		}

		// With the size set to the array length and the minimum index set to 0, three downloaded
		// entries occupy R*_0 to R*_2 with a size of 3.
		editor.putInt("GAME_RESULT_DETAIL_SIZE", jArrayDetail.size());
		editor.putInt("GAME_RESULT_DETAIL_MIN_IDX", 0);


		// 作戦の戦績
		JsonArray jArrayStrategy = jsonObjectTop.get("strategy").getAsJsonArray();
		if (jArrayStrategy == null)
		{
			return -10;
		}

		// いったんすべて削除する
		String[] asStrategyName = new String[160];
		int nStrategyNameCnt = shogiApp.shogi.getStrategyNameArray(asStrategyName, 9);

		// Clears the known strategies' counts before writing, so strategies missing from the
		// download count as zero. As with levels, a removal on a name that is also put below loses
		// to the put at commit.
		for (int nCnt = 0; nCnt < nStrategyNameCnt; nCnt++)
		{
			String sStrategyName = asStrategyName[nCnt];

			editor.remove("ST_WIN_" + sStrategyName);
			editor.remove("ST_LOSE_" + sStrategyName);
			editor.remove("ST_DRAW_" + sStrategyName);
		}

		for (int i = 0; i < jArrayStrategy.size(); i++)
		{
			JsonObject jObject0 = jArrayStrategy.get(i).getAsJsonObject();
			if (jObject0 == null)
			{
				return -11;
			}

			String sStrategyName = jObject0.get("name").getAsString();
			Integer nWin = jObject0.get("win").getAsInt();
			Integer nLose = jObject0.get("lose").getAsInt();
			Integer nDraw = jObject0.get("draw").getAsInt();

			if (sStrategyName == null || nWin == null || nLose == null || nDraw == null)
			{
				return -12;
			}

			Logger.d(LOG_TAG, "strategy name:" + sStrategyName + " win:" + nWin +
				" lose:" + nLose + " draw:" + nDraw);

			// The downloaded name is used directly as the key suffix, so it must match the name
			// text used when counts are read elsewhere.
			editor.putInt("ST_WIN_" + sStrategyName, nWin);
			editor.putInt("ST_LOSE_" + sStrategyName, nLose);
			editor.putInt("ST_DRAW_" + sStrategyName, nDraw);
		}


		// 今日の問題の実行結果
		JsonArray jArrayTsume = jsonObjectTop.get("tsume_result").getAsJsonArray();
		if (jArrayTsume == null)
		{
			return -13;
		}

		// いったんすべて削除する
		int nTodayIdx = TsumeResult.getTodayIdx();
		// Clears days 0 through today's index, the same range the upload scans.
		for (int nCnt = 0; nCnt <= nTodayIdx; nCnt++)
		{
			editor.remove("TR0_" + nCnt);
			editor.remove("TR1_" + nCnt);
			editor.remove("TR2_" + nCnt);
			editor.remove("TR3_" + nCnt);
		}

		for (int i = 0; i < jArrayTsume.size(); i++)
		{
			JsonObject jObject0 = jArrayTsume.get(i).getAsJsonObject();
			if (jObject0 == null)
			{
				return -14;
			}

			Integer nIdx = jObject0.get("date_idx").getAsInt();
			Boolean bLv0 = jObject0.get("lv0").getAsBoolean();
			Boolean bLv1 = jObject0.get("lv1").getAsBoolean();
			Boolean bLv2 = jObject0.get("lv2").getAsBoolean();
			Boolean bLv3 = jObject0.get("lv3").getAsBoolean();

			if (nIdx == null || bLv0 == null || bLv1 == null || bLv2 == null || bLv3 == null)
			{
				return -15;
			}

			Logger.d(LOG_TAG, "tsume idx:" + nIdx + " bLv0:" + bLv0 + " bLv1:" + bLv1 +
				" bLv2:" + bLv2 + " bLv3:" + bLv3);

			// Each day is written at its own date_idx rather than its position in the array, so
			// the gaps left by omitted days stay empty.
			editor.putBoolean("TR0_" + nIdx, bLv0);
			editor.putBoolean("TR1_" + nIdx, bLv1);
			editor.putBoolean("TR2_" + nIdx, bLv2);
			editor.putBoolean("TR3_" + nIdx, bLv3);
		}


		// ストーリーモードのクリア結果
		JsonArray jArrayClearGames = jsonObjectTop.get("story_clear_games").getAsJsonArray();
		if (jArrayClearGames == null)
		{
			return -16;
		}

		// すべて削除する
		for (int nCnt = 1; nCnt <= 9999; nCnt++)
		{
			// Clears all 9999 story ids before writing, mirroring the upload's probe range.
			String sStoryID = String.format("A%04d", nCnt);
			editor.remove("SI_CG_" + sStoryID);
		}

		for (int i = 0; i < jArrayClearGames.size(); i++)
		{
			JsonObject jObject0 = jArrayClearGames.get(i).getAsJsonObject();
			if (jObject0 == null)
			{
				return -17;
			}

			String sStoryID = jObject0.get("story_id").getAsString();
			Integer nClearGames = jObject0.get("clear_games").getAsInt();

			if (sStoryID == null || nClearGames == null)
			{
				return -18;
			}

			Logger.d(LOG_TAG, "story story_id:" + sStoryID + " nClearGames:" + nClearGames);

			// The downloaded id is used as given to form the key, so an id from the server is
			// stored even if the upload scan would never read it.
			editor.putInt("SI_CG_" + sStoryID, nClearGames);
		}

		// commit writes all staged removals and puts at once, synchronously on the calling thread.
		editor.commit();
		// The in-memory rating is set once the staged preference edits are committed.
		shogiApp.m_nRating = nRating;		// 現在の自分のレーティングをセット

		// Zero is returned only after every section has parsed and the commit has been issued.
		return 0;
		}
		catch (NullPointerException e)
		{
			// Reached when any expected field is missing (see the try above), and gives the same
			// code as the version check.
			return -2;
		}
	}


	//**********************************************************************************
	// サーバにリクエストを送信し、結果コードを取得
	//**********************************************************************************
	@Override
	protected Void doInBackground(Void... param)
	{
		String sJSON = null;
		// An upload sends the full progress document, while a download sends only the code,
		// operation, check key and version.
		if (m_nOpe == 0)
		{
			sJSON = makeJSONString();
		}
		else
		{
			// Download body; its "ope" is always 1 here because only the download constructor sets
			// m_nOpe to anything but 0.
			sJSON = "{\"cd\":\"" + m_sTransferCD + "\", \"ope\":" + m_nOpe +
				", \"check_key\":\"" + m_sCheckKey + "\", \"ver\": " + VERSION + "}";
		}

		Logger.d(LOG_TAG, "sRequestJSON:" + sJSON);

		// A null reply from the post is treated as a communication failure, with the result -1 and
		// m_sRetJSON left null for the listener.
		m_sRetJSON = Util.postJSONString(TransferData.URL_TRANSFER_DATA, sJSON);
		if (m_sRetJSON == null)
		{
			Logger.d(LOG_TAG, "[ERROR] 通信エラー");
			m_nResult = -1;

			return null;
		}

		Logger.d(LOG_TAG, "sResultJSON:" + m_sRetJSON);

		JsonObject jsonObject = null;
		try
		{
			// Malformed text throws JsonParseException, and ClassCastException is caught too. Both
			// become null and then give the result -1, the same as a network failure.
			jsonObject = new Gson().fromJson(m_sRetJSON, JsonObject.class);
		}
		catch (JsonParseException | ClassCastException e)
		{
			jsonObject = null;
		}
		if (jsonObject == null)
		{
			Logger.d(LOG_TAG, "[ERROR] JSON形式エラー(1)");
			m_nResult = -1;

			return null;
		}

		// The has check avoids calling getAsInt on a missing element, so a reply without "result"
		// gives -2 instead of throwing.
		Integer nResult = jsonObject.has("result") ? jsonObject.get("result").getAsInt() : null;
		if (nResult == null)
		{
			Logger.d(LOG_TAG, "[ERROR] JSON形式エラー(2)");
			m_nResult = -2;

			return null;
		}

		// The server's number is stored unchanged; the listener decides what each value means.
		m_nResult = nResult.intValue();

		return null;
	}


	//**********************************************************************************
	// サーバ通信完了後の処理
	//**********************************************************************************
	@Override
	protected void onPostExecute(Void param)
	{
		Logger.d(LOG_TAG, "onPostExecute()");

		// AsyncTask runs this on the main thread after doInBackground returns, so the listener can
		// touch the UI.
		if (listener != null)
		{
			listener.onTransferDataComplete(m_nOpe, m_nResult, m_sTransferCD, m_sRetJSON);
		}
		else
		{
			Logger.e(LOG_TAG, "[ERROR] listenerがセットされていない");
		}
	}


	/**
	 * Receives the operation (0 upload, 1 download), the result code described at m_nResult, the
	 * transfer code in use, and the raw reply or null.
	 */
	interface TransferDataListener
	{
		void onTransferDataComplete(int nOpe, int result, String sTransferCD, String sRetJSON);
	}
}
