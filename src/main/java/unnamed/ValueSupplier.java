package unnamed;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import net.daldalix.shogi.NewGameActivity;

/**
 * A fragment result of the new-game screen; kind 17 is the opening selection dialog's choice
 * (side, strategy, castle), which becomes that side's opening on the form.
 */
public final class ValueSupplier implements FragmentResultListener {
	private final int kind;
	private final NewGameActivity activity;

	public ValueSupplier(int kind, NewGameActivity activity) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public void onFragmentResult(String requestKey, Bundle result) {
		if (kind != 17) {
			return;
		}
		int side = result.getInt("side");
		activity.openings[side] = OpeningChoice.of(result.getInt("strategy"), result.getInt("castle"));
		activity.updateOpeningLabels();
		activity.refreshLayout(activity.getGameType());
	}
}
