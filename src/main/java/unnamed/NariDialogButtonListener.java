package unnamed;

import android.app.AlertDialog;
import android.view.View;

import net.daldalix.shogi.MainActivity;
import net.daldalix.shogi.Shogi;

/**
 * A button of the promotion dialog. Codes 0 and 1 are the two choice buttons, which play the move
 * promoting or not as the button's tag says; codes 2 and 3 are the close buttons, which cancel it.
 */
public final class NariDialogButtonListener implements View.OnClickListener {
	public final MainActivity activity;
	public final AlertDialog dialog;
	public final int code;

	public NariDialogButtonListener(MainActivity activity, AlertDialog dialog, int code) {
		this.activity = activity;
		this.dialog = dialog;
		this.code = code;
	}

	@Override
	public void onClick(View v) {
		activity.nariDialogShowing = false;
		activity.nariDialog = null;
		dialog.dismiss();
		Shogi shogi = activity.m_Shogi;
		if (code == 0 || code == 1) {
			shogi.moveNari = Boolean.TRUE.equals(v.getTag());
			shogi.doMove();
		} else {
			shogi.cancelMove();
		}
		activity.refreshBoard();
	}
}
