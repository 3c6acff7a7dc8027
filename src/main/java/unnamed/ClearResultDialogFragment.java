/*
 * A dialog where the user ticks ResultTarget entries, one checkbox each, and a confirming flag
 * switches between that selection area and a text listing the ticked labels. selectedTargets is
 * the shared state: the checkboxes, the toggle-all button and a restored Bundle write it, and
 * updateViews reads it to set visibility, texts and button states. The selection is saved as enum
 * names together with the flag, and onCreateDialog parses them back. onStart attaches
 * ResultClearButtonListener (modes 0 and 1) to the created dialog's buttons.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Iterator;

import net.daldalix.shogi.R;

public class ClearResultDialogFragment extends AppDialogFragment {

    public EnumSet selectedTargets = EnumSet.noneOf(ResultTarget.class);
    public TargetCheckBox[] toggleButtons;
    public boolean confirming;

    /**
     * Walks the values in declaration order and keeps those whose name appears in the array.
     * Unknown names are dropped, repeated names collapse in the EnumSet, and a missing array gives
     * an empty set.
     */
    public static EnumSet parseTargets(Bundle bundle) {
        EnumSet targets = EnumSet.noneOf(ResultTarget.class);
        String[] strings = bundle.getStringArray("targets");
        if (strings != null) {
            for (ResultTarget target : ResultTarget.values()) {
                for (String name : strings) {
                    if (target.name().equals(name)) {
                        targets.add(target);
                    }
                }
            }
        }
        return targets;
    }

    public View view;

    /**
     * updateViews reads both fields, so it may run only while the view exists.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        view = null;
        toggleButtons = null;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        saveSelection(bundle);
        bundle.putBoolean("confirming", confirming);
    }

    @Override
    public final void onStart() {
        super.onStart();
        ButtonDialog dialog = (ButtonDialog) getDialog();
        // Replaces the null listeners given to the builder; the buttons can only be looked up once
        // the dialog exists.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ResultClearButtonListener(this, 0));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new ResultClearButtonListener(this, 1));
        updateViews();
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        if (bundle != null) {
            selectedTargets = parseTargets(bundle);
            // Confirming is restored only when something is selected, so an empty selection never
            // reopens on the confirmation text.
            confirming = bundle.getBoolean("confirming") && !selectedTargets.isEmpty();
        }
        // Creates the inflater on first use and caches it in the inherited field.
        LayoutInflater inflater = layoutInflater;
        if (inflater == null) {
            inflater = onGetLayoutInflater(null);
            layoutInflater = inflater;
        }
        LinearLayout root;
        view = inflater.inflate(R.layout.dialog_result_clear, null);
        root = view.findViewById(R.id.result_clear_options);
        ResultTarget[] targets = ResultTarget.values();
        toggleButtons = new TargetCheckBox[targets.length];
        for (int i = 0; i < targets.length; i++) {
            final ResultTarget target = targets[i];
            TargetCheckBox checkBox = new TargetCheckBox(getContext(), null);
            checkBox.setText(target.label);
            checkBox.setTextSize(16);
            // 48 density-independent pixels converted to pixels; at density 2.0 this gives 96.
            checkBox.setMinHeight(Math.round(48 * getResources().getDisplayMetrics().density));
            checkBox.setTag(target);
            checkBox.setSaveEnabled(false);
            checkBox.setChecked(selectedTargets.contains(target));
            root.addView(checkBox, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            toggleButtons[i] = checkBox;
            // The listener is attached after setChecked, so the initial state neither changes the
            // set nor calls updateViews.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedTargets.add(target);
                    } else {
                        selectedTargets.remove(target);
                    }
                    updateViews();
                }
            });
        }
        Button toggleAll = view.findViewById(R.id.result_clear_toggle_all);
        toggleAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When every target is selected, each setChecked(false) fires the listener, which
                // removes one target; clear then makes sure the set is empty. Otherwise every box
                // is checked, and addAll fills the set completely.
                if (selectedTargets.size() == toggleButtons.length) {
                    for (TargetCheckBox item : toggleButtons) {
                        if (item.isChecked()) {
                            item.setChecked(false);
                        }
                    }
                    selectedTargets.clear();
                    updateViews();
                } else {
                    for (int i = 0; i < toggleButtons.length; i++) {
                        toggleButtons[i].setChecked(true);
                    }
                    selectedTargets.addAll(Arrays.asList(ResultTarget.values()));
                    updateViews();
                }
            }
        });

        AlertBuilder builder = new AlertBuilder(getContext());
        builder.setTitle(R.string.result_clear_title);
        builder.setView(view);
        builder.setNegativeButton(R.string.result_clear_cancel, null);
        builder.setPositiveButton(R.string.result_clear_next, null);
        return builder.create();
    }

    public final void updateViews() {
        view.findViewById(R.id.result_clear_selection).setVisibility(confirming ? View.GONE : View.VISIBLE);
        TextView confirmation = view.findViewById(R.id.result_clear_confirmation);
        confirmation.setVisibility(confirming ? View.VISIBLE : View.GONE);
        StringBuilder sb = new StringBuilder();
        // EnumSet iterates in enum declaration order, so two picks give "prefix A", a line break,
        // then "prefix B", each label after a fixed prefix character.
        for (ResultTarget target : (Iterable<ResultTarget>) selectedTargets) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append("\u30fb").append(labelOf(target.label));
        }
        confirmation.setText(getResources().getString(R.string.result_clear_confirmation, sb));
        Button toggleAllButton = view.findViewById(R.id.result_clear_toggle_all);
        // The button reads "none" only when every target is selected, matching the branch taken on
        // click.
        toggleAllButton.setText(selectedTargets.size() == toggleButtons.length ? R.string.result_clear_none : R.string.result_clear_all);
        ButtonDialog dialog = (ButtonDialog) this.dialog;
        // Guards calls made before the dialog or its buttons exist. With nothing selected, the
        // positive button is disabled and dimmed to 0.38 alpha.
        if (dialog != null && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(confirming ? R.string.result_clear_execute : R.string.result_clear_next);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(!selectedTargets.isEmpty());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAlpha(selectedTargets.isEmpty() ? 0.38f : 1.00f);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(confirming ? R.string.result_clear_back : R.string.result_clear_cancel);
        }
    }

    /**
     * The array is sized to the set, so the iterator yields exactly that many names, in enum
     * order; parseTargets reads them back.
     */
    public final void saveSelection(Bundle bundle) {
        String[] strings = new String[selectedTargets.size()];
        Iterator it = selectedTargets.iterator();
        for (int i = 0; i < strings.length; i++) {
            strings[i] = ((ResultTarget) it.next()).name();
        }
        bundle.putStringArray("targets", strings);
    }
}
