/*
 * Downloads the lesson menu CSV on a background thread and parses it into LessonMenu entries.
 * doInBackground calls getLessonMenu, which fetches the file with Util.getHttpData and passes the
 * lines to parseCSV. onPostExecute then hands the error text, or null on success, to the lesson
 * screen's completeReadMenu. The parsed list lives in m_arMenu, which getLessonMenu replaces on
 * each run.
 */
package net.daldalix.shogi;

import android.os.AsyncTask;

import java.util.ArrayList;

public class GetLessonMenu extends AsyncTask<String, Void, String>
{
	private static final String LOG_TAG = "PiyoShogi#GetLessonMenu";		// ログメッセージ用

	public transient LessonActivity m_LessonActivity;						// 読み込み完了を通知するレッスン画面
	ArrayList<LessonMenu> m_arMenu = null;									// 入門講座メニューリスト

	public static final String	URL_LESSON = "https://lesson.example/lesson/";			// 入門講座URL
	public static final String  LESSON_MENU = "menu1.csv";							// 入門講座メニューファイル名

	public GetLessonMenu(LessonActivity activity )
	{
		m_LessonActivity = activity;
		m_arMenu = new ArrayList<LessonMenu>();
	}
	@Override
	protected String doInBackground(String... urls)
	{
		// The urls argument is ignored; the address always comes from URL_LESSON plus LESSON_MENU.
		return getLessonMenu();
	}

	//---------------------------------------------------------------------------------------------------
	@Override
	protected void onPostExecute(String result)
	{
		Logger.d(LOG_TAG, "onPostExecute()" + " result:" + result);
		if (null != m_LessonActivity)
		{
			m_LessonActivity.completeReadMenu(result);
		}
	}

	public String getLessonMenu()
	{
		String strError = null;

		// A fresh list is made so a repeated load does not append to earlier entries.
		m_arMenu = new ArrayList<LessonMenu>();
		String strURL = URL_LESSON + LESSON_MENU;
		ArrayList<String> strs = Util.getHttpData(strURL, "UTF8");

		if (strs != null)
		{
			strError = parseCSV(strs);
		}
		else
		{
			// A null from getHttpData is taken as a failed download, and this message becomes the
			// result.
			strError = "入門講座のデータを取得できませんでした。ネットワーク接続を確認してください。";
		}
		return strError;
	}

	public String parseCSV(ArrayList<String> strs)
	{
		Logger.d(LOG_TAG, "parseCSV()");

		for (int i=0; i<strs.size(); i++)
		{
			String str = strs.get(i);
			LessonMenu menu = new LessonMenu();

			// Columns are type, id, title and filename, and anything past the fourth is ignored.
			// For example, "T, 1, Basics, a.csv" gives type "T", id "1", title "Basics" and
			// filename "a.csv" after trimming.
			String[] values = str.split(",");
			for (int iVal = 0; iVal<values.length; iVal++)
			{
				String value = values[iVal].trim();
				switch (iVal)
				{
				case 0:
					menu.type = value;
					break;
				case 1:
					menu.id = value;
					break;
				case 2:
					menu.title = value;
					break;
				case 3:
					menu.filename = value;
					break;
				}
			}

			// 種別が T または C の行だけをメニューに追加する
			if (true == menu.type.equals("T") || true == menu.type.equals("C"))
			{
				m_arMenu.add(menu);
				Logger.d(LOG_TAG, "[" + i + "] " + menu.getString());
			}
		}
		// Parsing never reports an error, so a successful download always yields null.
		return null;
	}

}
