/*
 * Dispatches a result-dialog button by its code: list codes start that problem type's list
 * activity for a result, retry codes restart the same problem through ActionDialogListener code
 * 24, analyze codes pass code 23 to it, and close codes do nothing more.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import net.daldalix.shogi.ActionDialogListener;
import net.daldalix.shogi.EndGameActivity;
import net.daldalix.shogi.MainActivity;
import net.daldalix.shogi.RetryPositionActivity;
import net.daldalix.shogi.TsumeActivity;

/**
 * A button of a problem's result dialog. Tsume: 13 close, 14 list, 15 retry; endgame: 16 close,
 * 17 list, 18 retry, 19 analyze; retry position: 20 close, 21 list, 22 retry, 23 analyze.
 */
public final class ResultDialogListener implements DialogInterface.OnClickListener {
	public final MainActivity activity;
	public final int code;

	public ResultDialogListener(MainActivity activity, int code) {
		this.activity = activity;
		this.code = code;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cleared for every code before the switch, so even a close button re-enables the back key
		// and drops the dialog reference.
		activity.m_bBackKeyDisable = false;
		activity.m_dlg = null;
		switch (code) {
		case 14:
			activity.startActivityForResult(new Intent(activity, TsumeActivity.class), MainActivity.REQ_TSUME);
			break;
		case 17:
			activity.startActivityForResult(new Intent(activity, EndGameActivity.class), MainActivity.REQ_ENDGAME);
			break;
		case 21:
			activity.startActivityForResult(new Intent(activity, RetryPositionActivity.class), MainActivity.REQ_RETRY);
			break;
		case 15:
		case 18:
		case 22:
			// 同じ問題をはじめから
			new ActionDialogListener(activity, 24, null, false).onClick(dialog, which);
			break;
		case 19:
		case 23:
			new ActionDialogListener(activity, 23, null, false).onClick(dialog, which);
			break;
		default:
			// 13, 16, 20 close
			break;
		}
	}
}
