package unnamed;

import android.view.View;

import net.daldalix.shogi.MainActivity;

/**
 * A "turn toward me" button of the promotion dialog: code 0 turns the choice buttons toward the
 * player at the bottom of the board, code 1 toward the player at the top.
 */
public final class NariDialogReverseListener implements View.OnClickListener {
	public final MainActivity activity;
	public final View layout;
	public final int code;

	public NariDialogReverseListener(MainActivity activity, View layout, int code) {
		this.activity = activity;
		this.layout = layout;
		this.code = code;
	}

	@Override
	public void onClick(View v) {
		activity.setupNariButtons(layout, code == 1);
	}
}
