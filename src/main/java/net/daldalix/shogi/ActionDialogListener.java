/*
 * Handles a button press on the main screen's alert dialogs, choosing the work by the action id
 * fixed at construction. Every press first releases the activity's back-key lock and dialog slot
 * and notifies the game object, so any follow-up dialog opened here can claim them again.
 * Game-ending ids become a result code for endGame. The flow then may auto-save, stores rating and
 * certificate data, and opens one follow-up screen chosen by mode: tsume answer, tsume, endgame,
 * retry-position or ordinary play. Other ids run single commands such as playing a pending move,
 * giving up, sharing text, starting a lesson, showing hints, analysis, or cutting the record after
 * the current move.
 */
package net.daldalix.shogi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Date;
import java.util.List;
import java.util.Random;

import unnamed.PrefsUtil;
import unnamed.AppContextHolder;
import unnamed.EndgameCountProvider;
import unnamed.MiscUtils;
import unnamed.PostSns;
import unnamed.ResultDialogListener;
import unnamed.TsumeProgress;

/**
 * アラートダイアログのButtonOnClickメッセージのリスナ。
 */
public final class ActionDialogListener implements DialogInterface.OnClickListener {

	/**
	 * ダイアログ表示時のアクションタイプ
	 */
	private final int m_nActionId;

	/**
	 * アクション16で true ならレビュー依頼を表示する
	 */
	private final boolean m_bOfferReview;

	/**
	 * お気に入りチェックボックスを含むダイアログのView
	 */
	private final View m_vwMessage;
	/**
	 * Activity whose shared state (m_Shogi, m_Application, m_dlg, m_bBackKeyDisable) every branch
	 * reads and changes.
	 */
	private final MainActivity m_activity;

	/**
	 * コンストラクタ
	 */
	public ActionDialogListener(MainActivity act, int nActionId, View vwMessage, boolean bOfferReview) {
		m_activity = act;
		m_nActionId = nActionId;
		m_vwMessage = vwMessage;
		m_bOfferReview = bOfferReview;
	}

	/**
	 * The which argument is never read, so every button of the dialog runs the same action; only
	 * m_nActionId decides what happens.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Reset before branching; branches that open another dialog set m_bBackKeyDisable and
		// m_dlg again afterwards.
		m_activity.m_bBackKeyDisable = false;
		m_activity.m_dlg = null;
		m_activity.m_Shogi.onDialogClosed();

		// Every case ends in a break or return, and ids with no case, such as 6 to 8 or 13, do
		// nothing beyond the reset above.
		switch (m_nActionId) {
		case 1:
		case 2:
		case 3:
		case 5:
		case 10:
		case 11:
		case 14:
		case 17:
		case 18:
		case 19:
		case 20:
			{
				// Maps the action id to the short result code for endGame; for example ids 10, 11
				// and 19 all give 4, and 18 gives 9. Every id in the outer case list has an entry
				// here, so the 0 start value is always replaced.
				int nResult = 0;
				switch (m_nActionId) {
				case 1:
				case 2:
					nResult = 2;
					break;
				case 17:
					nResult = 3;
					break;
				case 10:
				case 11:
				case 19:
					nResult = 4;
					break;
				case 5:
					nResult = 5;
					break;
				case 3:
				case 20:
					nResult = 6;
					break;
				case 14:
					nResult = 7;
					break;
				case 18:
					nResult = 9;
					break;
				}

				m_activity.m_Shogi.endGame((short)nResult);
				// Runs only after endGame has recorded the result code, and only outside tsume and
				// endgame modes.
				if (m_activity.m_Application.m_bAutoSave && !m_activity.m_Shogi.isTsumeMode() && !m_activity.m_Shogi.isEndGameMode()) {
					// 自動保存の場合、保存ダイアログを表示せずに保存を実行
					String sFileName = m_activity.m_Shogi.getAutoSaveFileName();
					m_activity.m_Shogi.saveKifu(sFileName, m_activity.m_Shogi.getKifuText(0), false);
				}

				// getGameResult turns the action id into the outcome used below: the branches test
				// 1, 0 and -1 for their messages, and -100 skips the rating and win counting.
				int nGameResult = m_activity.getGameResult(m_nActionId);
				String sRatingText = "";
				String sCertificate = "";
				// Rating text and certificate are fetched only for ordinary games. A non-empty
				// certificate is stored now and decides the certificate screen and the review offer
				// further down.
				if (nGameResult != -100 && !m_activity.m_Shogi.isTsumeMode() && !m_activity.m_Shogi.isEndGameMode() && !m_activity.m_Shogi.isRetryPositionMode() && !m_activity.m_Shogi.isTsumeAnswerMode()) {
					// getRatingTexts returns a pair: index 0 is the rating text for the confirm
					// dialog, index 1 the certificate, empty when there is none.
					String[] stTemp = m_activity.getRatingTexts(nGameResult);
					sRatingText = stTemp[0];
					sCertificate = stTemp[1];
					if (!sCertificate.equals("")) {
						m_activity.m_Application.saveCertificate(sCertificate);
					}
				}

				// 詰将棋の場合は、お気に入り選択フラグを保存
				if (m_nActionId == 20 && m_activity.m_Shogi.m_nTsumeDateIdx >= 0) {
					// The checkbox comes from the view passed to the constructor, so action 20
					// needs a view containing R.id.chkFav; the choice is stored per date index and
					// level.
					CheckBox chkFav = m_vwMessage.findViewById(R.id.chkFav);
					m_activity.m_Shogi.m_bTsumeFav = chkFav.isChecked();
					m_activity.m_Application.saveTsumeFav(m_activity.m_Shogi.m_nTsumeDateIdx, m_activity.m_Shogi.m_nTsumeLevel, m_activity.m_Shogi.m_bTsumeFav);
				}

				m_activity.updateTitle("");

				m_activity.finishGame();

				// The mode checks run in this order and only the first match opens a follow-up;
				// tsume-answer is tested before plain tsume.
				if (m_activity.m_Shogi.isTsumeAnswerMode()) {
					m_activity.showTsumeAnswerResult(nGameResult);
				} else if (m_activity.m_Shogi.isTsumeMode()) {
					// In tsume mode only action 1 on a dated puzzle gets a dialog; other tsume
					// endings open nothing here.
					if (m_nActionId == 1 && m_activity.m_Shogi.m_nTsumeDateIdx >= 0) {
						// The follow-up claims the back-key lock and the m_dlg slot cleared at the
						// top, and cannot be cancelled, so one of its three buttons must be
						// pressed.
						m_activity.m_bBackKeyDisable = true;
						m_activity.m_Shogi.stopClock();
						AlertDialog.Builder adb = new AlertDialog.Builder(m_activity);
						adb.setCancelable(false);
						LayoutInflater inflater = LayoutInflater.from(m_activity);
						View vwMessage = inflater.inflate(R.layout.dialog_message, null);
						adb.setView(vwMessage);
						TextView txtTitle = vwMessage.findViewById(R.id.txtTitle);
						txtTitle.setText(AppContextHolder.context.getString(R.string.ios_main_dlg_tsumi_resign));
						TextView txtMess = vwMessage.findViewById(R.id.txtMess);
						String messText = AppContextHolder.context.getString(R.string.ios_main_dlg_tsumi_resign_mess);
						if (m_activity.m_Shogi.m_nTsumeDateIdx >= 0) {
							messText = MiscUtils.newBuilder(messText, "\n")
								.append(TsumeProgress.formatDayLabel(m_activity.m_Shogi.m_nTsumeDateIdx)).append(" ")
								.append(TsumeProgress.getLevelName(m_activity.m_Shogi.m_nTsumeLevel)).toString();
						}
						txtMess.setText(messText);

						// Hint mode is set whichever button is later pressed; the buttons pass ids
						// 13, 14 and 15 to ResultDialogListener.
						m_activity.m_Shogi.m_bTsumeHintMode = true;
						adb.setPositiveButton(AppContextHolder.context.getString(R.string.file_select_close), new ResultDialogListener(m_activity, 13));
						adb.setNegativeButton(AppContextHolder.context.getString(R.string.ios_main_dlg_tsume_list), new ResultDialogListener(m_activity, 14));
						adb.setNeutralButton(AppContextHolder.context.getString(R.string.ios_main_menu_tsume_retry), new ResultDialogListener(m_activity, 15));
						m_activity.m_dlg = adb.create();
						m_activity.showAlertDialog(m_activity.m_dlg);
					}
				} else if (m_activity.m_Shogi.isEndGameMode()) {
					m_activity.m_bBackKeyDisable = true;
					m_activity.m_Shogi.stopClock();
					AlertDialog.Builder adb = new AlertDialog.Builder(m_activity);
					adb.setCancelable(false);
					LayoutInflater inflater = LayoutInflater.from(m_activity);
					View vwMessage = inflater.inflate(R.layout.dialog_message, null);
					adb.setView(vwMessage);
					TextView txtTitle = vwMessage.findViewById(R.id.txtTitle);
					txtTitle.setText(AppContextHolder.context.getString(R.string.ui_main_activity_6352));
					TextView txtMess = vwMessage.findViewById(R.id.txtMess);
					String messText = "";
					// Only results -1, 1 and 0 get a message; any other value leaves it empty, and
					// the date and level are still appended.
					switch (nGameResult) {
					case -1:
						messText = AppContextHolder.context.getString(R.string.ui_main_activity_6366);
						break;
					case 1:
						messText = AppContextHolder.context.getString(R.string.ui_main_activity_6358);
						// Every endgame win is counted, hinted or not; only the solved record
						// below depends on hint mode.
						m_activity.m_Application.countWin(m_activity.m_bCountErrorAppealReported);
						if (!m_activity.m_Shogi.m_bEndGameHintMode) {
							// ヒントなし挑戦の場合のみ、カウントする
							SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(m_activity.m_Application.getApplicationContext());
							SharedPreferences.Editor editor = pref.edit();
							// Reads the best solved level for this date, default -1. Example:
							// stored 2 with level 3 saves 3 and leaves the clear count alone; no
							// entry (-1) with level 1 saves 1 and adds one to EGR_CLEAR_COUNT. A
							// stored 0 also counts as a first clear.
							int nCurrentSolvedLevel = PrefsUtil.getInt("EGR_", m_activity.m_Shogi.m_nEndGameDateIdx, pref, -1);
							if (nCurrentSolvedLevel < m_activity.m_Shogi.m_nEndGameLevel) {
								// 現在のレベルよりも更に上位クリアの場合のみ、Level保存
								editor.putInt("EGR_" + String.valueOf(m_activity.m_Shogi.m_nEndGameDateIdx), m_activity.m_Shogi.m_nEndGameLevel);
							}
							if (nCurrentSolvedLevel <= 0) {
								// 初回クリア時にカウントアップ
								editor.putInt("EGR_CLEAR_COUNT", pref.getInt("EGR_CLEAR_COUNT", 0) + 1);
							}
							// commit writes both keys in one synchronous step before the dialog is
							// built.
							editor.commit();
						}
						break;
					case 0:
						messText = AppContextHolder.context.getString(R.string.ios_main_mess_draw);
						break;
					}
					// The message is extended with the date label and then the level, joined
					// through MiscUtils.newBuilder with a newline and " Lv" as separators.
					messText = MiscUtils.newBuilder(messText, "\n")
						.append(EndgameCountProvider.getDateLabel(m_activity.m_Shogi.m_nEndGameDateIdx)).toString();
					messText = MiscUtils.newBuilder(messText, " Lv")
						.append(m_activity.m_Shogi.m_nEndGameLevel).toString();
					if (m_activity.m_Shogi.m_bEndGameHintMode) {
						StringBuilder sb = new StringBuilder(messText);
						messText = MiscUtils.appendObjectString(sb, AppContextHolder.context.getString(R.string.ios_main_mess_end_game_hint_mode), "");
					}
					txtMess.setText(messText);

					// Set only after the message and the solved record have used the old value;
					// while it stays true, later wins no longer update the solved record.
					m_activity.m_Shogi.m_bEndGameHintMode = true;
					adb.setPositiveButton(AppContextHolder.context.getString(R.string.file_select_close), new ResultDialogListener(m_activity, 16));
					// A win puts the list button (id 17) in the negative slot; a loss or draw puts
					// retry (id 18) there instead.
					if (nGameResult == 1) {
						adb.setNegativeButton(AppContextHolder.context.getString(R.string.ios_main_dlg_tsume_list), new ResultDialogListener(m_activity, 17));
					} else {
						adb.setNegativeButton(AppContextHolder.context.getString(R.string.ios_main_menu_tsume_retry), new ResultDialogListener(m_activity, 18));
					}
					adb.setNeutralButton(AppContextHolder.context.getString(R.string.ios_cmn_analyze), new ResultDialogListener(m_activity, 19));
					m_activity.m_dlg = adb.create();
					m_activity.showAlertDialog(m_activity.m_dlg);
				} else if (m_activity.m_Shogi.isRetryPositionMode()) {
					// もう一度局面の終局ダイアログ
					m_activity.m_bBackKeyDisable = true;
					m_activity.m_Shogi.stopClock();
					AlertDialog.Builder adb = new AlertDialog.Builder(m_activity);
					adb.setCancelable(false);
					LayoutInflater inflater = LayoutInflater.from(m_activity);
					View vwMessage = inflater.inflate(R.layout.dialog_message, null);
					adb.setView(vwMessage);
					TextView txtTitle = vwMessage.findViewById(R.id.txtTitle);
					txtTitle.setText(AppContextHolder.context.getString(R.string.ios_retry_position_game_end_title));
					TextView txtMess = vwMessage.findViewById(R.id.txtMess);
					String messText = "";
					switch (nGameResult) {
					case -1:
						messText = AppContextHolder.context.getString(R.string.ios_main_mess_resign);
						break;
					case 1:
						messText = AppContextHolder.context.getString(R.string.ui_main_activity_6482);
						// Every retry-position win is counted; marking the position cleared needs
						// an attempt without hints.
						m_activity.m_Application.countWin(m_activity.m_bCountErrorAppealReported);
						if (!m_activity.m_Shogi.m_bRetryPositionHintMode) {
							// ヒントなし挑戦の場合のみ解決済みに変更
							RetryPositionRepository repo = new RetryPositionRepository(m_activity, m_activity.m_Application);
							long posId = m_activity.m_Shogi.m_nRetryPositionId;
							RetryPositionRepository.RetryPositionData data = repo.load();
							for (RetryPosition pos : data.positions) {
								if (pos.id == posId) {
									pos.cleared = true;
									pos.clearedAt = RetryPositionRepository.formatTimestamp(new Date());
									repo.save(data);
									break;
								}
							}
						}
						break;
					case 0:
						messText = AppContextHolder.context.getString(R.string.ios_main_mess_draw);
						break;
					}

					// 局面の日付とレベルを表示
					RetryPositionRepository repo = new RetryPositionRepository(m_activity, m_activity.m_Application);
					RetryPosition pos = repo.findById(m_activity.m_Shogi.m_nRetryPositionId);
					if (pos != null) {
						messText = MiscUtils.newBuilder(messText, "\n")
							.append(pos.getDateString()).toString();
						messText = MiscUtils.newBuilder(messText, " Lv")
							.append(pos.opponentLevel).toString();
					}
					if (m_activity.m_Shogi.m_bRetryPositionHintMode) {
						StringBuilder sb = MiscUtils.newBuilder(messText, "");
						messText = MiscUtils.appendObjectString(sb, AppContextHolder.context.getString(R.string.ios_main_mess_end_game_hint_mode), "");
					}
					txtMess.setText(messText);

					// As in endgame mode, the flag flips after use, so while it stays true later
					// wins skip the cleared mark.
					m_activity.m_Shogi.m_bRetryPositionHintMode = true;
					adb.setPositiveButton(AppContextHolder.context.getString(R.string.file_select_close), new ResultDialogListener(m_activity, 20));
					// Button ids 20 to 23 follow the same layout as the endgame's 16 to 19.
					if (nGameResult == 1) {
						adb.setNegativeButton(AppContextHolder.context.getString(R.string.ios_main_dlg_tsume_list), new ResultDialogListener(m_activity, 21));
					} else {
						adb.setNegativeButton(AppContextHolder.context.getString(R.string.ios_main_menu_tsume_retry), new ResultDialogListener(m_activity, 22));
					}
					adb.setNeutralButton(AppContextHolder.context.getString(R.string.ios_cmn_analyze), new ResultDialogListener(m_activity, 23));
					m_activity.m_dlg = adb.create();
					m_activity.showAlertDialog(m_activity.m_dlg);
				} else {
					// 一定の条件を満たす勝利時に、まれにレビュー依頼を表示する
					boolean bOfferReview = false;
					if (nGameResult == 1 && sCertificate.equals("")) {
						ShogiApplication app = m_activity.m_Application;
						// nextInt(100) gives 0 to 99, so the chance is 1 in 100. Example: a last
						// request at hour 500 allows another from hour 524, and a stored hour of 0
						// always passes the time check. It also needs 25 wins or 50 games, a win,
						// and no certificate.
						int nRandom = new Random().nextInt(100);
						int nLastHour = app.m_nReviewRequestHour;
						if (nLastHour == 0 || nLastHour + 24 <= app.getCurrentHour()) {
							bOfferReview = (app.m_nWinCount >= 25 || app.m_nGameCount >= 50) && nRandom == 0;
						}
					}
					// The win is counted here only for rated games. The review decision travels to
					// action 16 through m_bOfferReview and is dropped when a certificate is shown.
					if (m_activity.m_Shogi.m_bRatingTarget && nGameResult != -100) {
						if (nGameResult == 1) {
							m_activity.m_Application.countWin(m_activity.m_bCountErrorAppealReported);
						}
						boolean bCertEnable = !sCertificate.equals("");
						m_activity.showConfirmDialog(16, AppContextHolder.context.getString(R.string.ios_main_dlg_rating),
								sRatingText, bOfferReview && !bCertEnable);
						if (bCertEnable) {
							// 認定証を表示する
							Intent intent = new Intent(m_activity, CertificateActivity.class);
							intent.putExtra("CERT", sCertificate);
							m_activity.startActivityForResult(intent, -1);
							m_activity.overridePendingTransition(android.R.anim.fade_in,  android.R.anim.fade_out);
						}
					} else {
						// Unrated games and a -100 result skip the rating dialog and go straight
						// to the review request or next menu 1; no win is counted on this path.
						if (bOfferReview) {
							m_activity.requestReview();
						} else {
							m_activity.showNextMenu(1);
						}
					}
				}
			}
			break;
		case 4:
			// Plays the pending move kept in m_sstCellPlayerMove once the dialog is confirmed.
			m_activity.m_Shogi.playMove(m_activity.m_Shogi.m_sstCellPlayerMove, false);
			break;
		case 9:
			m_activity.m_bGiveUpPending = false;
			m_activity.m_Shogi.giveUp();
			m_activity.refreshBoard();
			break;
		case 12:
			// ツイート
			{
			// Share text is the title, a newline, then the share text with the hashtag suffix
			// added through appendObjectString.
			String sText = MiscUtils.appendObjectString(new StringBuilder().append(m_activity.m_sShareTitle).append("\n"),
					m_activity.m_sShareText, "\n\n#ぴよ将棋 #shogi_io");
			Object postSns = PostSns.INSTANCE;
			Log.i("PiyoShogi#PostSNS", "postTwitterText()");
			String sError;
			// Sends a plain-text SEND intent limited to one package; if startActivity throws, for
			// example ActivityNotFoundException when that app is absent, the error string is
			// logged and shown as a toast.
			try {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.SEND");
				intent.setPackage("com.twitter.android");
				intent.setType("text/plain");
				intent.putExtra("android.intent.extra.TEXT", sText);
				m_activity.startActivity(intent);
				sError = null;
			} catch (Exception e) {
				e.printStackTrace();
				sError = AppContextHolder.context.getString(R.string.ui_post_sns_275);
				Log.i("PiyoShogi#PostSNS", sError);
			}
			if (sError != null) {
				Util.toast(m_activity, sError);
			}
			}
			break;
		case 15:
			{
			// レッスンコマンドの処理
			List<String> listCommand = m_activity.m_Shogi.getKifCommandArgs();
			// The command must start with !COM_N and have at least three items: link key at index
			// 1, lesson path at 2, optional title at 3. Otherwise an error toast shows and the
			// method returns at once.
			if (listCommand == null || listCommand.size() <= 2 || !listCommand.get(0).equals("!COM_N")) {
				Util.toast(m_activity, AppContextHolder.context.getString(R.string.ui_main_activity_7274));
				String sKifCommand = m_activity.m_Shogi.m_sKifCommand[m_activity.m_Shogi.m_nCur + 1];
				return;
			}
			String sLessonLink = listCommand.get(1);
			String sLessonURL = "https://www.shogi-lessons.example/lesson/" + listCommand.get(2);
			String sLessonTitle = "";
			if (listCommand.size() >= 4) {
				sLessonTitle = listCommand.get(3);
			}
			if (!sLessonURL.equals("")) {
				// 既読フラグを格納
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(m_activity.getApplicationContext());
				SharedPreferences.Editor editor = pref.edit();
				// The read flag is keyed by the link item, so link "a1" writes
				// LESSON_MENU_READ_a1, and it is committed before the lesson game starts.
				editor.putBoolean("LESSON_MENU_READ_" + sLessonLink, true);
				editor.commit();
				// レッスン局面からの対局
				m_activity.m_Shogi.startLessonGame(1, 0, sLessonURL, sLessonTitle, 0);
			}
			}
			break;
		case 16:
			// m_bOfferReview carries the review decision made when this rating dialog was opened.
			if (m_bOfferReview) {
				m_activity.requestReview();
			} else {
				m_activity.showNextMenu(1);
			}
			break;
		case 21:
			// Sets the tsume hint flag and the activity's showingHint before refreshHint redraws.
			m_activity.m_Shogi.m_bTsumeHintMode = true;
			m_activity.showingHint = true;
			m_activity.refreshHint();
			break;
		case 22:
			// One action serves both hint kinds: the retry-position flag is set when that mode is
			// active, otherwise the endgame flag.
			if (m_activity.m_Shogi.isRetryPositionMode()) {
				m_activity.m_Shogi.m_bRetryPositionHintMode = true;
			} else {
				m_activity.m_Shogi.m_bEndGameHintMode = true;
			}
			m_activity.showingHint = true;
			m_activity.refreshHint();
			break;
		case 23:
			// Without a controller, or when canAnalyze refuses, nothing changes; otherwise both
			// sides get player type 3 and the title is refreshed from the kifu title.
			if (m_activity.m_Shogi.m_Controller == null || !m_activity.m_Shogi.canAnalyze()) {
				break;
			}
			m_activity.m_Shogi.m_Controller.setPlayerTypes(3, 3);
			m_activity.updateTitle(m_activity.m_Shogi.getKifuTitle(0));
			break;
		case 24:
			m_activity.m_Shogi.restartGame();
			break;
		case 25:
			if (m_activity.m_Shogi.m_Controller == null) {
				break;
			}
			// Needs a controller; player types are set to (2, 3) before the sides are swapped.
			m_activity.m_Shogi.m_Controller.setPlayerTypes(2, 3);
			m_activity.m_Shogi.switchSides();
			break;
		case 26:
			// 現在の局面以降の棋譜を削除
			{
			// Engine and clock stop first so nothing advances the record while it is cut.
			m_activity.stopEngine();
			m_activity.stopClock();
			Shogi shogi = m_activity.m_Shogi;
			// Requires a record and a current index of 0 or more; otherwise only the failure toast
			// at the end runs.
			if (shogi.hasRecord() && shogi.m_nCur >= 0) {
				shogi.stopReplay();
				boolean bSuccess = true;
				// One past m_nCur; the branch path deletes from this move onward.
				int nCurrent = shogi.m_nCur + 1;
				if (shogi.hasKIFBranch()) {
					// With branches, the branch tree is synced first; if that fails, nothing is
					// deleted.
					bSuccess = shogi.syncKIFBranch();
					if (!bSuccess) {
						Util.toast(shogi.m_Context, AppContextHolder.context.getString(R.string.ios_main_mess_kif_branch_sync_failed));
						bSuccess = false;
						Util.toast(m_activity, AppContextHolder.context.getString(R.string.ios_main_mess_delete_kif_from_current_failed));
					} else {
						// Buffers filled by deleteKIFBranchFromMove and read back by
						// restoreKIFBranch, with nLast[0] carrying the last index; the 3000-entry
						// arrays match the 3000 limit used in the plain path below.
						short[] nZobHistory = new short[33001];
						int[] nCurHistory = new int[3000];
						String[] sKifuHistory = new String[3000];
						int[] nLast = new int[4];
						if (!shogi.deleteKIFBranchFromMove(nCurrent, nZobHistory, nCurHistory, sKifuHistory, nLast)) {
							Util.toast(shogi.m_Context, AppContextHolder.context.getString(R.string.ui_shogi_2451));
							bSuccess = false;
							Util.toast(m_activity, AppContextHolder.context.getString(R.string.ios_main_mess_delete_kif_from_current_failed));
						} else if (!shogi.restoreKIFBranch(nZobHistory, nCurHistory, sKifuHistory, nLast[0])) {
							Util.toast(shogi.m_Context, AppContextHolder.context.getString(R.string.ui_shogi_2456));
							bSuccess = false;
							Util.toast(m_activity, AppContextHolder.context.getString(R.string.ios_main_mess_delete_kif_from_current_failed));
						} else {
							// After a restore, the branch flag is recomputed and the snapshot and
							// branch mode are reset.
							shogi.m_bKifBranch = shogi.hasKIFBranch();
							shogi.m_sKifBranchSnapshot = "";
							shogi.m_nBranchMode = 0;
						}
					}
				} else {
					// Plain record: keeps the moves before m_nCur. Example: m_nCur 10 sets size 10
					// and m_nLast 9, zeroes times from index 10, clears comments, evaluations,
					// memos, commands and flags from 11, then moves to move 9.
					int r = 3000;
					int c = shogi.m_nCur;
					int b = c - 1;
					shogi.m_sstRecord.m_nSize = c;
					shogi.m_nLast = b;
					for (int x = c; x < r; ++x) shogi.m_RecordTime[x] = 0;
					for (int x = c + 1; x < r; ++x) {
						shogi.m_sComent[x] = "";
						shogi.m_nEval[x] = 65536;
						shogi.m_nAIEval[x] = 65536;
						shogi.m_sMemo[x] = "";
						shogi.m_sKifCommand[x] = "";
						shogi.m_nRecFlag[x] = 0;
					}
					shogi.m_sKifBranchSnapshot = "";
					shogi.m_nBranchMode = 0;
					shogi.goToMove(b, true);
					bSuccess = true;
				}
				// On failure the toasts above have already run, so the refresh and success toast
				// are skipped.
				if (!bSuccess)
					break;
				m_activity.refreshRecordList();
				m_activity.updateControls();
				m_activity.refreshHint();
				m_activity.updateStatusBar();
				Util.toast(m_activity, AppContextHolder.context.getString(R.string.ui_main_activity_6804));
				// Leaves the switch, so the failure toast below runs only when the record check
				// failed.
				break;
			}
			Util.toast(m_activity, AppContextHolder.context.getString(R.string.ios_main_mess_delete_kif_from_current_failed));
			}
			break;
		}
	}
}
