/*
 * Shows a prepared dialog later, but only while the game object is attached to the main activity
 * and waiting for a source square. Otherwise, or on any exception, it releases the back-key lock
 * and the m_dlg slot so the screen is not left blocked. With bTraining set, a shown dialog also
 * counts one play in the current play mode.
 */
package net.daldalix.shogi;

import android.app.AlertDialog;

/**
 * 手番待ちの状態であればダイアログを表示する Runnable。
 */
public final class DialogShowTask implements Runnable {

	private final MainActivity m_activity;
	private final AlertDialog m_dlg;
	private final boolean m_bTraining;

	/**
	 * コンストラクタ
	 * @param activity メイン画面
	 * @param dlg 表示するダイアログ
	 * @param bTraining true なら表示後にアプリの記録を更新する
	 */
	public DialogShowTask(MainActivity activity, AlertDialog dlg, boolean bTraining) {
		m_activity = activity;
		m_dlg = dlg;
		m_bTraining = bTraining;
	}

	@Override
	public void run() {
		MainActivity act = m_activity;
		try {
			if (act.m_Shogi.m_bMainActivitySet && act.m_Shogi.m_nStatus == STATUS.WAITING_SRC) {
				act.showAlertDialog(m_dlg);
				if (m_bTraining) {
					ShogiApplication app = act.m_Application;
					app.countPlay(app.m_nPlayMode, act.m_bCountErrorAppealReported);
				}
			} else {
				act.m_bBackKeyDisable = false;
				act.m_dlg = null;
			}
		} catch (Exception e) {
			act.m_bBackKeyDisable = false;
			act.m_dlg = null;
		}
	}
}
