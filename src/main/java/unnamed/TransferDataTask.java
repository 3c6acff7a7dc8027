/*
 * Uploads the user's locally stored game progress to a transfer server, or fetches it back and
 * restores it, as a background task. The caller fills in operation, transferCode, application and
 * activity, and calls computeCheckKey before execution so that the request carries a digest of the
 * code. doInBackground builds a hand-written JSON body and posts it. For operation 0 the body
 * holds the preferences and the retry-positions file; for any other value it only identifies the
 * request. The server's reply is reduced to resultCode, and the raw text is kept in responseBody.
 * onPostExecute turns resultCode into a dialog title and message, and after a successful fetch it
 * rewrites the preferences and the retry-positions file from responseBody.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.daldalix.shogi.R;
import net.daldalix.shogi.ShogiApplication;
import net.daldalix.shogi.TransferDataActivity;

/**
 * （内部）データ転送タスククラス
 *
 */
public final class TransferDataTask extends AsyncTask<Void, Void, Void> {
    /**
     * Receives the outcome in onPostExecute. When it is null the outcome is only logged: nothing
     * is stored and no dialog is shown, even after a successful transfer. On the fetch path its
     * transferTask field supplies the application whose preferences are rewritten.
     */
    public TransferDataActivity activity;   /** データ転送アクティビティ */
    /**
     * Supplies the preferences context, the level and strategy lists and the files directory while
     * the upload is built; after a committed fetch its rating field is overwritten.
     */
    public ShogiApplication application;    /** アプリケーション */

    /**
     * 0 selects the full upload in doInBackground and the save branch in onPostExecute; any other
     * value sends the short request and is handled as a fetch.
     */
    public int operation;       /** 転送操作 */
    /**
     * Holds the integer "result" from the server reply, or -1 when the reply is null, does not
     * parse, parses to null, or lacks a usable "result". onPostExecute treats 0 as success, has
     * specific messages for 1, 2, 3, 10, 11, 98, 99 and -1, and a generic message for anything
     * else.
     */
    public int resultCode;      /** 転送結果コード */
    /**
     * Goes into the "cd" field of every request; after a successful send it is stored under
     * TRANSFER_CD and copied to the activity.
     */
    public String transferCode; /** 転送コード */
    /**
     * Set only by computeCheckKey: 64 lowercase hex digits, or "ERR" when SHA-256 is unavailable.
     * It goes into the "check_key" field of both request kinds.
     */
    public String checkKey;     /** チェックキー */
    /**
     * Raw server reply, null when HttpCommon.post returns null; on a fetch it is parsed a second
     * time in onPostExecute to read the saved data.
     */
    public String responseBody; /** HTTPレスポンス */

    /**
     * 空のretryPositionsオブジェクトを作る
     *
     * @return 空のretryPositionsオブジェクト
     */
    public static JsonObject createEmptyPositions() {
        // Used in place of the retry-positions file when that file is missing or unreadable. The
        // result passes isValidSaveData because schemaVersion is non-null and positions is an
        // array.
        JsonObject root = new JsonObject();
        root.add("schemaVersion", new JsonPrimitive(1));
        root.add("positions", new JsonArray());
        return root;
    }

    /**
     * JSON文字列値用のエスケープ
     *
     * @param s 文字列
     * @return バックスラッシュと二重引用符をエスケープした文字列
     */
    private static String escapeJson(final String s) {
        // Backslashes are doubled before quotes are escaped, so the backslash added in front of a
        // quote is not doubled again: the text a"b\c becomes a\"b\\c. Line breaks are not handled
        // here, which is why r15 has them stripped before this call.
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * JSONオブジェクトからint型の値を取得（キー無しまたはnullの場合は-1）
     *
     * @param obj   JSONオブジェクト
     * @param key   JSONキー
     * @return JSONに含まれるint型の値（キー無しまたはnullの場合は-1）
     */
    public static int getIntField(final JsonObject obj, final String key) {
        // A missing key or an explicit JSON null yields -1. The fetch path uses this for the
        // optional tsume time fields, where -1 means "do not store". A non-numeric primitive still
        // makes getAsInt throw.
        final JsonElement element = obj.get(key);
        return (element != null && !(element instanceof JsonNull))
                ? element.getAsInt()
                : -1;
    }

    /**
     * 有効なpositions形式かチェック
     *
     * @param root  JSONルートオブジェクト
     * @return true:有効、false:無効
     */
    public static boolean isValidSaveData(final JsonObject root) {
        // Checks only the shape of the data: schemaVersion may be any non-null value and positions
        // must be a JSON array, but the entries of positions are not inspected. A null root, which
        // Gson returns for an empty file, gives false.
        if (root != null) {
            final JsonElement ve = root.get("schemaVersion");
            final JsonElement pe = root.get("positions");
            if (ve != null && !(ve instanceof JsonNull)
                    && pe != null && pe instanceof JsonArray) {
                return true;
            }
        }
        return false;
    }

    /**
     * チェックキー算出
     */
    public final void computeCheckKey() {
        // Appends a fixed suffix to the transfer code, hashes the bytes of that string in the
        // platform default charset, and hex-encodes the digest. A null transferCode turns into the
        // text "null" through string concatenation.
        String ek = transferCode;
        ek += "<CHECK_KEY_SALT>";
        try {
            final MessageDigest md = MessageDigest.getInstance("SHA-256");
            final byte[] bs = md.digest(ek.getBytes());
            final StringBuilder sb = new StringBuilder();
            for (byte b : bs) {
                // The Formatter treats a Byte argument as unsigned, so each byte gives exactly two
                // digits: 10 prints as 0a and -1 prints as ff, and the 32-byte digest becomes 64
                // characters.
                sb.append(String.format("%02x", b));
            }
            checkKey = sb.toString();
        } catch (final NoSuchAlgorithmException e) {
            // The fallback still lets the request go out; the server decides what to do with it.
            checkKey = "ERR";
        }
    }

    /**
     * Runs on the AsyncTask worker thread. It builds the request body, posts it, and leaves only
     * resultCode and responseBody for onPostExecute; it never returns a value.
     */
    @Override
    public final Void doInBackground(final Void... params) {
        // The upload reads the file named by this prefix plus ".json" in the files directory, the
        // same name that the fetch path writes.
        final String PREF_RETRY_POS    = "retry_positions";

        String content;
        // For operation 0 the whole local state is serialized; every other operation value takes
        // the short branch below.
        if (operation == 0) {
            final Context context = application.getApplicationContext();
            final SharedPreferences pref
                    = PreferenceManager.getDefaultSharedPreferences(context);

            // The header fields cd, ope, check_key and ver are the same as in the short request,
            // so the server can check the code and key before it reads the rest of the body.
            final StringBuilder sb = new StringBuilder("{\"cd\":\"");
            sb.append(transferCode);
            sb.append("\", \"ope\":");
            sb.append(operation);
            sb.append(", \"check_key\":\"");
            sb.append(checkKey);
            sb.append("\", \"ver\":1,");
            sb.append("\n");
            String key, key2, key3;
            int value;
            int value2;
            int value3;
            int value4;

            // レーティング関連
            sb.append("\"rating_game_count\":");
            value = pref.getInt("RATING_GAME_COUNT", 0);
            sb.append(value);
            sb.append(", \"rating\":");
            // The rating is stored as the raw long bits of a double, so reading it back needs
            // longBitsToDouble; when the key is absent, the default bits of 0.0 give 0.0.
            // append(double) writes Java's text form, for example 1500.0.
            double rating = Double.longBitsToDouble(pref.getLong("RATING", Double.doubleToLongBits(0.0)));
            sb.append(rating);
            sb.append(", \"rensho\":");
            value = pref.getInt("RENSHO", 0);
            sb.append(value);
            sb.append(", \"rensho_max\":");
            value = pref.getInt("RENSHO_MAX", 0);
            sb.append(value);
            sb.append(",");
            sb.append("\n");

            // 詰将棋関連
            sb.append("\"tsume_count_0\":");
            value = pref.getInt("TR_COUNT_0", 0);
            sb.append(value);
            sb.append(", \"tsume_count_1\":");
            value = pref.getInt("TR_COUNT_1", 0);
            sb.append(value);
            sb.append(", \"tsume_count_2\":");
            value = pref.getInt("TR_COUNT_2", 0);
            sb.append(value);
            sb.append(", \"tsume_count_3\":");
            value = pref.getInt("TR_COUNT_3", 0);
            sb.append(value);
            sb.append(",");
            sb.append("\n");

            // 対局結果（レベル別集計）
            sb.append("\"result_sum\":[");
            sb.append("\n");
            // f stays true until the first element of an array has been written; each later
            // element is prefixed with a comma and a newline, so the array never ends with a
            // trailing comma. Every array section below reuses this flag.
            boolean f = true;
            final Resources res = application.getResources();
            // Levels are numbered from 1 to the length of the level resource array; with five
            // level names, keys 4_RESULT_WIN_1 through 4_RESULT_WIN_5 are read.
            final String[] levelArray = res.getStringArray(R.array.level_array);
            for (int i = 0; i < levelArray.length; i++) {
                value = i + 1;

                // 勝ち：4_RESULT_WIN_xx
                value2 = PrefsHelper.getIntPref("4_RESULT_WIN_", value, pref, 0);
                // 負け：4_RESULT_LOSE_xx
                value3 = PrefsHelper.getIntPref("4_RESULT_LOSE_", value, pref, 0);
                // 引き分け：4_RESULT_DRAW_xx
                value4 = PrefsHelper.getIntPref("4_RESULT_DRAW_", value, pref, 0);

                // Levels whose win, lose and draw counts are all zero are left out. The fetch side
                // removes every level key before restoring, so a level that was left out ends up
                // absent and reads back as 0.
                if (value2 != 0 || value3 != 0 || value4 != 0) {
                    if (!f) {
                        sb.append(",");
                        sb.append("\n");
                    } else {
                        f = false;
                    }
                    sb.append("{\"lv\":");
                    sb.append(value);
                    sb.append(", \"win\":");
                    sb.append(value2);
                    sb.append(", \"lose\":");
                    sb.append(value3);
                    sb.append(", \"draw\":");
                    sb.append(value4);
                    sb.append("}");
                }
            }
            // The closing bracket comes after this newline; each later section closes its array
            // the same way before starting the next key.
            sb.append("\n");

            // 対局結果（詳細）
            sb.append("],");
            sb.append("\n");
            sb.append("\"result_detail\":[");
            sb.append("\n");
            f = true;
            // 対局結果（詳細）の保存件数
            final int detailSize
                    = pref.getInt("GAME_RESULT_DETAIL_SIZE", 0);
            // 対局結果（詳細）の開始位置
            final int detailMinIdx
                    = pref.getInt("GAME_RESULT_DETAIL_MIN_IDX", 0);
            // Reads slots 0 to GAME_RESULT_DETAIL_SIZE-1 directly by index, and slots whose R0_
            // value is 0 are skipped. With a size of 3 and R0_1 equal to 0, only slots 0 and 2 are
            // sent, so the array can be shorter than the stored size.
            for (int ri = 0; ri < detailSize; ri++) {
                int i = ri;
                int r0 = PrefsHelper.getIntPref("R0_", i, pref, 0);
                if (r0 != 0) {
                    int r1 = PrefsHelper.getIntPref("R1_", i, pref, 0);
                    int r2 = PrefsHelper.getIntPref("R2_", i, pref, 0);
                    int r3 = PrefsHelper.getIntPref("R3_", i, pref, 0);
                    int r4 = PrefsHelper.getIntPref("R4_", i, pref, 0);
                    boolean r5 = PrefsHelper.getBoolPref("R5_", i, pref, false);
                    int r6 = PrefsHelper.getIntPref("R6_", i, pref, 0);
                    int r7 = PrefsHelper.getIntPref("R7_", i, pref, 0);
                    boolean r8 = PrefsHelper.getBoolPref("R8_", i, pref, false);
                    int r9 = PrefsHelper.getIntPref("R9_", i, pref, 0);
                    boolean r10 = PrefsHelper.getBoolPref("R10_", i, pref, false);
                    int r11 = PrefsHelper.getIntPref("R11_", i, pref, 0);
                    boolean r12 = PrefsHelper.getBoolPref("R12_", i, pref, false);
                    // R13_ defaults to -1 when absent, unlike the other integer fields, which
                    // default to 0.
                    int r13 = PrefsHelper.getIntPref("R13_", i, pref, -1);
                    String r14 = pref.getString("R14_" + i, "");
                    String r15 = pref.getString("R15_" + i, "");
                    // 改行文字を除去する
                    r15 = r15.replaceAll("\r\n|\r|\n", "");
                    int r16 = PrefsHelper.getIntPref("R16_", i, pref, 0);
                    boolean r17 = PrefsHelper.getBoolPref("R17_", i, pref, false);
                    if (!f) {
                        sb.append(",");
                        sb.append("\n");
                    } else {
                        f = false;
                    }
                    // Field names r0 to r17 mirror the preference prefixes R0_ to R17_. Booleans
                    // are written as bare true or false, and only r14 and r15 are quoted and
                    // escaped.
                    sb.append("{\"r0\":");
                    sb.append(r0);
                    sb.append(", \"r1\":");
                    sb.append(r1);
                    sb.append(", \"r2\":");
                    sb.append(r2);
                    sb.append(", \"r3\":");
                    sb.append(r3);
                    sb.append(", \"r4\":");
                    sb.append(r4);
                    sb.append(", \"r5\":");
                    sb.append(r5);
                    sb.append(", \"r6\":");
                    sb.append(r6);
                    sb.append(", \"r7\":");
                    sb.append(r7);
                    sb.append(", \"r8\":");
                    sb.append(r8);
                    sb.append(", \"r9\":");
                    sb.append(r9);
                    sb.append(", \"r10\":");
                    sb.append(r10);
                    sb.append(", \"r11\":");
                    sb.append(r11);
                    sb.append(", \"r12\":");
                    sb.append(r12);
                    sb.append(", \"r13\":");
                    sb.append(r13);
                    sb.append(", \"r14\":\"");
                    sb.append(escapeJson(r14));
                    sb.append("\", \"r15\":\"");
                    sb.append(escapeJson(r15));
                    sb.append("\", \"r16\":");
                    sb.append(r16);
                    sb.append(", \"r17\":");
                    sb.append(r17);
                    sb.append("}");
                }
            }
            sb.append("\n");

            // 戦法別集計
            sb.append("],");
            sb.append("\n");
            sb.append("\"strategy\":[");
            sb.append("\n");
            f = true;

            // 戦法名一覧
            final String[] sArray = new String[230];
            // Returns how many names were placed in sArray; only that many entries are read. The
            // fetch path makes the same call with the same arguments to clear strategy keys, so
            // both sides cover the same set of names.
            final int total = application.strategyRepository.getStrategyNameArray(sArray, 9);
            for (int i = 0; i < total; i++) {
                final String s = sArray[i];

                // 戦法・勝ち：ST_WIN_戦法名
                key = "ST_WIN_" + s;
                value = pref.getInt(key, 0);
                // 戦法・負け：ST_LOSE_戦法名
                key2 = "ST_LOSE_" + s;
                value2 = pref.getInt(key2, 0);
                // 戦法・引き分け：ST_DRAW_戦法名
                key3 = "ST_DRAW_" + s;
                value3 = pref.getInt(key3, 0);
                // Only strategies with at least one nonzero count are sent. The name becomes both
                // the JSON "name" and, on the fetch side, the suffix of the preference keys.
                if (value != 0 || value2 != 0 || value3 != 0) {
                    if (!f) {
                        sb.append(",");
                        sb.append("\n");
                    } else {
                        f = false;
                    }
                    sb.append("{\"name\":\"");
                    sb.append(escapeJson(s));
                    sb.append("\", \"win\":");
                    sb.append(value);
                    sb.append(", \"lose\":");
                    sb.append(value2);
                    sb.append(", \"draw\":");
                    sb.append(value3);
                    sb.append("}");
                }
            }
            sb.append("\n");

            // 詰将棋結果
            sb.append("],");
            sb.append("\n");
            sb.append("\"tsume_result\":[");
            sb.append("\n");
            f = true;

            // Today's date index is the inclusive upper bound, so each index from 0 to today costs
            // eight preference lookups, four success flags and four times.
            final int currentDateIndex = TsumeProgress.daysSinceEpoch();
            for (int i = 0; i <= currentDateIndex; i++) {
                boolean succeeded0
                        = PrefsHelper.getBoolPref("TR0_", i, pref, false);
                boolean succeeded1
                        = PrefsHelper.getBoolPref("TR1_", i, pref, false);
                boolean succeeded2
                        = PrefsHelper.getBoolPref("TR2_", i, pref, false);
                boolean succeeded3
                        = PrefsHelper.getBoolPref("TR3_", i, pref, false);
                // A time that was never stored reads as -1.
                int minutes0
                        = PrefsHelper.getIntPref("TT0_", i, pref, -1);
                int minutes1
                        = PrefsHelper.getIntPref("TT1_", i, pref, -1);
                int minutes2
                        = PrefsHelper.getIntPref("TT2_", i, pref, -1);
                int minutes3
                        = PrefsHelper.getIntPref("TT3_", i, pref, -1);
                // A day is sent only if at least one level succeeded, so times recorded on days
                // without any success are dropped. Times are written even when they are -1, and
                // the fetch side skips negative times through getIntField.
                if (succeeded0 || succeeded1 || succeeded2 || succeeded3) {
                    if (!f) {
                        sb.append(",");
                        sb.append("\n");
                    } else {
                        f = false;
                    }
                    sb.append("{\"date_idx\":");
                    sb.append(i);
                    sb.append(", \"lv0\":");
                    sb.append(succeeded0);
                    sb.append(", \"lv1\":");
                    sb.append(succeeded1);
                    sb.append(", \"lv2\":");
                    sb.append(succeeded2);
                    sb.append(", \"lv3\":");
                    sb.append(succeeded3);
                    sb.append(", \"time0\":");
                    sb.append(minutes0);
                    sb.append(", \"time1\":");
                    sb.append(minutes1);
                    sb.append(", \"time2\":");
                    sb.append(minutes2);
                    sb.append(", \"time3\":");
                    sb.append(minutes3);
                    sb.append("}");
                }
            }

            sb.append("\n");
            // 詰将棋のお気に入り
            sb.append("],");
            sb.append("\n");
            sb.append("\"tsume_fav\":[");
            sb.append("\n");
            f = true;

            // Favourites use the same day range; a stored value of 0 counts as "no favourite" and
            // is not sent.
            for (int i = 0; i <= currentDateIndex; i++) {
                value
                        = PrefsHelper.getIntPref("TF_", i, pref, 0);
                if (value != 0) {
                    if (!f) {
                        sb.append(",");
                        sb.append("\n");
                    } else {
                        f = false;
                    }
                    sb.append("{\"date_idx\":");
                    sb.append(i);
                    sb.append(", \"fav\":");
                    sb.append(value);
                    sb.append("}");
                }
            }

            sb.append("\n");
            // 終盤力診断カウンタ
            sb.append("],");
            sb.append("\n");

            // Both counters are always sent, even when they are 0; the fetch side applies them
            // only if the keys are present.
            int egr_open_count
                    = pref.getInt("EGR_OPEN_COUNT", 0);
            int egr_clear_count
                    = pref.getInt("EGR_CLEAR_COUNT", 0);
            sb.append("\"egr_open_count\":");
            sb.append(egr_open_count);
            sb.append(", \"egr_clear_count\":");
            sb.append(egr_clear_count);
            sb.append(",");
            sb.append("\n");
            // 終盤力診断リザルト
            sb.append("\"endgame_result\":[");
            sb.append("\n");
            f = true;

            // -1 is the only value treated as "no result", so a stored level of 0 is still sent.
            final int endgame_max = EndgameCount.maxDateIndex();
            for (int i = 0; i <= endgame_max; i++) {
                value
                        = PrefsHelper.getIntPref("EGR_", i, pref, -1);
                if (value != -1) {
                    if (!f) {
                        sb.append(",");
                        sb.append("\n");
                    } else {
                        f = false;
                    }
                    sb.append("{\"date_idx\":");
                    sb.append(i);
                    sb.append(", \"level\":");
                    sb.append(value);
                    sb.append("}");
                }
            }

            sb.append("\n");
            // 認定証
            sb.append("],");
            sb.append("\n");
            sb.append("\"cert\":[");
            sb.append("\n");
            f = true;

            // Certificates occupy slots 0 to CERT_SIZE-1; empty strings are skipped. The fetch
            // side writes the received entries back from slot 0 without gaps and sets CERT_SIZE to
            // the number received.
            final int cert_size
                    = pref.getInt("CERT_SIZE", 0);
            String sv;
            for (int ri = 0; ri < cert_size; ri++) {
                sv = pref.getString("CERT_" + ri, "");
                if (!sv.equals("")) {
                    if (!f) {
                        sb.append(",");
                        sb.append("\n");
                    } else {
                        f = false;
                    }
                    sb.append("{\"cert\":\"" + escapeJson(sv) + "\"}");
                }
            }

            sb.append("\n");
            sb.append("],");
            sb.append("\n");
            sb.append("\"retry_positions\":");

            // Retry positions are embedded as a nested JSON object, not as a quoted string, so the
            // server receives the file's structure directly.
            final Gson _gson = new Gson();
            final File _file = new File(context.getFilesDir(), PREF_RETRY_POS + ".json");
            JsonObject _root = null;

            // A missing file is sent as an empty structure with schemaVersion 1 and no positions.
            if (!_file.exists()) {
                _root = createEmptyPositions();
            } else {
                InputStreamReader _isr = null;
                try {
                    // The file is read as UTF-8, the encoding the fetch path uses when it writes
                    // the file.
                    _isr = new InputStreamReader(new FileInputStream(_file), "UTF-8");
                    _root = _gson.fromJson(_isr, JsonObject.class);
                    // Data of the wrong shape is discarded here and replaced with the empty
                    // structure further down, so it is never uploaded.
                    if (!isValidSaveData(_root)) {
                        Log.e("PiyoShogi#TransferData", "retry_positions.json format error");
                        try {
                            _isr.close();
                        } catch (Exception ignore) /**/ {
                        }
                        _root = null;
                    }
                } catch (Exception ex) {
                    // Any open, read or parse exception is logged by class name only. If fromJson
                    // threw, _root is still null at this point.
                    Log.e("PiyoShogi#TransferData", "retry_positions.json read error:" + ex.getClass().getSimpleName());
                } finally {
                    if (_isr != null) {
                        try {
                            _isr.close();
                        } catch (Exception ignore) /**/ {
                        }
                    }
                }
                // This guarantees that the upload always contains a valid retry_positions object,
                // whatever state the file was in.
                if (_root == null) _root = createEmptyPositions();
            }

            final StringBuilder _sb2 = new StringBuilder();
            // Gson writes the object in compact form straight into the builder.
            _gson.toJson(_root, _sb2);
            sb.append(_sb2.toString());
            sb.append(",");
            sb.append("\n");

            sb.append("\"story_clear_games\":[");
            sb.append("\n");
            f = true;

            // Probes every story id from A0001 to A9999, that is 9999 lookups; "A%04d" pads the
            // number, so 7 becomes A0007. Only ids with a nonzero clear-game count are sent.
            for (int storyId = 1; storyId <= 9999; storyId++) {
                key = "SI_CG_" + String.format("A%04d", storyId);
                value = pref.getInt(key, 0);
                if (value != 0) {
                    if (!f) {
                        sb.append(",");
                        sb.append("\n");
                    } else {
                        f = false;
                    }
                    sb.append("{\"story_id\":\"" + String.format("A%04d", storyId) + "\", \"clear_games\":" + value + "}");
                }
            }

            sb.append("\n");
            sb.append("]");
            sb.append("\n");
            sb.append("}");
            sb.append("\n");

            // This is the final closing brace of the root object built up across all the sections
            // above.
            content = sb.toString();
        } else {
            // ロード
            final StringBuilder sb = new StringBuilder("{\"cd\":\"");
            // The fetch request carries only the header fields; the data to restore comes back in
            // the reply.
            sb.append(transferCode);
            sb.append("\", \"ope\":");
            sb.append(operation);
            sb.append(", \"check_key\":\"");
            sb.append(checkKey);
            sb.append("\", \"ver\": 1}");
            content = sb.toString();
        }

        // Both request kinds are posted the same way; a null reply is mapped to -1 below.
        responseBody
                = HttpCommon.post("https://www.shogi-transfer.example/piyo_shogi/transfer_data.php", content);
        final Gson gson = new Gson();
        if (responseBody == null) {
            resultCode = -1;
        } else {
            try {
                final JsonObject root
                        = gson.fromJson(responseBody, JsonObject.class);
                if (root == null) {
                    resultCode = -1;
                } else {
                    // A reply without "result", or with a non-numeric "result", throws here; the
                    // catch below turns that into -1.
                    resultCode = root.get("result").getAsInt();
                }
            } catch (Exception ex) {
                resultCode = -1;
            }
        }
        return null;
    }

    /**
     * Runs on the main thread after doInBackground. It copies the task fields into locals, chooses
     * a title and message by resultCode, and applies the fetched data only when the code is 0.
     */
    @Override
    public final void onPostExecute(final Void aVoid) {
        if (activity != null) {
            final int ope = operation;
            final int resCode = resultCode;
            final String transferCode = this.transferCode;
            final String responseBody = this.responseBody;
            String title;
            String message;

            // opeTitle names the operation, send or get, at the end of several error messages
            // below.
            final int stringId = (ope == 0)
                    ? R.string.ios_transfer_send
                    : R.string.ios_transfer_get;
            final String opeTitle = AppContextHolder.context.getString(stringId);
            final Gson gson = new Gson();

            // resultCode 0 is the only case that changes stored data: for a send it records the
            // code, and for a fetch it restores everything from the reply.
            if (resCode == 0) {
                if (ope == 0) {
                    // 転送データの保存時
                    activity.savedCode = transferCode;
                    // The code is persisted under TRANSFER_CD. commit writes synchronously, so the
                    // value is already stored when onTransferSaved runs.
                    final Context context = activity.activityContext.getApplicationContext();
                    final SharedPreferences pref
                            = PreferenceManager.getDefaultSharedPreferences(context);
                    final SharedPreferences.Editor editor = pref.edit();
                    editor.putString("TRANSFER_CD", transferCode);
                    editor.commit();

                    activity.onTransferSaved();

                    title = AppContextHolder.context.getString(R.string.ui_transfer_data_activity_205);
                    message = AppContextHolder.context.getString(R.string.ui_transfer_data_activity_206);
                } else {
                    // The preferences context and the resources come from the application held by
                    // the activity's current task.
                    final TransferDataTask task = activity.transferTask;
                    final ShogiApplication application = task.application;
                    final Context context = application.getApplicationContext();
                    final SharedPreferences pref
                            = PreferenceManager.getDefaultSharedPreferences(context);
                    final SharedPreferences.Editor editor = pref.edit();

                    // result stays -1 if the reply parses to null. Each break below sets its own
                    // negative code to show which step stopped the restore: -9 for detail strings,
                    // -12 for strategy names, -18 for story ids, -22 for certificates, -26 for
                    // retry-position data and -27 for the file write.
                    int result = -1;
                    String key, key2, key3;
                    int value2;
                    int value3;
                    int value4;

                    // The reply is parsed again here; doInBackground already parsed it once to
                    // read "result".
                    final JsonObject root = gson.fromJson(responseBody, JsonObject.class);
                    // break parse leaves this block before editor.commit, so none of the staged
                    // removals and writes reach storage, and result keeps its error code.
                    parse:
                    if (root != null) {
                        // バージョン
                        JsonElement element;
                        JsonArray array;
                        JsonArray array2;
                        JsonObject obj;
                        // The reply must contain ver and each of the unconditional fields below:
                        // root.get returns null for a missing key, and calling a getter on that
                        // null throws.
                        element = root.get("ver");
                        value4 = element.getAsInt();

                        // レーティング関連
                        element = root.get("rating_game_count");
                        value4 = element.getAsInt();
                        editor.putInt("RATING_GAME_COUNT", value4);

                        element = root.get("rating");
                        double rating = element.getAsDouble();
                        // The same value is also assigned to application.rating after the commit.
                        HttpCommon.putDouble(editor, rating);

                        element = root.get("rensho");
                        value4 = element.getAsInt();
                        editor.putInt("RENSHO", value4);

                        element = root.get("rensho_max");
                        value4 = element.getAsInt();
                        editor.putInt("RENSHO_MAX", value4);


                        // 詰将棋関連
                        element = root.get("tsume_count_0");
                        value4 = element.getAsInt();
                        editor.putInt("TR_COUNT_0", value4);
                        element = root.get("tsume_count_1");
                        value4 = element.getAsInt();
                        editor.putInt("TR_COUNT_1", value4);
                        element = root.get("tsume_count_2");
                        value4 = element.getAsInt();
                        editor.putInt("TR_COUNT_2", value4);
                        element = root.get("tsume_count_3");
                        value4 = element.getAsInt();
                        editor.putInt("TR_COUNT_3", value4);

                        // 対局結果（レベル別集計）
                        array = root.get("result_sum").getAsJsonArray();
                        // 一旦クリア
                        final Resources res = application.getResources();
                        // Every local level key is removed first, so a level missing from the
                        // reply ends up absent. Levels above the resource count are not cleared,
                        // but they are still written if the reply contains them.
                        final String[] levelArray = res.getStringArray(R.array.level_array);
                        for (int i = 0; i < levelArray.length; i++) {
                            value2 = i + 1;
                            editor.remove("4_RESULT_WIN_" + value2);
                            editor.remove("4_RESULT_LOSE_" + value2);
                            editor.remove("4_RESULT_DRAW_" + value2);
                        }
                        // Each entry gives the level number and its three counts, which are
                        // written under the keys for that level.
                        for (int i = 0; i < array.size(); i++) {
                            obj = array.get(i).getAsJsonObject();

                            element = obj.get("lv");
                            value2 = element.getAsInt();
                            element = obj.get("win");
                            value3 = element.getAsInt();
                            element = obj.get("lose");
                            value4 = element.getAsInt();
                            element = obj.get("draw");
                            int val = element.getAsInt();

                            editor.putInt("4_RESULT_WIN_" + value2, value3);
                            editor.putInt("4_RESULT_LOSE_" + value2, value4);
                            editor.putInt("4_RESULT_DRAW_" + value2, val);
                        }

                        // 対局結果（詳細）
                        array2 = root.get("result_detail").getAsJsonArray();
                        // Details are written to slots 0 to n-1 in reply order, and then the size
                        // is set to n and the start index to 0. Older slots at n and above are not
                        // removed, but the upload loop reads only below the stored size, so they
                        // are not sent again.
                        for (int i = 0; i < array2.size(); i++) {
                            obj = array2.get(i).getAsJsonObject();

                            element = obj.get("r0");
                            value4 = element.getAsInt();
                            final int r0 = value4;
                            element = obj.get("r1");
                            value4 = element.getAsInt();
                            final int r1 = value4;
                            element = obj.get("r2");
                            value4 = element.getAsInt();
                            final int r2 = value4;
                            element = obj.get("r3");
                            value4 = element.getAsInt();
                            final int r3 = value4;
                            element = obj.get("r4");
                            value4 = element.getAsInt();
                            final int r4 = value4;
                            element = obj.get("r5");
                            boolean r5 = element.getAsBoolean();
                            element = obj.get("r6");
                            value4 = element.getAsInt();
                            final int r6 = value4;
                            element = obj.get("r7");
                            value4 = element.getAsInt();
                            final int r7 = value4;
                            element = obj.get("r8");
                            boolean r8 = element.getAsBoolean();
                            element = obj.get("r9");
                            value4 = element.getAsInt();
                            final int r9 = value4;
                            element = obj.get("r10");
                            boolean r10 = element.getAsBoolean();
                            element = obj.get("r11");
                            value4 = element.getAsInt();
                            final int r11 = value4;
                            element = obj.get("r12");
                            boolean r12 = element.getAsBoolean();
                            element = obj.get("r13");
                            value4 = element.getAsInt();
                            final int r13 = value4;
                            element = obj.get("r14");
                            String r14 = element.getAsString();
                            element = obj.get("r15");
                            String r15 = element.getAsString();
                            element = obj.get("r16");
                            value4 = element.getAsInt();
                            final int r16 = value4;
                            element = obj.get("r17");
                            boolean r17 = element.getAsBoolean();

                            // A null string in either field stops the whole restore with -9.
                            if (r14 == null || r15 == null) {
                                result = -9;
                                break parse;
                            }
                            editor.putInt("R0_" + i, r0);

                            editor.putInt(new StringBuilder("R1_").append(i).toString(), r1);
                            editor.putInt(new StringBuilder("R2_").append(i).toString(), r2);
                            editor.putInt(new StringBuilder("R3_").append(i).toString(), r3);
                            editor.putInt(new StringBuilder("R4_").append(i).toString(), r4);
                            editor.putBoolean(new StringBuilder("R5_").append(i).toString(), r5);

                            editor.putInt(new StringBuilder("R6_").append(i).toString(), r6);
                            editor.putInt(new StringBuilder("R7_").append(i).toString(), r7);
                            editor.putBoolean(new StringBuilder("R8_").append(i).toString(), r8);

                            editor.putInt(new StringBuilder("R9_").append(i).toString(), r9);
                            editor.putBoolean(new StringBuilder("R10_").append(i).toString(), r10);
                            editor.putInt(new StringBuilder("R11_").append(i).toString(), r11);
                            editor.putBoolean(new StringBuilder("R12_").append(i).toString(), r12);

                            editor.putInt("R13_" + i, r13);
                            editor.putString(new StringBuilder("R14_").append(i).toString(), r14);
                            editor.putString("R15_" + i, r15);
                            editor.putInt(new StringBuilder("R16_").append(i).toString(), r16);
                            editor.putBoolean(new StringBuilder("R17_").append(i).toString(), r17);
                        }
                        // The size must match the number of slots just written, because the upload
                        // loop iterates exactly this many slots.
                        editor.putInt("GAME_RESULT_DETAIL_SIZE", array2.size());
                        editor.putInt("GAME_RESULT_DETAIL_MIN_IDX", 0);

                        // 戦法別集計
                        array = root.get("strategy").getAsJsonArray();
                        // 一旦クリア
                        final String[] sArray = new String[230];
                        // This is the same name list the upload uses, so every strategy key that
                        // could have been sent is cleared before the reply is applied.
                        int total = application.strategyRepository.getStrategyNameArray(sArray, 9);
                        for (int i = 0; i < total; i++) {
                            String s = sArray[i];
                            key = "ST_WIN_" + s;
                            editor.remove(key);
                            key2 = "ST_LOSE_" + s;
                            editor.remove(key2);
                            key3 = "ST_DRAW_" + s;
                            editor.remove(key3);
                        }
                        // Names in the reply are used as given, even if they are not in the local
                        // list; for example "X" with 2 wins writes ST_WIN_X = 2.
                        for (int i = 0; i < array.size(); i++) {
                            obj = array.get(i).getAsJsonObject();

                            element = obj.get("name");
                            String name = element.getAsString();
                            element = obj.get("win");
                            value2 = element.getAsInt();
                            element = obj.get("lose");
                            value3 = element.getAsInt();
                            element = obj.get("draw");
                            value4 = element.getAsInt();

                            if (name == null) {
                                result = -12;
                                break parse;
                            }
                            // 戦法・勝ち：ST_WIN_戦法名
                            key = "ST_WIN_" + name;
                            editor.putInt(key, value2);
                            // 戦法・負け：ST_LOSE_戦法名
                            key = "ST_LOSE_" + name;
                            editor.putInt(key, value3);
                            // 戦法・引き分け：ST_DRAW_戦法名
                            key = "ST_DRAW_" + name;
                            editor.putInt(key, value4);
                        }

                        // 詰将棋結果
                        array = root.get("tsume_result").getAsJsonArray();
                        // 一旦クリア
                        final int currentDateIndex = TsumeProgress.daysSinceEpoch();
                        // Days from 0 to today are cleared; an entry in the reply with a later
                        // date index is still written, but it is never cleared or uploaded from
                        // here.
                        for (int i = 0; i <= currentDateIndex; i++) {
                            editor.remove("TR0_" + i);
                            editor.remove("TR1_" + i);
                            editor.remove("TR2_" + i);
                            editor.remove("TR3_" + i);

                            editor.remove("TT0_" + i);
                            editor.remove("TT1_" + i);
                            editor.remove("TT2_" + i);
                            editor.remove("TT3_" + i);
                        }
                        for (int i = 0; i < array.size(); i++) {
                            obj = array.get(i).getAsJsonObject();

                            element = obj.get("date_idx");
                            value2 = element.getAsInt();

                            element = obj.get("lv0");
                            boolean lv0 = element.getAsBoolean();
                            element = obj.get("lv1");
                            boolean lv1 = element.getAsBoolean();
                            element = obj.get("lv2");
                            boolean lv2 = element.getAsBoolean();
                            element = obj.get("lv3");
                            boolean lv3 = element.getAsBoolean();

                            // A missing or null time gives -1 and is not stored, so it reads back
                            // through the default -1 just as it did before the transfer.
                            final int time0 = getIntField(obj, "time0");
                            final int time1 = getIntField(obj, "time1");
                            final int time2 = getIntField(obj, "time2");
                            final int time3 = getIntField(obj, "time3");

                            // レベル0の成功フラグ：TR0_日付インデックス
                            editor.putBoolean("TR0_" + value2, lv0);
                            // レベル1の成功フラグ：TR1_日付インデックス
                            editor.putBoolean("TR1_" + value2, lv1);
                            // レベル2の成功フラグ：TR2_日付インデックス
                            editor.putBoolean("TR2_" + value2, lv2);
                            // レベル3の成功フラグ：TR3_日付インデックス
                            editor.putBoolean("TR3_" + value2, lv3);

                            // レベル0の所要時間：TT0_日付インデックス
                            if (time0 >= 0)
                                editor.putInt("TT0_" + value2, time0);
                            // レベル1の所要時間：TT1_日付インデックス
                            if (time1 >= 0)
                                editor.putInt("TT1_" + value2, time1);
                            // レベル2の所要時間：TT2_日付インデックス
                            if (time2 >= 0)
                                editor.putInt("TT2_" + value2, time2);
                            // レベル3の所要時間：TT3_日付インデックス
                            if (time3 >= 0)
                                editor.putInt("TT3_" + value2, time3);
                        }

                        // 対局回数達成クリア
                        array2 = root.get("story_clear_games").getAsJsonArray();
                        // All 9999 story keys are cleared, matching the range the upload probes.
                        for (int storyId = 1; storyId <= 9999; storyId++) {
                            editor.remove("SI_CG_" + String.format("A%04d", storyId));
                        }
                        // The story id text is used directly as the key suffix: "A0007" with 3
                        // clear games writes SI_CG_A0007 = 3.
                        for (int i = 0; i < array2.size(); i++) {
                            obj = array2.get(i).getAsJsonObject();

                            element = obj.get("story_id");
                            String storyId = element.getAsString();
                            element = obj.get("clear_games");
                            value3 = element.getAsInt();

                            if (storyId == null) {
                                result = -18;
                                break parse;
                            }
                            // 達成ゲーム数
                            editor.putInt("SI_CG_" + storyId, value3);
                        }

                        // 詰将棋のお気に入り
                        if ((element = root.get("tsume_fav")) != null) {
                            // This section is optional: when the reply has no tsume_fav, the
                            // existing favourites are kept; when it is present, days 0 to today
                            // are cleared before the entries are applied.
                            array = element.getAsJsonArray();
                            // 一旦クリア
                            for (int i = 0; i <= currentDateIndex; i++) {
                                editor.remove("TF_" + i);
                            }
                            for (int i = 0; i < array.size(); i++) {
                                obj = array.get(i).getAsJsonObject();

                                element = obj.get("date_idx");
                                value2 = element.getAsInt();

                                element = obj.get("fav");
                                value3 = element.getAsInt();

                                // お気に入り：TF_日付インデックス
                                editor.putInt("TF_" + value2, value3);
                            }
                        }

                        // 終盤力診断カウンタ
                        if ((element = root.get("egr_open_count")) != null) {
                            // Each counter is replaced only when its key is present in the reply.
                            editor.putInt("EGR_OPEN_COUNT", element.getAsInt());
                        }
                        if ((element = root.get("egr_clear_count")) != null) {
                            editor.putInt("EGR_CLEAR_COUNT", element.getAsInt());
                        }

                        // 終盤力診断リザルト
                        if ((element = root.get("endgame_result")) != null) {
                            // When the reply has no endgame_result, the stored results are left
                            // untouched; otherwise indexes up to EndgameCount.maxDateIndex are
                            // cleared first.
                            array = element.getAsJsonArray();

                            // 一旦クリア
                            final int endgame_max = EndgameCount.maxDateIndex();
                            for (int i = 0; i <= endgame_max; i++) {
                                editor.remove("EGR_" + i);
                            }
                            for (int i = 0; i < array.size(); i++) {
                                obj = array.get(i).getAsJsonObject();

                                element = obj.get("date_idx");
                                value2 = element.getAsInt();

                                element = obj.get("level");
                                value3 = element.getAsInt();

                                editor.putInt("EGR_" + value2, value3);
                            }
                        }

                        // 認定証
                        if ((element = root.get("cert")) != null) {
                            // The old CERT_SIZE is read from the stored preferences, not from the
                            // staged edits, so every previously stored certificate slot is removed
                            // before the new ones are written.
                            array = element.getAsJsonArray();

                            // 一旦クリア
                            int cert_size = pref.getInt("CERT_SIZE", 0);
                            for (int ri = 0; ri < cert_size; ri++) {
                                editor.remove("CERT_" + ri);
                            }
                            for (int i = 0; i < array.size(); i++) {
                                obj = array.get(i).getAsJsonObject();

                                element = obj.get("cert");
                                String cert = element.getAsString();

                                if (cert == null) {
                                    result = -22;
                                    break parse;
                                }
                                editor.putString("CERT_" + i, cert);
                            }
                            // The new size equals the number of slots written from 0, so the list
                            // has no gaps.
                            editor.putInt("CERT_SIZE", array.size());
                        }

                        // リトライ局面 (retryPositions)
                        element = root.get("retry_positions");
                        // An absent or JSON-null retry_positions leaves the file as it is. A value
                        // that is not an object, or that fails the shape check, stops the restore
                        // with -26.
                        if (element != null && !(element instanceof JsonNull)) {
                            if (!(element instanceof JsonObject)) {
                                result = -26;
                                break parse;
                            }
                            final JsonObject retryRoot = element.getAsJsonObject();
                            if (!isValidSaveData(retryRoot)) {
                                result = -26;
                                break parse;
                            }
                            // The data is written to a temporary file first and moved over the
                            // real file only after a full, synced write, so a failure while
                            // writing leaves the existing file as it was.
                            final File file = new File(application.getFilesDir(), "retry_positions.json");
                            final File tmpFile = new File(context.getFilesDir(), "retry_positions.json.tmp");
                            FileOutputStream fos = null;
                            OutputStreamWriter osw = null;
                            boolean writeSuccess = false;
                            try {
                                fos = new FileOutputStream(tmpFile);
                                osw = new OutputStreamWriter(fos, "UTF-8");
                                gson.toJson(retryRoot, osw);
                                osw.flush();
                                // Syncing the descriptor forces the bytes to storage before the
                                // rename makes the file visible under its real name.
                                fos.getFD().sync();
                                osw.close();
                                // The streams are set to null after a successful close so that the
                                // finally block does not close them again.
                                osw = null;
                                fos = null;
                                // The existing file is deleted before renaming because
                                // File.renameTo onto an existing target behaves differently across
                                // platforms; a failed delete or rename leaves writeSuccess false.
                                if (file.exists() && !file.delete()) {
                                    Log.e("PiyoShogi#TransferData", "retry_positions.json delete failed");
                                } else if (!tmpFile.renameTo(file)) {
                                    Log.e("PiyoShogi#TransferData", "retry_positions.json rename failed");
                                } else {
                                    writeSuccess = true;
                                }
                            } catch (Exception ex) {
                                Log.e("PiyoShogi#TransferData", "retry_positions.json write error:" + ex.getClass().getSimpleName());
                            } finally {
                                if (osw != null) {
                                    try {
                                        osw.close();
                                    } catch (Exception ignore) /**/ {
                                    }
                                }
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (Exception ignore) /**/ {
                                    }
                                }
                            }
                            // The file is written before the preferences are committed, so a
                            // failed write aborts with -27 and no preference changes are stored.
                            if (!writeSuccess) {
                                result = -27;
                                break parse;
                            }
                        }

                        result = 0;
                        // The commit is reached only after every section has been staged, so the
                        // preferences are replaced all at once or not at all.
                        editor.commit();
                        // The in-memory rating is set once the staged preference edits are committed.
                        application.rating = rating;
                    }

                    if (result == 0) {
                        title = AppContextHolder.context.getString(R.string.ui_transfer_data_activity_212);
                        message = AppContextHolder.context.getString(R.string.ui_transfer_data_activity_213);
                    } else {
                        title = AppContextHolder.context.getString(R.string.ui_transfer_data_activity_217);
                        // The failure code is appended to the message text, for example ending in
                        // -26 when the retry-position data had the wrong shape.
                        message = AppContextHolder.context.getString(R.string.ui_transfer_data_activity_218) + result;
                    }
                }
            } else if (resCode == 1) {
                // Codes 1 and 2 share a title and differ only in the message; code 11 reuses the
                // message of code 2.
                title = AppContextHolder.context.getString(R.string.ui_transfer_data_activity_223);
                message = AppContextHolder.context.getString(R.string.ui_transfer_data_activity_224);
            } else if (resCode == 2) {
                title = AppContextHolder.context.getString(R.string.ui_transfer_data_activity_223);
                message = AppContextHolder.context.getString(R.string.ui_transfer_data_activity_228);
            } else if (resCode == 3) {
                title = AppContextHolder.context.getString(R.string.ui_transfer_data_activity_231);
                message = AppContextHolder.context.getString(R.string.ui_transfer_data_activity_232);
            } else if (resCode == 10) {
                // Codes 10 and 11 share a title and differ only in the message.
                title = AppContextHolder.context.getString(R.string.ui_transfer_data_activity_235);
                message = AppContextHolder.context.getString(R.string.ui_transfer_data_activity_236);
            } else if (resCode == 11) {
                title = AppContextHolder.context.getString(R.string.ui_transfer_data_activity_235);
                message = AppContextHolder.context.getString(R.string.ui_transfer_data_activity_228);
            } else if (resCode == 98) {
                title = AppContextHolder.context.getString(R.string.ui_transfer_data_activity_243);
                // Codes 98 and 99 share a title and the 244_2 template and differ in the leading
                // text; each is followed by the operation name.
                message = PrefsHelper.getResourceText(AppContextHolder.context, R.string.ui_transfer_data_activity_244_2,
                        new StringBuilder()
                                .append(AppContextHolder.context.getString(R.string.ui_transfer_data_activity_244))
                                .append(opeTitle));
            } else if (resCode == 99) {
                title = AppContextHolder.context.getString(R.string.ui_transfer_data_activity_243);
                message = PrefsHelper.getResourceText(AppContextHolder.context, R.string.ui_transfer_data_activity_244_2,
                        new StringBuilder()
                                .append(AppContextHolder.context.getString(R.string.ui_transfer_data_activity_248))
                                .append(opeTitle));
            } else if (resCode == -1) {
                // -1 comes from doInBackground when the reply was missing, did not parse, or had
                // no usable result.
                title = AppContextHolder.context.getString(R.string.ios_friend_match_err_title);
                message = PrefsHelper.getResourceText(AppContextHolder.context, R.string.ui_transfer_data_activity_252_2,
                        new StringBuilder()
                                .append(AppContextHolder.context.getString(R.string.ui_transfer_data_activity_252))
                                .append(opeTitle));
            } else {
                // Any code not matched above, including codes the server may add later, falls
                // through to this generic message with the operation name.
                title = AppContextHolder.context.getString(R.string.ui_transfer_data_activity_255);
                message = PrefsHelper.getResourceText(AppContextHolder.context, R.string.ui_transfer_data_activity_244_2,
                        new StringBuilder()
                                .append(AppContextHolder.context.getString(R.string.ui_transfer_data_activity_256))
                                .append(opeTitle));
            }
            // Every branch above assigns both title and message before this call.
            activity.showResult(
                    0,
                    title,
                    message
            );
        } else {
            // Reached only when activity is null; the transfer's outcome is dropped apart from
            // this log line.
            Log.e("PiyoShogi#TransferData", "[ERROR] listenerがセットされていない");
        }
    }

}
