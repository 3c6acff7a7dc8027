/*
 * Downloads a shogi game record in the background and passes the text, or null, to
 * shogi.onKifuLoaded on the UI thread. doInBackground first classifies the address with
 * sourceType, then rewrites the address and picks a charset, and fetches its lines with
 * Util.getHttpData. It then either joins the lines as they are or extracts the record:
 * KIFU_SOURCE_WOS pages are converted to CSA text, the KIFU_SOURCE_KSC textarea is cut out, and
 * HTML pages are searched for a record link, which is then fetched. The url field ends up holding
 * the rewritten address, and onPostExecute reports that address.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import net.daldalix.shogi.R;
import net.daldalix.shogi.Shogi;
import net.daldalix.shogi.Util;

public final class SiteFetchTask extends AsyncTask<String, Integer, String> {
    /**
     * These are the return values of sourceType. doInBackground dispatches on them, and it turns
     * KIFU_SOURCE_SHOGIO into KIFU_SOURCE_KIF once the address is adjusted.
     */
    private static final int KIFU_SOURCE_KIF = 0;
    private static final int KIFU_SOURCE_KI2 = 1;
    private static final int KIFU_SOURCE_CSA = 2;
    private static final int KIFU_SOURCE_WOS = 4;
    private static final int KIFU_SOURCE_KSC = 5;
    private static final int KIFU_SOURCE_HTML = 6;
    private static final int KIFU_SOURCE_SHOGIO = 7;
    private static final int KIFU_SOURCE_SITE_KIF = 8;
    private static final int KIFU_SOURCE_OTHER = 9;

    /**
     * shogi, title, kind and sourceId are not read while fetching; they go unchanged to
     * onKifuLoaded, so shogi must be non-null by the time onPostExecute runs.
     */
    public Shogi shogi;
    public String url;
    public String title;
    public int kind;
    public int sourceId;

    /**
     * The address is lower-cased first, so the matching ignores case. Order matters: the
     * KIFU_SOURCE_SHOGIO prefix is tested first, .kif files on the two listed sites come before
     * plain .kif, and the file extensions are tested before the KIFU_SOURCE_WOS host check. An
     * address ending in a slash, .html or .htm is HTML, and anything else is KIFU_SOURCE_OTHER.
     * String.matches must match the whole string, so ".*\\.kif$" means the address ends in .kif.
     */
    public static int sourceType(String url) {
        url = url.toLowerCase();

        // shogi.ioの棋譜取得
        if (url.startsWith("https://shogi.io/kifus/")) {
            return KIFU_SOURCE_SHOGIO;
        }

        // shogi.or.jp・mynavi.jpの棋譜ファイル
        if (url.matches(".*\\.kif$") && (url.indexOf("shogi.or.jp") != -1 || url.indexOf("mynavi.jp") != -1)) {
            return KIFU_SOURCE_SITE_KIF;
        } else if (url.matches(".*\\.kif$")) {
            return KIFU_SOURCE_KIF;
        } else if (url.matches(".*\\.ki2$")) {
            return KIFU_SOURCE_KI2;
        } else if (url.matches(".*\\.csa$")) {
            return KIFU_SOURCE_CSA;
        }

        // 将棋ウォーズの棋譜取得
        if (url.indexOf("heroz.jp") != -1) {
            return KIFU_SOURCE_WOS;
        }

        // 棋譜DBの棋譜取得
        if (url.startsWith("http://kifdatabase.no-ip.org/")) {
            return KIFU_SOURCE_KSC;
        }
        if (url.matches(".*/$") || url.matches(".*\\.html$") || url.matches(".*\\.htm$")) {
            return KIFU_SOURCE_HTML;
        }

        return KIFU_SOURCE_OTHER;
    }

    /**
     * Puts a newline after each line, including the last: ["a","b"] gives a\nb\n, and an empty
     * list gives an empty string.
     */
    public static String joinLines(ArrayList<String> lines) {
        var kifu = new StringBuffer();
        for (var i = 0; i < lines.size(); i++) {
            kifu.append(lines.get(i));
            kifu.append("\n");
        }
        return kifu.toString();
    }

    @Override
    public final String doInBackground(String... params) {
        url = params[0];
        int sourceType = sourceType(url);

        // KIFU_SOURCE_WOS and KIFU_SOURCE_SHOGIO keep UTF8, KIFU_SOURCE_KSC switches to EUC_JP,
        // and every other type passes an empty charset.
        var charset = "UTF8";

        // URL種別に応じて文字セットを切り替え
        if (sourceType == KIFU_SOURCE_WOS) {
            // 将棋ウォーズ.
        } else if (sourceType == KIFU_SOURCE_KSC) {
            // 棋譜DB.
            int kidIndex = url.indexOf("kid=");
            if (kidIndex < 0) {
                Log.e("PiyoShogi#GetHTTP", "棋譜ID(kid)が見つからない?フォーマットが変わったかも");
                return null;
            }

            // Takes the run of digits after kid=, up to the first non-digit or the end. For
            // ...kid=123&p=2 the id is 123, which is put into the fixed text-display address. If
            // no digits follow, the id is empty.
            int kidStart = kidIndex + "kid=".length();
            int kidEnd = url.length();
            for (int i = kidStart; i < url.length(); i++) {
                char ch = url.charAt(i);
                if (ch < '0' || '9' < ch) {
                    kidEnd = i;
                    break;
                }
            }
            String kid = url.substring(kidStart, kidEnd);
            url = "http://kifdatabase.no-ip.org/shogi/index.php?cmd=kif&cmds=displaytxt&kid=" + kid;
            charset = "EUC_JP";

        } else if (sourceType == KIFU_SOURCE_SHOGIO) {
            // shogi.io
            if (!url.matches(".*\\.kif$")) {
                url = url + ".kif";
            }
            sourceType = KIFU_SOURCE_KIF;
        } else {
            charset = "";
        }

        ArrayList<String> lines = Util.getHttpData(url, charset);
        // A failed fetch ends the task with a null result.
        if (lines == null) {
            return null;
        }
        // CSA starting positions, indexed by the handicap digit. The PI entries are the even
        // start, index 2 lacks the gote bishop and index 3 the gote rook. Indices 5 to 8 lack
        // both, and then also the lances, the knights and the silvers in turn. Each written board
        // ends with "-", so gote moves first.
        final String[] teage = {"PI", "PI",
                "P1-KY-KE-GI-KI-OU-KI-GI-KE-KY\n" +
                        "P2 * -HI *  *  *  *  *  *  * \n" +
                        "P3-FU-FU-FU-FU-FU-FU-FU-FU-FU\n" +
                        "P4 *  *  *  *  *  *  *  *  * \n" +
                        "P5 *  *  *  *  *  *  *  *  * \n" +
                        "P6 *  *  *  *  *  *  *  *  * \n" +
                        "P7+FU+FU+FU+FU+FU+FU+FU+FU+FU\n" +
                        "P8 * +KA *  *  *  *  * +HI * \n" +
                        "P9+KY+KE+GI+KI+OU+KI+GI+KE+KY\n" +
                        "-",
                "P1-KY-KE-GI-KI-OU-KI-GI-KE-KY\n" +
                        "P2 *  *  *  *  *  *  * -KA * \n" +
                        "P3-FU-FU-FU-FU-FU-FU-FU-FU-FU\n" +
                        "P4 *  *  *  *  *  *  *  *  * \n" +
                        "P5 *  *  *  *  *  *  *  *  * \n" +
                        "P6 *  *  *  *  *  *  *  *  * \n" +
                        "P7+FU+FU+FU+FU+FU+FU+FU+FU+FU\n" +
                        "P8 * +KA *  *  *  *  * +HI * \n" +
                        "P9+KY+KE+GI+KI+OU+KI+GI+KE+KY\n" +
                        "-",
                "PI",
                "P1-KY-KE-GI-KI-OU-KI-GI-KE-KY\n" +
                        "P2 *  *  *  *  *  *  *  *  * \n" +
                        "P3-FU-FU-FU-FU-FU-FU-FU-FU-FU\n" +
                        "P4 *  *  *  *  *  *  *  *  * \n" +
                        "P5 *  *  *  *  *  *  *  *  * \n" +
                        "P6 *  *  *  *  *  *  *  *  * \n" +
                        "P7+FU+FU+FU+FU+FU+FU+FU+FU+FU\n" +
                        "P8 * +KA *  *  *  *  * +HI * \n" +
                        "P9+KY+KE+GI+KI+OU+KI+GI+KE+KY\n" +
                        "-",
                "P1 * -KE-GI-KI-OU-KI-GI-KE * \n" +
                        "P2 *  *  *  *  *  *  *  *  * \n" +
                        "P3-FU-FU-FU-FU-FU-FU-FU-FU-FU\n" +
                        "P4 *  *  *  *  *  *  *  *  * \n" +
                        "P5 *  *  *  *  *  *  *  *  * \n" +
                        "P6 *  *  *  *  *  *  *  *  * \n" +
                        "P7+FU+FU+FU+FU+FU+FU+FU+FU+FU\n" +
                        "P8 * +KA *  *  *  *  * +HI * \n" +
                        "P9+KY+KE+GI+KI+OU+KI+GI+KE+KY\n" +
                        "-",
                "P1 *  * -GI-KI-OU-KI-GI *  * \n" +
                        "P2 *  *  *  *  *  *  *  *  * \n" +
                        "P3-FU-FU-FU-FU-FU-FU-FU-FU-FU\n" +
                        "P4 *  *  *  *  *  *  *  *  * \n" +
                        "P5 *  *  *  *  *  *  *  *  * \n" +
                        "P6 *  *  *  *  *  *  *  *  * \n" +
                        "P7+FU+FU+FU+FU+FU+FU+FU+FU+FU\n" +
                        "P8 * +KA *  *  *  *  * +HI * \n" +
                        "P9+KY+KE+GI+KI+OU+KI+GI+KE+KY\n" +
                        "-",
                "P1 *  *  * -KI-OU-KI *  *  * \n" +
                        "P2 *  *  *  *  *  *  *  *  * \n" +
                        "P3-FU-FU-FU-FU-FU-FU-FU-FU-FU\n" +
                        "P4 *  *  *  *  *  *  *  *  * \n" +
                        "P5 *  *  *  *  *  *  *  *  * \n" +
                        "P6 *  *  *  *  *  *  *  *  * \n" +
                        "P7+FU+FU+FU+FU+FU+FU+FU+FU+FU\n" +
                        "P8 * +KA *  *  *  *  * +HI * \n" +
                        "P9+KY+KE+GI+KI+OU+KI+GI+KE+KY\n" +
                        "-",
                "PI"

        };

        // 将棋ウォーズ、棋譜DB、HTMLは形式が独特なのでここでパーズ.
        if (sourceType == KIFU_SOURCE_WOS) {
            // 手合ごとの棋戦名の後ろに付ける文字列.
            final String[] handicapNames = {"", "", AppContextHolder.context.getString(R.string.ios_ar_teai4),
                    AppContextHolder.context.getString(R.string.ios_ar_teai5), "", "二枚落ち",
                    "四枚落ち", "六枚落ち", "八枚落ち", "PI"};

            // state 0 reads the handicap and waits for the gamedata object. state 1 parses its
            // fields until the closing "};" and writes the header, and state 2 converts the first
            // receiveMove( line.
            int state = 0;
            int[] timeLeft = new int[2];

            int gameType = 0, handicap = 0;
            String playerNames = "", opponentNames = "";
            String timeLimitStr = "";
            StringBuffer kifu = new StringBuffer();

            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);
                if (state == 0) { // 手合の取得.
                    if (line.indexOf("var handicap = ") != -1) {
                        int index = line.indexOf("var handicap = ");
                        // Only the one character after "var handicap = " is read, so a parsed
                        // value is 0 to 9 and indexes handicapNames and teage, both of length 10.
                        // A non-digit makes parseInt throw NumberFormatException.
                        String handicapStr = line.substring(index + "var handicap = ".length(), index + "var handicap = ".length() + 1);
                        handicap = Integer.parseInt(handicapStr);
                    }
                    if (line.indexOf("var gamedata = {") != -1) {
                        state = 1;
                    }
                } else if (state == 1) { // ベーシック情報取得.
                    if (line.indexOf("name:") != -1) {
                        // The quoted name value must hold at least three "-"-separated parts:
                        // sente, gote and a 15-character YYYYMMDD_HHMMSS stamp. The stamp is
                        // rearranged to YYYY/MM/DD HH:MM:SS for $START_TIME, skipping the
                        // underscore at index 8.
                        String currentLine = Util.getQuotedString(line);
                        String[] players = currentLine.split("-");
                        playerNames = players[0];
                        opponentNames = players[1];
                        String dateStr = players[2]; // "YYYYMMDD_HHMMSS" 形式.
                        if (dateStr.length() == 15) {
                            String yy = dateStr.substring(0, 4);
                            String mm = dateStr.substring(4, 6);
                            String dd = dateStr.substring(6, 8);
                            String hh = dateStr.substring(9, 11);
                            String mi = dateStr.substring(11, 13);
                            String ss = dateStr.substring(13, 15);

                            String startTime = yy + "/" + mm + "/" + dd + " " + hh + ":" + mi + ":" + ss;
                            kifu.append("$START_TIME:");
                            kifu.append(startTime);
                            kifu.append("\n");
                        }
                    } else if (line.indexOf("dan0:") != -1) {
                        String currentLine = Util.getQuotedString(line);
                        playerNames += " " + currentLine;
                    } else if (line.indexOf("dan1:") != -1) {
                        String currentLine = Util.getQuotedString(line);
                        opponentNames += " " + currentLine;
                    } else if (line.indexOf("gtype:") != -1) {
                        // Sets both clocks from the game type: empty is 600 s and sb is 180 s. s1
                        // becomes gameType 2, for which no T lines are written. Any other value
                        // keeps the earlier gameType and clocks and adds no time label.
                        String currentLine = Util.getQuotedString(line);
                        if ("".equals(currentLine)) {
                            gameType = 0;
                            timeLeft[0] = 600;
                            timeLeft[1] = 600;
                            timeLimitStr = "(10分)";
                        } else if ("sb".equals(currentLine)) {
                            gameType = 1;
                            timeLeft[0] = 180;
                            timeLeft[1] = 180;
                            timeLimitStr = "(3分)";
                        } else if ("s1".equals(currentLine)) {
                            gameType = 2;
                            timeLeft[0] = 0;
                            timeLeft[1] = 0;
                            timeLimitStr = "(10秒)";
                        } else {
                            timeLimitStr = "";
                        }
                        String handicapName = handicapNames[handicap];
                        kifu.append("$EVENT:将棋ウォーズ" + timeLimitStr + handicapName);
                        kifu.append("\n");
                    } else if (line.indexOf("};") != -1) {
                        kifu.append("N+");
                        kifu.append(playerNames);
                        kifu.append("\n");
                        kifu.append("N-");
                        kifu.append(opponentNames);
                        kifu.append("\n");
                        kifu.append(teage[handicap]);
                        kifu.append("\n");
                        kifu.append("'" + url + "\n");
                        state = 2;
                    }
                } else if (state == 2) { // 指し手の取得.
                    if (line.indexOf("receiveMove(") != -1) {
                        String curtemp = Util.getQuotedString(line);
                        // Entries are tab-separated; each is either move,time or a single ending
                        // marker.
                        String[] moves = curtemp.split("\t");
                        for (int j = 0; j < moves.length; j++) {
                            String[] moves_temp = moves[j].split(",");

                            if (moves_temp.length == 2) { // 指し手,残り時間 形式
                                String tesuji = moves_temp[0];
                                kifu.append(tesuji);
                                kifu.append("\n");
                                // 持ち時間が有効な場合のみ.
                                if (gameType != 2) {
                                    String timeField = moves_temp[1];
                                    // Without a usable time field the move is kept but no T line
                                    // is written for it.
                                    if (timeField == null || timeField.length() < 2) {
                                        continue; // 時間が無い場合はスキップ.
                                    }
                                    // The first character of the time field is dropped and the
                                    // rest is the remaining seconds of the side chosen by j % 2.
                                    // In a 600 s game, remainders 597 and then 590 for entries 0
                                    // and 2 give T3 and then T7.
                                    String t = timeField.substring(1);
                                    int remaining = Integer.parseInt(t);
                                    int spent = timeLeft[j % 2] - remaining; // 前回の残り時間から今回の残り時間を引く.
                                    timeLeft[j % 2] = remaining; // 次回時間計算用に記録.
                                    kifu.append("T");
                                    kifu.append(spent);
                                    kifu.append("\n");
                                }
                            } else { // TIMEOUT,TORYOなどの終了情報.
                                String tesuji = moves_temp[0];
                                if (tesuji.indexOf("TIMEOUT") != -1) {
                                    kifu.append("%TIME_UP\n");
                                } else if (tesuji.indexOf("TORYO") != -1) {
                                    kifu.append("%TORYO\n");
                                } else if (tesuji.indexOf("DISCONNECT") != -1) {
                                    kifu.append("'接続切れ\n");
                                }
                            }

                        }
                        // Only the first receiveMove( line is used; the loop ends here.
                        break;
                    }
                }
            }

            String content = kifu.toString();
            Log.e("PiyoShogi#GetHTTP", content);
            return content;
        } else if (sourceType == KIFU_SOURCE_KSC) {
            // 棋譜DB.
            StringBuffer kifu = new StringBuffer();

            int step = 0;
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);

                // Skips lines until the one that opens the data textarea; the text after its first
                // ">" is the first record line. If that same line also closes the textarea, the
                // result is null. The following lines are copied until the closing textarea/form
                // line.
                if (step == 0) {
                    // 不要な行をスキップ.
                    if (line.startsWith("<textarea name=\"data\"")) {
                        if (line.indexOf("</textarea>") != -1) {
                            return null;
                        }
                        int pos = line.indexOf(">");
                        if (pos >= 0) {
                            line = line.substring(pos + 1, line.length());
                            kifu.append(line);
                            kifu.append("\n");
                        }
                        step = 1;
                    }
                } else if (step == 1) {
                    if (line.startsWith("</textarea></form>")) {
                        break;
                    }
                    kifu.append(line);
                    kifu.append("\n");
                }
            }

            return kifu.toString();
        } else if (sourceType == KIFU_SOURCE_HTML) {
            // HTMLの中にある棋譜データを個別に取り出すパターン向け.
            String difURL = "";
            int index = 0;

            // Stops at the first line that holds either the so.addVariable("kifu", call or the
            // KIF_FILE_NAME constant. A line of the wrong shape leaves difURL empty, and the task
            // then returns null.
            for (index = 0; index < lines.size(); index++) {
                String line = lines.get(index);
                if (line.indexOf("so.addVariable(\"kifu\",") != -1) {
                    String curtemp = line;
                    String[] moves = curtemp.split(",");
                    if (moves.length == 2) {
                        difURL = Util.getQuotedString(moves[1]);
                        difURL = difURL.replaceAll("\\.Z$", ""); // 末尾の.Zを削除する
                        if (difURL.matches("^/.*")) { // 絶対パスの出現.
                            // A leading slash makes the path host-relative: searching for "/" from
                            // index 9 passes the scheme's double slash and finds the end of the
                            // host. For a page at host/dir/page.html, "/k/a.kif" becomes
                            // host/k/a.kif and "a.kif" becomes host/dir/a.kif. Any trailing .Z has
                            // been stripped first.
                            int pos = url.indexOf("/", 9);
                            difURL = url.substring(0, pos) + difURL;
                        } else {
                            int pos = url.lastIndexOf("/");
                            difURL = url.substring(0, pos + 1) + difURL;
                        }
                    }
                    break;
                } else if (line.indexOf("const KIF_FILE_NAME = ") != -1) {
                    String[] moves = line.split(" = ");
                    if (moves.length == 2) {
                        String file = Util.getQuotedString(moves[1]);
                        // Keeps the page address up to and including ".jp" but not the slash after
                        // it, then appends the quoted file name directly after ".jp".
                        int pos = url.lastIndexOf(".jp/");
                        difURL = url.substring(0, pos + 3);
                        difURL += file;
                    }
                    break;
                }
            }

            // 棋譜のURLが見つからなかった場合は中止する.
            if (difURL != null && !difURL.equals("")) {
                // 棋譜のURLを取得したのを設定し直して再取得する.
                url = difURL;
                ArrayList<String> lines2 = Util.getHttpData(url, "");
                if (lines2 == null) {
                    return null;
                }
                return joinLines(lines2);
            }

            return null;
        }

        if (sourceType != KIFU_SOURCE_KIF && sourceType != KIFU_SOURCE_KI2 && sourceType != KIFU_SOURCE_CSA
                && sourceType != KIFU_SOURCE_SITE_KIF && sourceType != KIFU_SOURCE_OTHER) {
            return null;
        }

        // KIF, KI2, CSA, site KIF, converted KIFU_SOURCE_SHOGIO and other addresses return the
        // downloaded text, changed only by joining the lines.
        return joinLines(lines);
    }

    // タスク完了時にUIスレッドから呼び出される.
    @Override
    public final void onPostExecute(String result) {
        // result may be null: after a failed fetch, a missing kid=, an empty textarea or an HTML
        // page without a record link.
        shogi.onKifuLoaded(kind, sourceId, url, result, title);
    }

}
