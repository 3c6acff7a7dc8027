/*
 * Deletes one saved retry position when the dialog is confirmed, whichever button was pressed. It
 * loads the full data set, removes the first entry with the position's id and saves; success means
 * that save returned true, so an id no longer present counts as failure. On success it reloads the
 * list and shows a success toast; otherwise only a failure toast appears.
 */
package net.daldalix.shogi;

import android.content.DialogInterface;
import android.util.Log;

import unnamed.AppContextHolder;

/**
 * 削除ボタンクリックでの、ダイアログのボタンを押された時の処理
 */
public final class RetryPositionDeleteListener implements DialogInterface.OnClickListener {

	private final RetryPositionActivity m_activity;
	private final RetryPosition m_pos;

	public RetryPositionDeleteListener(RetryPositionActivity activity, RetryPosition pos) {
		m_activity = activity;
		m_pos = pos;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.i("PiyoShogi#RetryPositionActivity", "局面削除 削除ボタン クリック");
		// 指定IDの局面を削除
		RetryPositionActivity activity = m_activity;
		boolean bSuccess = true;
		RetryPositionRepository repo = activity.m_Repository;
		RetryPosition target = m_pos;
		long id = target.id;

		boolean deleted = false;
		RetryPositionRepository.RetryPositionData data = repo.load();
		for (int i = 0; i < data.positions.size(); i++) {
			if (data.positions.get(i).id == id) {
				data.positions.remove(i);
				deleted = repo.save(data);
				break;
			}
		}
		bSuccess = deleted;
		if (bSuccess) {
			// s_nSelectedId is static, so it is reset to -1 when it pointed at the deleted id,
			// before the list reload.
			if (RetryPositionActivity.s_nSelectedId == target.id) {
				RetryPositionActivity.s_nSelectedId = -1l;
			}
			// 一覧を更新
			activity.reloadList();
			Util.toast(activity, AppContextHolder.context.getString(R.string.ios_retry_position_delete_success));
		} else {
			Util.toast(activity, AppContextHolder.context.getString(R.string.ios_retry_position_delete_failed));
		}
	}
}
