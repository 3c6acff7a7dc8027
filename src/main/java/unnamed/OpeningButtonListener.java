package unnamed;

import android.view.View;

import net.daldalix.shogi.NewGameActivity;

/**
 * The opening button of one side (0 sente, 1 gote) on the new-game screen: opens the opening
 * selection dialog for that side.
 */
public final class OpeningButtonListener implements View.OnClickListener {
	private final NewGameActivity activity;
	private final int side;

	public OpeningButtonListener(NewGameActivity activity, int side) {
		this.activity = activity;
		this.side = side;
	}

	@Override
	public void onClick(View v) {
		activity.showOpeningSelection(side);
	}
}
