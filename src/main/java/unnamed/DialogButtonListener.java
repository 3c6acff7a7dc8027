package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A dialog button of a dialog fragment; kind 2 is the opening selection dialog's confirm button,
 * which hands the side and the chosen strategy and castle back as "opening_selection_result".
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
	private final int kind;
	private final OpeningSelectionDialog dialog;

	public DialogButtonListener(int kind, OpeningSelectionDialog dialog) {
		this.kind = kind;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		if (kind != 2) {
			return;
		}
		Bundle result = new Bundle();
		result.putInt("side", dialog.requireArguments().getInt("side"));
		result.putInt("strategy", dialog.strategy);
		result.putInt("castle", dialog.castle);
		dialog.getParentFragmentManager().setFragmentResult("opening_selection_result", result);
	}
}
