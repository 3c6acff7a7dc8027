/*
 * Static helpers shared across the app. They store doubles in SharedPreferences as long bits, read
 * and write clipboard text, and decode bytes by testing Windows-31J, UTF-8 and EUC-JP with a round
 * trip. They also make blocking HTTP GET and POST calls, URL-encode strings, set system-bar
 * visibility and format dates. readFile and getHttpData both rely on the isSJIS, isUTF8 and isEUC
 * checks, and the activity and dialog window setters both funnel into setWindowSetting.
 * setAlarmManager keeps its alarm minute and second in preferences and picks an exact-alarm helper
 * by API level.
 */
package net.daldalix.shogi;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Random;

public class Util {

	private static final String LOG_TAG = "PiyoShogi#Util";

	// SharedPreferencesにDoubleをセットする putDouble()
	public static SharedPreferences.Editor putDouble(final SharedPreferences.Editor edit, final String key, final double value) {
		// The exact bit pattern is saved as a long so that getDouble reads back the same double;
		// the key therefore holds a long, not a float.
		return edit.putLong(key, Double.doubleToRawLongBits(value));
	}
	// SharedPreferencesからDoubleを取得する getDouble()
	public static double getDouble(final SharedPreferences prefs, final String key, final double defaultValue) {
		// The default is converted to bits and back as well, so a missing key returns defaultValue
		// itself.
		return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue)));
	}
	// クリップボードからテキストを取得 getClipboard()
	public static String getClipboard(Context context) {
		// Only the first item of the primary clip is read. The result is null when there is no
		// clip, no item, or no text in the item, for example an item holding only a URI.
		Logger.d(LOG_TAG, "getClipboard()");
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData cd = cm.getPrimaryClip();
		if (cd == null) {
			Logger.d(LOG_TAG, "クリップボードにデータなし(cd:null)");
			return null;
		}
		ClipData.Item ci = cd.getItemAt(0);
		if (ci == null) {
			Logger.d(LOG_TAG, "クリップボードにデータなし(item:null)");
			return null;
		}
		CharSequence cs = ci.getText();
		if (cs == null) {
			Logger.d(LOG_TAG, "クリップボードにデータなし(cs:null)");
			return null;
		}
		return cs.toString();
	}
	// クリップボードにテキストをセット setClipboard()
	public static void setClipboard(Context context, String outdata) {
		Logger.d(LOG_TAG, "setClipboard()");
		ClipData.Item ciout = new ClipData.Item(outdata);
		String[] mimeType = new String[1];
		mimeType[0] = ClipDescription.MIMETYPE_TEXT_PLAIN;
		ClipDescription cdesc = new ClipDescription("text_data", mimeType);
		ClipData cdout = new ClipData(cdesc, ciout);
		try {
			Thread.sleep(100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ClipboardManager cmout = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmout.setPrimaryClip(cdout); 
	}

	/**
	 * Tests an encoding by round trip: the bytes are decoded and encoded again and must match byte
	 * for byte. Invalid sequences decode to replacement characters that do not encode back. An
	 * empty array passes, and an unsupported charset name gives false.
	 */
	public static boolean isSJIS(byte[] bytes) {
		try {
			return Arrays.equals(new String(bytes, "Windows-31j").getBytes("Windows-31j"), bytes);
		} catch (UnsupportedEncodingException e) {
			return false;
		}
	}

	public static boolean isEUC(byte[] bytes) {
		try {
			return Arrays.equals(new String(bytes, "EUC_JP").getBytes("EUC_JP"), bytes);
		} catch (UnsupportedEncodingException e) {
			return false;
		}
	}

	public static boolean isUTF8(byte[] bytes) {
		try {
			return Arrays.equals(new String(bytes, "UTF8").getBytes("UTF8"), bytes);
		} catch (UnsupportedEncodingException e) {
			return false;
		}
	}
	/**
	 * Returns null when the file cannot be opened or read, and also when its encoding is not
	 * recognised; try-with-resources closes the stream even on failure.
	 */
	public static String readFile(File file) {
		Logger.d(LOG_TAG, "readFile()");
		String retStr = null;
		try {
			try (FileInputStream input = new FileInputStream(file)) {
				retStr = readInputStream(new BufferedInputStream(input));
			}
		} catch (Exception ex) {
			Logger.e(LOG_TAG, "[Exception] readFile()");
			ex.printStackTrace();
		}
		return retStr;
	}
	/**
	 * InputStreamを読み込み文字列を返す。
	 * InputStreamの内容によって文字コード（ShiftJIS(Windows-31J), UTF-8, EUC-JP）を判定する。
	 * 文字コード判定に失敗した場合はnullを返す。
	 * 
	 * @param stream 解析するInputStream
	 */
	public static String readInputStream(InputStream stream) {
		Logger.d(LOG_TAG, "readInputStream()");
		String retStr = null;
		try {
			// Byteバッファに取得
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n = 0;
			// read returns -1 only at end of stream, so 1 KB chunks are copied until then and the
			// whole content is held in memory.
			while ((n = stream.read(b)) >= 0) {
				bos.write(b, 0, n);
			}
			byte[] binary = bos.toByteArray();
			stream.close();

			// 文字コード判定
			if (isSJIS(binary)) {
				retStr = new String(binary, "Windows-31j");
			} else if (isUTF8(binary)) {
				retStr = new String(binary, "UTF8");
			} else if (isEUC(binary)) {
				retStr = new String(binary, "EUC_JP");
			} else {
				Logger.e(LOG_TAG, "readInputStream() 文字コードが判定できない");
			}
		} catch (Exception ex) {
			Logger.e(LOG_TAG, "[Exception] readInputStream()");
			ex.printStackTrace();
		}
		return retStr;
	}
	// Toastを表示します。 Global.toast
	public static void toast (Context context, String text) {
		Logger.i(LOG_TAG, "toast() text: " + text);
		if (text == null) text = "";
		int dur = Toast.LENGTH_LONG;
		Toast.makeText(context, text, dur).show();
	}
	// AdMob適応サイズを取得 Global.getAdaptiveBannerAdSize
	public static AdSize getAdaptiveBannerAdSize(AppCompatActivity activity) {
		// Converts the screen width from pixels to dp for the adaptive banner: 1080 px at density
		// 3.0 gives 360 dp, and the cast drops any fraction.
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = outMetrics.density;

		float adWidthPixels = outMetrics.widthPixels;
		int adWidth = (int) (adWidthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
	}
	/**
	 * appName is a package name; only a failed lookup with NameNotFoundException counts as not
	 * installed.
	 */
	public static boolean isAppInstalled(Context context, String appName) {
		Logger.d(LOG_TAG, "isAppInstalled() app:" + appName);
		PackageManager pm = context.getPackageManager();
		try {
			pm.getApplicationInfo(appName, PackageManager.GET_META_DATA);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	// 文字列の一番最初の""で括った文字列を返します
	public static String getQuotedString(String str) {
		// Returns the text between the first two double quotes, so a "bc" d gives bc; no quote, an
		// unclosed quote or two adjacent quotes give an empty string.
		int nStartPos;
		int nEndPos;
		nStartPos = str.indexOf("\"");
		if (nStartPos == -1) {
			return "";
		}
		// 開始位置の次から終端の"を探す
		nStartPos = nStartPos + 1;

		nEndPos = str.indexOf("\"", nStartPos);
		if (nEndPos == -1) {
			return "";
		}
		str = str.substring(nStartPos, nEndPos);
		return ( str );
	}
	/* HTTPからデータを取得します getHttpData
	 * 
	*/
	public static ArrayList<String> getHttpData(String path, String charset) {
		
		// Blocking GET with 30 s connect and read timeouts. The body is fully buffered and the
		// connection closed before decoding, then the text is split into lines without their
		// terminators. Any exception, such as a timeout or a failed read of the response, yields
		// null, while an empty body yields an empty list.
		Logger.d(LOG_TAG, "getHttpData() URL:" + path + " enc:" + charset); 
		
		ArrayList<String> retArray = new ArrayList<String>();
		HttpURLConnection connection = null;
		
		try {	
			URL url = new URL(path);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setReadTimeout(30000);
			connection.setConnectTimeout(30000);
			connection.connect();
			
			BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[]buf = new byte[4096];
			while (true) {
				int size = bis.read(buf);
				if(size < 0) break;
				baos.write(buf, 0, size);
			}
			bis.close();
			connection.disconnect();
			
			byte[]bytes = baos.toByteArray();
	
			// With no charset given, the encoding is guessed with EUC-JP tried before UTF-8,
			// unlike readInputStream, and Windows-31J is the fallback, so decoding goes ahead even
			// for unrecognised bytes.
			if (charset == null || charset.equals("")) {
				if (isSJIS(bytes)) {
					charset = "Windows-31j";
				} else if (isEUC(bytes)) {
					charset = "EUC_JP";
				} else if (isUTF8(bytes)) {
					charset = "UTF8";
				} else {
					Logger.d(LOG_TAG, "文字コード判定できない⇒SJISとしてみる");
					charset = "Windows-31j";
				}
				Logger.d(LOG_TAG, "文字コード判定:" + charset);
			}
			ByteArrayInputStream bis2 = new ByteArrayInputStream(bytes);
			
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(bis2, charset));
			
			while (true) {
				String line = reader.readLine();
				if (line == null) break;
				retArray.add(line);
			}
			reader.close();
		} catch (Exception e) {
			Logger.e(LOG_TAG,"【ERROR】", e);
			e.printStackTrace();
			try {
				if (connection != null) connection.disconnect();
			} catch (Exception ex) {
			}
			return null;
		}
		return retArray;
	}
	/* JSON文字列をHTTPでPOSTし、レスポンスを文字列で取得します postJSONString
	 * 
	*/
	public static String postJSONString(String path, String sendData) {
		
		// Blocking POST of sendData as UTF-8 JSON. The body is written before connect(), which
		// then adds nothing because getOutputStream has already opened the connection. Only a 200
		// response is read, with its lines joined without line breaks; any other status or any
		// exception gives null.
		Logger.d(LOG_TAG, "postJSONString() URL:" + path); 
		
		HttpURLConnection con = null;
		InputStream is = null;
		BufferedReader reader = null;
		
		try {	
			URL url = new URL(path);
			con = (HttpURLConnection) url.openConnection();

			// HTTPリクエストコード
			con.setRequestMethod("POST");
			// リクエストのbodyにJSON文字列を書き込む許可
			con.setDoInput(true);
			// doOutput has to be set before getOutputStream is called, or writing the body is
			// refused.
			con.setDoOutput(true);
			// JSONを送信
			con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			con.setReadTimeout(30000);
			con.setConnectTimeout(30000);
			
			BufferedOutputStream bos = new BufferedOutputStream(con.getOutputStream());
			OutputStreamWriter osw= new OutputStreamWriter(bos,"UTF-8");
			// 送信
			osw.write(sendData);
			osw.flush();
			osw.close();
			
			con.connect();
			
			// レスポンスを取得
			int nReponseCode = con.getResponseCode();
			
			if (nReponseCode == HttpURLConnection.HTTP_OK) {
				is = con.getInputStream() ;
				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				StringBuffer res = new StringBuffer();
				while (true) {
					String line = reader.readLine();
					if (line == null) break;
					res.append(line);
				}
				String strOut = res.toString();
				reader.close();
				con.disconnect();
				return strOut;
			} else {
				Logger.e(LOG_TAG,"【ERROR】nResponseCode:" + nReponseCode);
			}			
		} catch (Exception e) {
			Logger.e(LOG_TAG,"【ERROR】", e);
			e.printStackTrace();
			try {
				if (reader != null) reader.close();
				if (con != null) con.disconnect();
			} catch (Exception ex) {
			}
			return null;
		}
		// Reached only for a status other than 200; the connection is released and null returned.
		try {
			if (con != null) con.disconnect();
		} catch (Exception ex) {
		}
		return null;
	}
	// 文字列をURLエンコードして返します String urlencode
	public static String urlencode(String str) {
		// URLEncoder does form encoding, where a space becomes + and * is left as is; the
		// replacements turn these into %20 and %2A, so a b* becomes a%20b%2A. A literal + in the
		// input is already %2B by then, so it is left alone, and null is treated as empty.
		String retString = "";
		try {
			if (str == null) str = "";
			retString = URLEncoder.encode(str, "UTF-8");
			// "+"を"%20"、"*"を"%2A"に置き換える
			retString = retString.replace("+", "%20");
			retString = retString.replace("*", "%2A");

		} catch (UnsupportedEncodingException e) {
			Logger.d(LOG_TAG, e.toString());
		}
		return retString;
	}
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	//　イベント処理
	//
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// スピナーをロックする
	public static void spinnerSetEnabled(Spinner spinner, Boolean enable) {
		// Besides blocking input, a disabled spinner is drawn at half opacity and is restored to
		// full opacity when enabled again.
		spinner.setEnabled(enable);
		// 無効時は半透明にする
		spinner.setAlpha( enable ? 1.0f : 0.5f);
	}
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	//　画面設定（フルスクリーン）
	//
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Activity画面設定 toolbarタイプ setActivitySetting
	public static void setActivitySetting(AppCompatActivity activity, int statusBarSet, int navBarSet) {
		Logger.d(LOG_TAG, "setActivitySetting()");
		setWindowSetting(activity.getWindow(), statusBarSet, navBarSet);
	}
	// Dialog画面設定 dialogタイプ setDialogSetting
	public static void setDialogSetting(AlertDialog dialog, int statusBarSet, int navBarSet) {
		Logger.d(LOG_TAG, "setDialogSetting()");
		setWindowSetting(dialog.getWindow(), statusBarSet, navBarSet);
	}
	// Window画面設定 setWindowSetting
	public static void setWindowSetting(Window window, int nStatusBarSet, int nNavBarSet) {
		// Each setting is 0 to hide the bar, 2 to follow the flag in ShogiApplication.instance,
		// and any other value to show it. For example, a status setting of 2 with m_bStatusBarDisp
		// false hides the status bar. Hidden bars use the immersive sticky flag, so a swipe
		// reveals them only for a moment.
		Logger.d(LOG_TAG, "setWindowSetting()");
		// ステータスバーとナビゲーションバーの設定
		int uiOption = 0;
		boolean bStatusBar = true;
		// The instance is read only when a setting is 2.
		ShogiApplication shogiApp = ShogiApplication.instance;

		// ステータスバーを表示するか (0:非表示, 2:アプリ設定に従う)
		if (nStatusBarSet != 0 && (nStatusBarSet != 2 || shogiApp.m_bStatusBarDisp)) {
			// 表示する場合はフラグなし
		} else {
			bStatusBar = false;
			uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
			uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		// ナビゲーションバーを表示しない場合 (0:非表示, 2:アプリ設定に従う)
		if (nNavBarSet == 0 || (nNavBarSet == 2 && !shogiApp.m_bNavBarDisp)) {
			uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		// ステータスバー非表示時はフルスクリーンフラグを立てる
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// FLAG_FULLSCREEN is cleared first so that a later call showing the status bar undoes the
		// fullscreen flag set by an earlier call.
		if (bStatusBar == false) {
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// setSystemUiVisibility replaces the whole flag set, so with both bars shown the value 0
		// brings back any bar hidden before.
		window.getDecorView().setSystemUiVisibility(uiOption);
	}
	/*
	 * 日付を"2018年12月31日(月)"形式の文字列として出力
	 * @param dateInt - 日付(YYYYMMDD形式)
	 */
	public static String getDateString(int dateInt) {
		// The packed value is split arithmetically: the digits above the lower four give the year,
		// the next two minus one the zero-based month, and the last two the day. Calendar is
		// lenient by default, so a day of 00 rolls back to the last day of the previous month.
		Calendar calendar = Calendar.getInstance();
		
		calendar.set( 
				dateInt / 10000,
				((dateInt % 10000) / 100) - 1,
				dateInt % 100,
				0, 0, 0);
		
		String[] dayOfWeek = {"日","月","火","水","木","金","土"};
		return 	calendar.get(Calendar.YEAR) + "年" +
				(calendar.get(Calendar.MONTH) + 1) + "月" +
				calendar.get(Calendar.DAY_OF_MONTH) + "日(" +
				dayOfWeek[calendar.get(Calendar.DAY_OF_WEEK) - 1] + ")";
	}
	/*
	 * 本日の日付をInt型で返す
	 */
	public static int getIntDate() {
		// 現在の日時を取得する
		Calendar nowday = Calendar.getInstance();
		// Packs today as year times 10000 plus month times 100 plus day, the format getDateString
		// reads, with Calendar's zero-based month shifted up by one.
		return 	(nowday.get(Calendar.YEAR) * 10000) +
				((nowday.get(Calendar.MONTH) + 1) * 100 ) +
				nowday.get(Calendar.DAY_OF_MONTH);
	}
	/*
	 * AlarmManagerの設定をする
	 * 8:20〜8:59のランダム時刻に1回実行する
	 */
	static void setAlarmManager(Context context) {
		// Schedules one exact wake-up at 8 o'clock plus a stored minute and second, or cancels it
		// when SETTING_KIF_CHUKEI_CHECK is false. A random minute from 20 to 59 and a second from
		// 0 to 59 are drawn on each call but used only when nothing is stored. The values are then
		// written back, so the time stays the same across calls. The alarm fires once and does not
		// repeat by itself.
		Logger.d(LOG_TAG, "setAlarmManager()");
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		// 棋譜中継チェック設定を取得
		boolean bKifChukeiCheck = sp.getBoolean("SETTING_KIF_CHUKEI_CHECK", true);
		Logger.d(LOG_TAG, "setAlarmManager() bKifChukeiCheck:" + bKifChukeiCheck);

		Random rand = new Random();
		int nDefaultM = rand.nextInt(40) + 20; // 毎日8:20〜8:59で実行
		int nDefaultS = rand.nextInt(60);

		SharedPreferences.Editor edit = sp.edit();
		// アラーム設定値を取得
		int nAlarmTimeM = sp.getInt("ALARM_TIME_M", nDefaultM);
		int nAlarmTimeS = sp.getInt("ALARM_TIME_S", nDefaultS);
		edit.putInt("ALARM_TIME_M", nAlarmTimeM);
		edit.putInt("ALARM_TIME_S", nAlarmTimeS);
		edit.commit();

        //　アラーム設定
        // 今日の日付で8時**分**秒にしてみて
        Calendar calendarAlarm = Calendar.getInstance();
        calendarAlarm.set(Calendar.HOUR_OF_DAY, 8); // とりあえず8時
		calendarAlarm.set(Calendar.MINUTE, nAlarmTimeM);
		calendarAlarm.set(Calendar.SECOND, nAlarmTimeS);
        calendarAlarm.set(Calendar.MILLISECOND, 0);

		// 現在日時
        Calendar calendarNow = Calendar.getInstance();

        // 本日8時***秒を過ぎていたら翌日の8時***秒に
        if (calendarNow.after(calendarAlarm)) {
            // If that moment has already passed today, the same time tomorrow is used so that the
            // trigger lies ahead of now.
            calendarAlarm.add(Calendar.DAY_OF_MONTH, 1);
        }

        // アラームを発動させる
        int nRequestAlarmId = 0; // アラームID
        // アラームからコールされるBroadcastReceiverのclass設定する
        Intent intentAlarm = new Intent(context, AlarmBroadcastReceiver.class);
        // アラームにIntentを渡す設定
        intentAlarm.putExtra("ALARM_ID", nRequestAlarmId);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each call refer to the same PendingIntent,
        // so a new time replaces the earlier alarm and cancel() below removes it.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // アラーム時間を設定
        if (bKifChukeiCheck) {
			// Up to API 22 setExact is used; later versions use setExactAndAllowWhileIdle so the
			// alarm can still fire while the device is in Doze.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
				setAlarmManagerSet_API19(alarmMgr, calendarAlarm.getTimeInMillis(), operation);
			} else {
				setAlarmManagerSet_API23(alarmMgr, calendarAlarm.getTimeInMillis(), operation);
			}
		} else {
			alarmMgr.cancel(operation);
		}
	}

	/*
	 * AlarmManager
	 */
	static void setAlarmManagerSet_API1(AlarmManager alarmMgr, long millis, PendingIntent op){
		Logger.d(LOG_TAG, "setAlarmManagerSet_API1()");
		alarmMgr.set(AlarmManager.RTC_WAKEUP, millis, op);
	}
	/*
	 * AlarmManager
	 * setExact()で設定する
	 */
	static void setAlarmManagerSet_API19(AlarmManager alarmMgr, long millis, PendingIntent op){
		Logger.d(LOG_TAG, "setAlarmManagerSet_API19()");
		alarmMgr.setExact(AlarmManager.RTC_WAKEUP,millis, op);
	}
	/*
	 * AlarmManager
	 * setExactAndAllowWhileIdle()で設定する
	 */
	static void setAlarmManagerSet_API23(AlarmManager alarmMgr, long millis, PendingIntent op){
		Logger.d(LOG_TAG, "setAlarmManagerSet_API23()");
		alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, millis, op);
	}
}
