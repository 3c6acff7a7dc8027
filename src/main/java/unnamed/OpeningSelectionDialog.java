/*
 * Dialog fragment that lets the user pick a strategy and a castle from two grids of radio buttons,
 * keeping the picks in two int fields. onCreateDialog restores the picks from saved state or
 * arguments and builds both grids and the alert dialog. Each click updates a field and calls
 * refreshSelection, which rechecks buttons, disables castles incompatible with the strategy and
 * gates the confirm button. onStart refreshes again once the dialog is started.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Space;
import android.widget.TextView;

import java.util.ArrayList;

import net.daldalix.shogi.R;
import net.daldalix.shogi.Shogi;

public class OpeningSelectionDialog extends androidx.fragment.app.DialogFragment {

    public int strategy;
    public int castle;
    public TextView noteView;
    public ArrayList strategyButtons;
    public ArrayList castleButtons;
    public LayoutInflater layoutInflater;

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // These keys match those read in onCreateDialog, so a recreated dialog restores the
        // current picks instead of the initial arguments.
        bundle.putInt("strategy", strategy);
        bundle.putInt("castle", castle);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs again here so the confirm button, reached through getDialog(), reflects
        // compatibility once the dialog is shown.
        refreshSelection();

        Window window = requireDialog().getWindow();
        if (window == null) return;

        View dv = window.getDecorView();
        final ViewTreeObserver vto = dv.getViewTreeObserver();
        vto.addOnPreDrawListener(new DecorPreDrawListener(this, dv, window));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments; getInt yields 0 for a missing key.
        Bundle args = savedInstanceState != null? savedInstanceState: requireArguments();
        strategy = args.getInt("strategy");
        castle = args.getInt("castle");

        // The inflater is cached in the field and created only on first use.
        LayoutInflater inflater = layoutInflater;
        if (inflater == null) {
            inflater = onGetLayoutInflater(null);
            layoutInflater = inflater;
        }
        View dialogView = inflater.inflate(R.layout.dialog_opening_selection, null);
        LinearLayout strategyLinearLayout =
            dialogView.findViewById(R.id.opening_strategy_options);
        LinearLayout castleLinearLayout =
            dialogView.findViewById(R.id.opening_castle_options);
        noteView = dialogView.findViewById(R.id.opening_selection_note);

        // A font scale above 1.3 gives one column, e.g. 1.5 lays out 7 buttons in 7 rows. At 1.0
        // there are two columns: 4 rows, the last padded by a spacer.
        int columns = getResources().getConfiguration().fontScale > 1.3f? 1: 2;
        // The values index into the label array and become button tags compared against the
        // strategy and castle fields.
        strategyButtons = createOptionButtons(strategyLinearLayout,
            new int[]{0, 1, 2, 9, 10, 11, 12}, true, columns);
        castleButtons = createOptionButtons(castleLinearLayout,
            new int[]{0, 3, 4, 5, 6, 7, 8}, false, columns);
        refreshSelection();

        androidx.appcompat.app.AlertDialog.Builder ad = new androidx.appcompat.app.AlertDialog.Builder(requireContext());
        return ad
            .setTitle(getResources().getString(R.string.opening_selection_title,
                requireArguments().getString("side_name")))
            .setView(dialogView)
            .setNegativeButton(R.string.opening_selection_cancel, null)
            .setPositiveButton(R.string.opening_selection_confirm, new DialogButtonListener(2, this))
            .create();
    }

    /**
     * columns must be at least 1, because k % 0 throws. An empty values array yields an empty list
     * with no rows.
     */
    public final ArrayList createOptionButtons(LinearLayout container, int[] values, boolean forStrategy, int columns) {
        // Labels are indexed by value, so the array needs an entry for the largest value passed,
        // 12 here.
        String[] labels = getResources().getStringArray(R.array.form_array);
        ArrayList<OptionButton> buttons = new ArrayList<>();
        LinearLayout rowLayout = null;
        for (int k = 0; k < values.length; k++) {
            // A new row starts at each multiple of columns; with 2 columns, k = 0, 2, 4 and 6
            // start rows.
            if (k % columns == 0) {
                rowLayout = new LinearLayout(requireContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setBaselineAligned(false);
                container.addView(rowLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            int value = values[k];
            OptionButton button = new OptionButton(requireContext(), null, 0);
            button.setTag(value);
            button.setText(labels[value]);
            button.setTextSize(16);
            button.setMinHeight(Math.round(getResources().getDisplayMetrics().density * 40));
            // The buttons don't restore their own checked state; the two int fields are the single
            // source of truth after recreation.
            button.setSaveEnabled(false);
            rowLayout.addView(button,
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.add(button);
            // Each listener captures its own value and forStrategy, so one method serves both
            // grids.
            button.setOnClickListener(v -> {
                if (forStrategy) {
                    strategy = value;
                } else {
                    castle = value;
                }
                refreshSelection();
            });
        }

        // Fill the last, incomplete row so its buttons keep the column width
        if ((values.length % columns) != 0) {
            // With 7 values and 2 columns the remainder is 1, and the spacer takes the empty half.
            // With 1 column the remainder is 0 and no spacer is added.
            rowLayout.addView(new Space(requireContext()),
                new LinearLayout.LayoutParams(0, 0, 1));
        }

        return buttons;
    }

    public final void refreshSelection() {
        // Requires both button lists to exist, so this must run only after onCreateDialog has
        // built them.
        for (Object button: strategyButtons) {
            RadioButton radioButton = (RadioButton) button;
            // The tag was set from an int, so this cast unboxes an Integer.
            int value = (int) radioButton.getTag();
            radioButton.setChecked(value == strategy);
        }

        for (Object button: castleButtons) {
            RadioButton radioButton = (RadioButton) button;
            int value = (int) radioButton.getTag();
            radioButton.setChecked(value == castle);
            // A castle that is checked can end up disabled after a strategy change; the note and
            // confirm button then show the conflict.
            radioButton.setEnabled(Shogi.isOpeningSelectionCompatible(strategy, value));
        }

        boolean compatible = Shogi.isOpeningSelectionCompatible(strategy, castle);
        noteView.setText(compatible? R.string.opening_selection_note:
                R.string.opening_selection_incompatible);

        Dialog dialog = getDialog();
        // instanceof is false for null, so the confirm button is skipped when no dialog exists
        // yet.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            View confirmButton = ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            confirmButton.setEnabled(compatible);
            // At 0.38 alpha the disabled confirm button is visibly dimmed.
            confirmButton.setAlpha(compatible?1f: 0.38f);
        }
    }

}
