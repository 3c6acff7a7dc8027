/*
 * Background task that lists record files in directory, parses each file's header and closing
 * summary into a FileInfo, and collects those matching keyword into results. doInBackground
 * returns null on success or cancellation, and a localized error message otherwise. onPostExecute
 * or onCancelled then closes the progress dialog and hands that value to listener, unless the
 * activity is finishing or destroyed. Progress is published only when more than 1000 files are
 * scanned; the dialog is built lazily on the UI thread, and cancelling it cancels the task.
 * readFileInfo expects info.name to be set beforehand, because the extension decides whether the
 * closing summary is parsed.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import net.daldalix.shogi.FileSelectActivity;
import net.daldalix.shogi.R;

/**
 * 棋譜ファイルの情報を読み取るAsyncTask。
 */
public final class FileInfoAsyncReader extends AsyncTask implements DialogInterface.OnCancelListener {
	/** アクティビティ */
	public FileSelectActivity activity;
	/** ディレクトリ */
	public String directory;
	/** 相対パス */
	public String relativePath;
	/** キーワード */
	public String keyword;
	/** 読み取り結果（出力） */
	public ArrayList results;
	/** プログレスダイアログ */
	public ProgressDialog progressDialog;
	/** 終了したか */
	public boolean finished;
	/** リスナ */
	public ResultListener listener;

	/**
	 * 棋譜情報を読み取る。
	 * @param info 情報格納データ
	 * @param file ファイル
	 */
	public static void readFileInfo(FileInfo info, File file) {
		// ファイルをテキストとして読み込む。
		String str = KifuDownloader.readText(file);
		// Unreadable text is reported and info keeps the values it already had; the caller still
		// goes on to filter and list the file.
		if (str == null) {
			FileDialogs.report(AppContextHolder.context.getString(R.string.ui_file_info_async_reader_259));
			return;
		}
		// 棋譜をテキスト行として読み取っていく。
		String[] lineList = str.split("\n", 0);
		// Header lines are scanned top-down, so a later line of the same kind overwrites an
		// earlier one; trim() also strips a trailing carriage return left by CRLF text.
		for (int i = 0; i < lineList.length; ++i) {
			String line = lineList[i];
			// The 先手/後手 labels mark an even game and the 下手/上手 labels a handicap game; whichever
			// of these appears last sets handicap.
			if (line.startsWith("先手：")) {	// 先手：で始まる
				info.sentePlayer = line.substring(3).trim();
				info.handicap = false;
			} else if (line.startsWith("後手：")) {	// 後手：で始まる
				info.gotePlayer = line.substring(3).trim();
				info.handicap = false;
			} else if (line.startsWith("下手：")) {	// 下手：で始まる
				info.sentePlayer = line.substring(3).trim();
				info.handicap = true;
			} else if (line.startsWith("上手：")) {	// 上手：で始まる
				info.gotePlayer = line.substring(3).trim();
				info.handicap = true;
			} else if (line.startsWith("棋戦：")) {	// 棋戦：で始まる
				String name = line.substring(3).trim();
				info.event = name;
			} else if (line.startsWith("戦型：")) {	// 戦型：で始まる
				String name = line.substring(3).trim();
				info.opening = name;
			} else if (line.startsWith("開始日時：")) {	// 開始日時：で始まる
				String name = line.substring(5).trim();
				String[] wordList = name.split(" ", 0);
				String str2 = "";
				// The first space-separated token is the date. The kanji form needs at least 11
				// characters and the slash form 10; both keep characters 0-3, 5-6 and 8-9, so
				// YYYY年MM月DD日 and YYYY/MM/DD both become YYYY/MM/DD.
				if (wordList.length >= 1 && wordList[0].indexOf("年") != -1
						&& wordList[0].length() >= 11) {
					try {
						str2 = wordList[0].substring(0, 4) + "/" + wordList[0].substring(5, 7)
								+ "/" + wordList[0].substring(8, 10);
					} catch (Exception e) {	// 処理しない。
					}
				} else if (wordList.length >= 1 && wordList[0].indexOf("/") != -1
						&& wordList[0].length() >= 10) {
					try {
						str2 = wordList[0].substring(0, 4) + "/" + wordList[0].substring(5, 7)
								+ "/" + wordList[0].substring(8, 10);
					} catch (Exception e) {	// 処理しない。
					}
				}
				// A time is appended only when a date was parsed and the second token holds a
				// half- or full-width colon; HH:MM:SS becomes HH:MM.
				if (!str2.equals("") &&
					wordList.length >= 2 &&
					(wordList[1].indexOf(":") != -1 || wordList[1].indexOf("：") != -1) &&
					wordList[1].length() >= 5) {
							try {
								str2 += (" " + wordList[1].substring(0, 2) + ":" + wordList[1].substring(3, 5));
							} catch (Exception e) {	// 処理しない。
							}
				}
				// Assigned even when empty, so a start-time line that fails to parse clears any
				// earlier value.
				info.startTime = str2;
			} else if (line.startsWith("$START_TIME:")) {	// $START_TIME:
				String str2 = line.substring(12).trim();
				// Only the exact 19-character form YYYY/MM/DD HH:MM:SS is accepted and cut to
				// minutes; any other length leaves startTime unchanged.
				if (str2.length() == 19) {
					try {
						info.startTime = str2.substring(0, 4) + "/" + str2.substring(5, 7)
								+ "/" + str2.substring(8, 10) + " "
								+ str2.substring(11, 13) + ":" + str2.substring(14, 16);
					} catch (Exception e) {	// 処理しない。
					}
				}
			} else if (line.startsWith("N+") || line.startsWith("N-")) {	// 先手・後手対局者名
				// Character 1 is the side sign: + fills sentePlayer and - fills gotePlayer.
				String str2 = line.substring(1, 2);
				String str3 = line.substring(2).trim();
				if (str2.equals("+")) {
					info.sentePlayer = str3;
				} else {
					info.gotePlayer = str3;
				}
			} else if (line.startsWith("$EVENT:")) {
				info.event = line.substring(7).trim();
			} else if (line.startsWith("$OPENING:")) {	// 戦型
				info.opening = line.substring(9).trim();
			} else if (line.startsWith("手数--") || line.startsWith("▲") ||
				(!line.startsWith("+----") && line.startsWith("+"))) {	// 指し手部分に達したら終了する。
				break;
			}
		}
		// 特別な対応
		String name2 = info.name.toLowerCase(Locale.ROOT);	// 小文字に統一
		// Only .kif and .kifu names, in any letter case, get the summary scan; other files keep
		// moveCount and result as they were.
		if (name2.endsWith(".kif") || name2.endsWith(".kifu")) {
			// 末尾の「まで」行から手数と対局結果を読み取る。
			for (int i = lineList.length - 1; i >= 0; --i) {
				String line = lineList[i];
				if (line.startsWith("まで")) {
					int k = line.indexOf("手で");
					if (k != -1) {
						String str2 = line.substring(2, k);
						try {	// 例外処理
							info.moveCount = Integer.parseInt(str2);
						} catch (Exception e) {	// 処理しない。
						}
					}
					// The side checks run in order and the last matching one wins; a win line
					// naming no side leaves result untouched.
					if (line.indexOf("勝ち") != -1) {	// 勝敗付き
						if (line.indexOf("先手") != -1) {
							info.result = 1;	// 対局結果(0=引き分け、1=先手勝ち、2=後手勝ち)
						}
						if (line.indexOf("後手") != -1) {
							info.result = 2;	// 対局結果(0=引き分け、1=先手勝ち、2=後手勝ち)
						}
						if (line.indexOf("上手") != -1) {
							info.result = 2;	// 対局結果(0=引き分け、1=先手勝ち、2=後手勝ち)
						}
						if (line.indexOf("下手") != -1) {
							info.result = 1;	// 対局結果(0=引き分け、1=先手勝ち、2=後手勝ち)
						}
					} else if (line.indexOf("引き分け") != -1) {	// 勝敗付き
						info.result = 0;	// 対局結果(0=引き分け、1=先手勝ち、2=後手勝ち)
					} else if (line.indexOf("千日手") != -1) {	// 勝敗付き
						info.result = 0;	// 対局結果(0=引き分け、1=先手勝ち、2=後手勝ち)
					} else if (line.indexOf("中断") != -1) {	// 勝敗付き
						info.result = 3;	// 対局結果(3=中断)
					} else if (line.indexOf("持将棋") != -1) {	// 勝敗付き
						info.result = 4;	// 対局結果(4=持将棋)
					}
					break;	// ループ終了する。
				}
			}
		}
	}

	/**
	 * プログレスダイアログを閉じる。
	 */
	public final void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Clearing the field lets a later progress update build a new dialog, and makes
			// repeated calls do nothing.
			progressDialog = null;
		}
	}

	/**
	 * アクティビティは既に破壊されているか。
	 * @return アクティビティは既に破壊されているならtrue、そうでなければfalse
	 */
	public final boolean isActivityDestroyed() {
		// A null activity counts as not destroyed, so the callbacks still reach the listener.
		Activity activity2 = activity;
		if (activity2 != null) {
			return activity2.isFinishing() || activity2.isDestroyed();
		}
		return false;
	}

	/* (非 Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Object...)
	 */
	@Override
	public final Object doInBackground(Object... params) {
		Log.i("PiyoShogi#FileInfoAsyncReader", "doInBackground()");
		// A null keyword is treated as empty, which keeps every parsed file.
		String tmpKeyword = keyword;
		results.clear();
		if (tmpKeyword == null) {
			tmpKeyword = "";
		}
		File[] fileList = null;	// ファイルのリスト
		// The directory is resolved and listed under the shared file lock; an exception or a null
		// listing ends the task with the directory-unavailable message.
		synchronized (DtbConfigManager.fileLock) {
			try {
				File diskFile = new File(directory);
				File canonicalFile = diskFile.getCanonicalFile();
				fileList = canonicalFile.listFiles();
			} catch (IOException e) {
				return activity.getString(R.string.kif_list_directory_unavailable);
			} catch (SecurityException e) {
				return activity.getString(R.string.kif_list_directory_unavailable);
			}
		}
		if (fileList == null) {
			return activity.getString(R.string.kif_list_directory_unavailable);
		}
		ArrayList<File> fileList2 = new ArrayList();	// リストから棋譜ファイルだけを選別して格納する配列
		for (File file : fileList) {
			// Cancellation during this filtering pass returns at once, with nothing added to
			// results.
			if (isCancelled()) {
				return null;
			}
			String name = file.getName();
			// Kept files are regular files whose canonical and absolute paths match; an I/O or
			// security error on any one of them aborts the whole scan with that file's name.
			if (DtbConfigManager.isRecordFile(name)) {
				try {
					synchronized (DtbConfigManager.fileLock) {
						if (!file.isFile()) {	// 通常ファイルでない
							continue;
						}
						File canonicalFile = file.getCanonicalFile();
						File absoluteFile = file.getAbsoluteFile();
						if (!canonicalFile.equals(absoluteFile)) {	// シンボリックリンク等は除外する。
							continue;
						}
						fileList2.add(file);
					}
				} catch (IOException e) {
					return activity.getString(R.string.kif_list_file_unavailable, file.getName());
				} catch (SecurityException e) {
					return activity.getString(R.string.kif_list_file_unavailable, file.getName());
				}
			}
		}
		// Cancellation here stops early and returns null, with the files matched so far left in
		// results.
		for (int j = 0, n = fileList2.size(); j < n; ++j) {
			if (isCancelled()) {
				break;
			}
			File file = fileList2.get(j);
			// n > 1000 makes n / 100 at least 10, so the modulo never divides by zero. For n =
			// 2500, every 25th file reports, and j = 250 gives 10. The long cast keeps 100 * j
			// from overflowing int.
			if (n > 1000 && j % (n / 100) == 0) {	// 1,000件を超える場合はプログレスを報告する。
				int progress = (int)(100 * (long)j / n);
				int total = n;
				publishProgress(new Integer[]{progress, total});	// アクティビティに報告する。
			}
			String name = file.getName();
			FileInfo info = new FileInfo();
			info.name = name;
			// With an empty relativePath the bare name is used, so no leading slash appears.
			if (relativePath.isEmpty()) {
				info.relativePath = name;
			} else {
				info.relativePath = relativePath + "/" + name;
			}
			long time = file.lastModified();	// 日時（＝最終更新日時）
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN);
			info.date = format.format(time);
			// ファイルの内容を読み取り、詳細を解析する。
			try {
				// The path check is repeated under the lock right before parsing; a mismatch skips
				// the file silently, while an I/O error or any RuntimeException ends the scan with
				// the file-unavailable message.
				synchronized (DtbConfigManager.fileLock) {
					File canonicalFile = file.getCanonicalFile();
					File absoluteFile = file.getAbsoluteFile();
					if (!canonicalFile.equals(absoluteFile)) {	// シンボリックリンク等は除外する。
						continue;
					}
					readFileInfo(info, file);
				}
			} catch (IOException e) {
				return activity.getString(R.string.kif_list_file_unavailable, name);
			} catch (RuntimeException e) {
				return activity.getString(R.string.kif_list_file_unavailable, name);
			}
			if (info.startTime.equals("")) {
				// 開始日時（情報なき時はファイルの更新日時を格納する。）
				info.startTime = info.date;
			}
			// キーワードに該当すれば対象とする。
			if (tmpKeyword.equals("") ||
				info.name.contains(tmpKeyword) ||
				info.event.contains(tmpKeyword) ||
				info.sentePlayer.contains(tmpKeyword) ||
				info.gotePlayer.contains(tmpKeyword) ||
				info.opening.contains(tmpKeyword)) {
				// Matching is a case-sensitive substring test across name, event, both players and
				// opening.
				results.add(info);
			}
		}
		// null tells onPostExecute the scan succeeded; failures come back as message strings
		// instead.
		return null;
	}

	/* (非 Javadoc)
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	public final void onCancelled() {
		// Once the task is cancelled, AsyncTask runs this instead of onPostExecute; the listener
		// gets null, the same value as a clean finish.
		finished = true;
		dismissProgress();
		if (listener != null) {
			if (!isActivityDestroyed()) {
				listener.onResult(null);
			}
		}
	}

	/* (非 Javadoc)
	 * @see android.os.AsyncTask#onPostExecute()
	 */
	@Override
	public final void onPostExecute(Object result) {
		// result is either null or an error message returned by doInBackground.
		String event = (String)result;
		Log.i("PiyoShogi#FileInfoAsyncReader", "onPostExecute()");
		finished = true;
		dismissProgress();
		if (listener != null) {
			if (!isActivityDestroyed()) {
				listener.onResult(event);
			}
		}
	}

	/* (非 Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	public final void onPreExecute() {
		// Cancelling here makes AsyncTask finish through onCancelled rather than onPostExecute.
		if (isActivityDestroyed()) {
			this.cancel(true);
		}
	}

	/* (非 Javadoc)
	 * @see android.os.AsyncTask#onProgressUpdate()
	 */
	@Override
	public final void onProgressUpdate(Object... result) {
		Integer[] progress = (Integer[])result;
		// Updates that arrive after finish or cancellation, or while the activity is going away,
		// are dropped, so no dialog is created then.
		if (getStatus() == AsyncTask.Status.RUNNING) {
			if (!finished && !isCancelled()) {
				if (!isActivityDestroyed()) {
					if (progress.length >= 2 && progress[1] > 1000) {	// 1,000件を超える場合はプログレスを報告する。
						Integer num = progress[0];
						// The dialog is created on the first qualifying update; cancelling it
						// leads to onCancel on this task.
						if (progressDialog == null) {
							progressDialog = new ProgressDialog(activity);
							progressDialog.setTitle(R.string.kif_list_loading);
							progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							progressDialog.setCancelable(true);
							progressDialog.setOnCancelListener(this);
							progressDialog.setMax(100);
							progressDialog.setProgress(0);
							progressDialog.show();
						}
						progressDialog.setProgress(progress[0]);
					}
				}
			}
		}
	}

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(DialogInterface)
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		this.cancel(true); // これによってonCancelled()が呼び出される。
	}
}
