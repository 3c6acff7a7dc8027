/*
 * Holds one day's record of four pass/fail results, keyed by a day index counted from a fixed base
 * day, and formats it for display. getTodayIdx gives the index for the current time. getDateString
 * and getDateShortString turn an index back into a date label. getString turns the four results
 * into marks, and getLevelString maps a level number to its label.
 */
package net.daldalix.shogi;

import java.util.Calendar;

public class TsumeResult {

	private static final String LOG_TAG = "PiyoShogi#TsumeResult";

	/**
	 * Days counted from the base day; 0 is the base day itself and 1 the day after.
	 */
	public int m_nDateIdx;
	public Boolean m_bResult0, m_bResult1, m_bResult2, m_bResult3;
	
	public TsumeResult() {
		clear();
	}
	public void clear() {
		m_nDateIdx = 0;
		m_bResult0 = false;
		m_bResult1 = false;
		m_bResult2 = false;
		m_bResult3 = false;
	}
	// 各回の結果を★・で返す String
	public String getString() {
		String out;
		// Each result adds one character, so true, false, true, false gives ★・★・.
		out  = m_bResult0 ? "★" : "・";
		out += m_bResult1 ? "★" : "・";
		out += m_bResult2 ? "★" : "・";
		out += m_bResult3 ? "★" : "・";
		return out;
	}
	// 日付を「0000年0月0日(x)」形式で返す static fonction
	public static String getDateString(int dateIdx) {
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, hence the minus one; adding the index lets Calendar
		// carry past a month or year end, so an index beyond the month's length lands in the
		// following month.
		calendar.set(2020, 6 - 1, 1, 0, 0, 0);
		calendar.add(Calendar.DAY_OF_MONTH, dateIdx);
		// DAY_OF_WEEK is 1 for Sunday, so subtracting one indexes this Sunday-first array.
		String weekStr[] = {"日","月","火","水","木","金","土"};
		return 	calendar.get(Calendar.YEAR) + "年" + 
				(calendar.get(Calendar.MONTH) + 1) + "月" + 
				calendar.get(Calendar.DAY_OF_MONTH) + "日" +
				"(" + weekStr[calendar.get(Calendar.DAY_OF_WEEK) - 1] + ")";
	}
	// 日付を「0/0」形式で返す static fonction
	public static String getDateShortString(int dateIdx) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(2020, 6 - 1, 1, 0, 0, 0);
		calendar.add(Calendar.DAY_OF_MONTH, dateIdx);
		String out;
		out = "";
		out += calendar.get(Calendar.MONTH) + 1;
		out += "/";
		out += calendar.get(Calendar.DAY_OF_MONTH);
		return out;
	}

	// 今日の日付から6月1日を引いた差を取得する
	// つまり 6月1日なら 0 、6月2日なら 1 を返す
	public static int getTodayIdx() {
		
		// 6月1日いおける時間を取得
		Calendar calendar1 = Calendar.getInstance();
		calendar1.set(2020, 6 - 1, 1, 0, 0, 0);
		// 現在の時間を取得
		Calendar calendar2 = Calendar.getInstance();

		long startTime = calendar1.getTimeInMillis();
		long endTime = calendar2.getTimeInMillis();

		// Integer division by the milliseconds in a day truncates toward zero, so any time during
		// the base day, and also a time less than a day before it, gives 0.
		return (int)((endTime - startTime) / (1000 * 60 * 60 * 24));
	}
	// レベルに対応する文字列を返す
	public static String getLevelString(int nLevel) {
		String[] rankStr = {"初級","中級","上級","有段"};
		// Levels 0 to 3 map to the four labels; 4 or higher gives an empty string.
		if (nLevel < rankStr.length) {
			return rankStr[nLevel];
		} else {
			return "";
		}
	}
}
