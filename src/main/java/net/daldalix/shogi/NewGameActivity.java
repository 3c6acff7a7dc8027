/*
 * Collects the settings for a new or restarted shogi game and hands them back to the caller as
 * extras on the result Intent. onCreate copies the launch extras into the fields and the widgets,
 * and the fields are not written again, so onClick can compare them with the final choices and
 * report CHANGE. Every widget change that has a listener leads to refreshLayout, which recomputes
 * visibility, enabled states and rating text from the current widgets each time. The openings
 * array holds the strategy and castle for sente (index 0) and gote (index 1); the change button
 * swaps it, OpeningSelectionDialog is opened with it, and it is saved across recreation.
 */
package net.daldalix.shogi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.PrefsUtil;
import unnamed.OpeningSelectionDialog;
import unnamed.AppContextHolder;
import unnamed.MiscUtils;
import unnamed.ValueSupplier;
import unnamed.OpeningChoice;
import unnamed.OpeningButtonListener;
import unnamed.BaseActivity;

/**
 * Acts as the single listener for the radio groups, spinners, buttons and checkboxes; the two
 * onCheckedChanged overloads are told apart by their parameter types.
 */
public class NewGameActivity extends BaseActivity implements android.widget.RadioGroup.OnCheckedChangeListener, android.widget.AdapterView.OnItemSelectedListener, android.view.View.OnClickListener, android.widget.CompoundButton.OnCheckedChangeListener {

    /**
     * 0 for a fresh game, 1 otherwise (MODE extra, default 0); mode 1 locks the handicap and
     * rating controls and makes the tsume option available.
     */
    public int mode;

    /**
     * This field and the ones below are the launch values from the intent, assigned only in
     * onCreate and read in onClick to decide whether anything changed.
     */
    public int gameType;

    public int levelSente;

    public int levelGote;

    public int formSente;

    public int formGote;

    public int castleSente;

    public int castleGote;

    /**
     * Keeps the raw TEAI extra, even a negative one; in mode 1 it also replaces the spinner value
     * in the result, because the handicap spinner is disabled there.
     */
    public int teai;

    public boolean komaWatashi;

    /**
     * In mode 1 this launch value is returned instead of the checkbox, since refreshLayout
     * unchecks the checkbox in that mode.
     */
    public boolean ratingTarget;

    public boolean suggestMode;

    public int timeType;

    public boolean randomBook;

    public boolean kifInputMode;

    /**
     * Set from ShogiApplication.instance in onCreate; null until then, so no listener may run
     * before onCreate.
     */
    public ShogiApplication app;

    public Shogi game;

    /**
     * Two entries, sente then gote; the array reference is final but its slots are replaced by the
     * swap, by savedInstanceState and by onCreate.
     */
    public final OpeningChoice[] openings;

    // Computer sides show the level image, human sides show a hiyoko
    public static int getPieceImage(int gameType, int color, int levelIndex) {
        // levelIndex is 1-based. Example: gameType 0, color 1 is the computer and gets
        // levelImages[levelIndex - 1]; gameType 2, color 1 gets hiyoko_black; gameType 1, color 1
        // is human and falls through to hiyoko_yellow.
        if (gameType == 3 || (gameType == 0 && color == 1) || (gameType == 1 && color == 0)) {
            return ShogiApplication.levelImages[levelIndex - 1];
        } else if (color == 1 && gameType != 1) {
            return R.drawable.hiyoko_black;
        } else {
            return R.drawable.hiyoko_yellow;
        }
    }

    @Override
    public final void onCheckedChanged(android.widget.RadioGroup radioGroup, int checkedId) {
        // Both radio groups report here, so a change on either side rebuilds the whole layout.
        int gameType = getGameType();
        refreshLayout(gameType);
    }

    @Override
    public final void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
        // Only these four checkboxes affect the layout; furigoma, random book and kif input have
        // no listener registered.
        if (buttonView.getId() == R.id.chkKomaWatashi || buttonView.getId() == R.id.chkRatingGame || buttonView.getId() == R.id.chkSuggestMode || buttonView.getId() == R.id.chk_tsume_mode) {
            int gameType = getGameType();
            refreshLayout(gameType);
        }
    }

    /**
     * Combines the two radio groups into one code: a ...0 button marks a human side and a ...1
     * button a computer side, as refreshLayout and getPieceImage treat them.
     */
    public final int getGameType() {
        android.widget.RadioButton radioSente0 = findViewById(R.id.radioGameTypeSente0);
        android.widget.RadioButton radioSente1 = findViewById(R.id.radioGameTypeSente1);
        android.widget.RadioButton radioGote0 = findViewById(R.id.radioGameTypeGote0);
        android.widget.RadioButton radioGote1 = findViewById(R.id.radioGameTypeGote1);
        int gameType = 0;

        // 0 is human sente vs computer gote, 1 computer sente vs human gote, 2 both human, 3 both
        // computer; if no pair matches, for example while a group has nothing checked, the result
        // stays 0.
        if (radioSente0.isChecked() && radioGote1.isChecked()) {
            gameType = 0;
        } else if (radioSente1.isChecked() && radioGote0.isChecked()) {
            gameType = 1;
        } else if (radioSente0.isChecked() && radioGote0.isChecked()) {
            gameType = 2;
        } else if (radioSente1.isChecked() && radioGote1.isChecked()) {
            gameType = 3;
        }

        return gameType;
    }

    /**
     * Derives every dependent widget from the current radio, spinner and checkbox states, then
     * applies the mode and handicap overrides in order, so later steps win over the per-game-type
     * defaults set in the switch.
     */
    public final void refreshLayout(int gameType) {
        android.widget.ImageView imgSenteHiyoko = findViewById(R.id.imgHiyokoSente);
        android.widget.ImageView imgGoteHiyoko = findViewById(R.id.imgHiyokoGote);

        android.widget.Spinner spinnerLevelSente = findViewById(R.id.spinnerLevelSente);
        android.widget.Spinner spinnerLevelGote = findViewById(R.id.spinnerLevelGote);

        // Spinner positions are 0-based while levels are 1-based, matching getPieceImage and
        // app.getLevelRating.
        int levelSente = spinnerLevelSente.getSelectedItemPosition() + 1;
        int levelGote = spinnerLevelGote.getSelectedItemPosition() + 1;

        android.widget.TextView txtSenteLevel = findViewById(R.id.txtSenteLevelNm);
        android.widget.TextView txtGoteLevel = findViewById(R.id.txtGoteLevelNm);

        android.widget.TextView txtSenteRating = findViewById(R.id.txtSenteRating);
        android.widget.TextView txtGoteRating = findViewById(R.id.txtGoteRating);

        int imgSente = getPieceImage(gameType, 0, levelSente);
        int imgGote = getPieceImage(gameType, 1, levelGote);

        imgSenteHiyoko.setImageResource(imgSente);
        imgGoteHiyoko.setImageResource(imgGote);

        android.widget.CheckBox chkSuggestMode = findViewById(R.id.chkSuggestMode);
        android.widget.CheckBox chkRatingGame = findViewById(R.id.chkRatingGame);
        android.widget.CheckBox chkFurigoma = findViewById(R.id.chkFurigoma);
        android.widget.CheckBox chkRandomBook = findViewById(R.id.chkRandomBook);
        android.widget.CheckBox chkKomaWatashi = findViewById(R.id.chkKomaWatashi);
        android.widget.CheckBox chkKifInputMode = findViewById(R.id.chkKifInputMode);

        android.widget.TextView txtSente = findViewById(R.id.txtSenteLevel);
        android.widget.TextView txtGote = findViewById(R.id.txtGoteLevel);

        android.widget.TextView txtRateNote = findViewById(R.id.txtRateNote);

        android.widget.Spinner spinnerTeai = findViewById(R.id.spinnerTeai);
        // Maps the spinner position to a handicap code through app.teaiTable; onCreate does the
        // inverse with app.getTeaiIndex.
        int teai = app.teaiTable[spinnerTeai.getSelectedItemPosition()];

        // Each case sets which level spinners show, which checkboxes may be used, and the name and
        // rating line for each side.
        switch (gameType) {
            case 0:
                txtSente.setVisibility(View.INVISIBLE);
                txtGote.setVisibility(View.VISIBLE);
                spinnerLevelSente.setVisibility(View.INVISIBLE);
                spinnerLevelGote.setVisibility(View.VISIBLE);
                chkSuggestMode.setEnabled(true);
                chkRatingGame.setEnabled(true);
                chkFurigoma.setEnabled(true);
                chkRandomBook.setEnabled(true);
                chkKifInputMode.setEnabled(false);
                // The human side is labelled as the player and shows the player's own rating from
                // app.m_nRating, cast down to an int.
                txtSenteLevel.setText(AppContextHolder.context.getString(R.string.ios_new_game_player));
                txtGoteLevel.setText(app.getLevelName(levelGote, 0));
                txtSenteRating.setText("R" + (int) app.m_nRating + " " + app.getRankName((int) app.m_nRating));
                int ratingGote = app.getLevelRating(levelGote);
                txtGoteRating.setText(
                    MiscUtils.buildLabeled("R", ratingGote, "", "", " ")
                        .append(app.getRankName(ratingGote))
                        .append(" ")
                        .append(app.getLevelResult(levelGote))
                        .toString()
                );
                // isEnabled is true here because it was just set, so this only tests the checkbox;
                // the note may still be cleared later by the suggest mode or mode 1 steps.
                if (chkRatingGame.isEnabled() && chkRatingGame.isChecked()) {
                    // Passes the gote level with side index 1, together with the handicap and the
                    // piece-passing checkbox, and feeds the result to app.getRatingChanges.
                    int level = game.getOpponentRating(teai, levelGote, chkKomaWatashi.isChecked(), 1);
                    ArrayList ratingChangeList = app.getRatingChanges(level, teai);
                    // Entries 2 and 0 of the returned list are each printed with one decimal
                    // between the two resource strings.
                    String ratingChangeString = new StringBuilder()
                        .append(AppContextHolder.context.getString(R.string.ui_new_game_activity_607))
                        .append(String.format("%.1f", new Object[]{ratingChangeList.get(2)}))
                        .append(AppContextHolder.context.getString(R.string.ui_new_game_activity_607_2))
                        .append(String.format("%.1f", new Object[]{ratingChangeList.get(0)}))
                        .toString();
                    txtRateNote.setText(ratingChangeString);
                } else {
                    txtRateNote.setText("");
                }
                break;
            case 1:
                txtSente.setVisibility(View.VISIBLE);
                txtGote.setVisibility(View.INVISIBLE);
                spinnerLevelSente.setVisibility(View.VISIBLE);
                spinnerLevelGote.setVisibility(View.INVISIBLE);
                chkSuggestMode.setEnabled(true);
                chkRatingGame.setEnabled(true);
                chkFurigoma.setEnabled(true);
                chkRandomBook.setEnabled(true);
                chkKifInputMode.setEnabled(false);
                txtSenteLevel.setText(app.getLevelName(levelSente, 0));
                txtGoteLevel.setText(AppContextHolder.context.getString(R.string.ios_new_game_player));
                int ratingSente = app.getLevelRating(levelSente);
                txtSenteRating.setText(
                    MiscUtils.buildLabeled("R", ratingSente, "", "", " ")
                        .append(app.getRankName(ratingSente))
                        .append(" ")
                        .append(app.getLevelResult(levelSente))
                        .toString()
                );
                txtGoteRating.setText("R" + (int) app.m_nRating + " " + app.getRankName((int) app.m_nRating));
                if (chkRatingGame.isEnabled() && chkRatingGame.isChecked()) {
                    // Mirror of case 0 with the computer on sente, so the sente level and side
                    // index 0 are used.
                    int level = game.getOpponentRating(teai, levelSente, chkKomaWatashi.isChecked(), 0);
                    ArrayList ratingChangeList = app.getRatingChanges(level, teai);
                    String ratingChangeString = new StringBuilder()
                        .append(AppContextHolder.context.getString(R.string.ui_new_game_activity_607))
                        .append(String.format("%.1f", new Object[]{ratingChangeList.get(2)}))
                        .append(AppContextHolder.context.getString(R.string.ui_new_game_activity_607_2))
                        .append(String.format("%.1f", new Object[]{ratingChangeList.get(0)}))
                        .toString();
                    txtRateNote.setText(ratingChangeString);
                } else {
                    txtRateNote.setText("");
                }
                break;
            // Two humans: no levels are shown, rating play and random book are off, and only this
            // case allows kif input mode.
            case 2:
                txtSente.setVisibility(View.INVISIBLE);
                txtGote.setVisibility(View.INVISIBLE);
                spinnerLevelSente.setVisibility(View.INVISIBLE);
                spinnerLevelGote.setVisibility(View.INVISIBLE);
                chkSuggestMode.setEnabled(true);
                chkRatingGame.setEnabled(false);
                chkFurigoma.setEnabled(true);
                chkRandomBook.setEnabled(false);
                chkKifInputMode.setEnabled(true);
                txtSenteLevel.setText(AppContextHolder.context.getString(R.string.ios_new_game_player));
                txtGoteLevel.setText(AppContextHolder.context.getString(R.string.ios_new_game_player));
                // A single space rather than an empty string is written to the rating lines here.
                txtSenteRating.setText(" ");
                txtGoteRating.setText(" ");
                txtRateNote.setText("");
                break;
            // Two computers: both level spinners show, and suggest mode, rating play and furigoma
            // are disabled because no human plays.
            case 3:
                txtSente.setVisibility(View.VISIBLE);
                txtGote.setVisibility(View.VISIBLE);
                spinnerLevelSente.setVisibility(View.VISIBLE);
                spinnerLevelGote.setVisibility(View.VISIBLE);
                chkSuggestMode.setEnabled(false);
                chkRatingGame.setEnabled(false);
                chkFurigoma.setEnabled(false);
                chkRandomBook.setEnabled(true);
                chkKifInputMode.setEnabled(false);
                txtSenteLevel.setText(app.getLevelName(levelSente, 0));
                txtGoteLevel.setText(app.getLevelName(levelGote, 0));
                int ratingLevelSente = app.getLevelRating(levelSente);
                txtSenteRating.setText(
                    MiscUtils.buildLabeled("R", ratingLevelSente, "", "", " ")
                        .append(app.getRankName(ratingLevelSente))
                        .append(" ")
                        .append(app.getLevelResult(levelSente))
                        .toString()
                );
                int ratingLevelGote = app.getLevelRating(levelGote);
                txtGoteRating.setText(
                    MiscUtils.buildLabeled("R", ratingLevelGote, "", "", " ")
                        .append(app.getRankName(ratingLevelGote))
                        .append(" ")
                        .append(app.getLevelResult(levelGote))
                        .toString()
                );
                txtRateNote.setText("");
                break;
        }

        // 1 when the game is played with a handicap
        int kataTebanSente;

        // In mode 0 the handicap comes from the spinner: codes 0 and 17 count as even, any other
        // code as handicap. Example: teai 17 gives 0, teai 3 gives 1.
        if (mode == 0) {
            if (teai == 0 || teai == 17) {
                kataTebanSente = 0;
            } else {
                kataTebanSente = 1;
            }
        } else {
            // Outside mode 0 the running game's start index decides instead: a positive index
            // other than 17, or -2, counts as handicap; 0, 17 and other values count as even.
            int startIdx = game.m_nStartIdx;
            if (startIdx > 0 && startIdx != 17) {
                kataTebanSente = 1;
            } else if (startIdx == -2) {
                kataTebanSente = 1;
            } else {
                kataTebanSente = 0;
            }
        }

        android.widget.TextView txtSente2 = findViewById(R.id.txtSente);
        android.widget.TextView txtGote2 = findViewById(R.id.txtGote);
        android.widget.TextView txtTeaiMemo = findViewById(R.id.txtTeaiMemo);

        // Even games use the sente and gote labels and hide the handicap memo and piece-passing
        // box; handicap games use the shitate and uwate labels and show them.
        if (kataTebanSente == 0) {
            txtSente2.setText(AppContextHolder.context.getString(R.string.ios_new_game_lbl_sente));
            txtGote2.setText(AppContextHolder.context.getString(R.string.ios_new_game_lbl_gote));
            txtTeaiMemo.setText("");
            txtTeaiMemo.setVisibility(View.GONE);
            chkKomaWatashi.setVisibility(View.GONE);
        } else {
            txtSente2.setText(AppContextHolder.context.getString(R.string.ios_new_game_lbl_shitate));
            txtGote2.setText(AppContextHolder.context.getString(R.string.ios_new_game_lbl_uwate));
            txtTeaiMemo.setText(AppContextHolder.context.getString(R.string.ios_new_game_lbl_handicap_memo));
            txtTeaiMemo.setVisibility(View.VISIBLE);
            chkKomaWatashi.setVisibility(View.VISIBLE);
        }

        // Furigoma is overridden after the switch, so a handicap or mode 1 disables it even in the
        // cases that enabled it.
        if (mode == 1 || kataTebanSente == 1) {
            chkFurigoma.setEnabled(false);
        }

        // Suggest mode rules out rating play: the rating box is hidden and disabled and the note
        // cleared, overriding what the switch set.
        if (chkSuggestMode.isEnabled() && chkSuggestMode.isChecked()) {
            chkRatingGame.setVisibility(View.GONE);
            chkRatingGame.setEnabled(false);
            txtRateNote.setText("");
        } else {
            chkRatingGame.setVisibility(View.VISIBLE);
        }

        // In mode 1 the handicap is fixed; unchecking the rating box fires its listener once and
        // re-enters refreshLayout, which then finds it already unchecked and does not recurse
        // again.
        if (mode == 1) {
            Util.spinnerSetEnabled(spinnerTeai, Boolean.FALSE);
            chkKomaWatashi.setEnabled(false);
            chkRatingGame.setChecked(false);
            chkRatingGame.setEnabled(false);
            chkFurigoma.setEnabled(false);
            txtRateNote.setText("");
        }

        // A side's level and opening rows show only when that side is the computer; for gameType 2
        // all four rows are gone.
        boolean showSenteLevel = (gameType == 1 || gameType == 3);
        boolean showGoteLevel = (gameType == 0 || gameType == 3);

        findViewById(R.id.layoutLevelSente).setVisibility(showSenteLevel ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutLevelGote).setVisibility(showGoteLevel ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutOpeningSente).setVisibility(showSenteLevel ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutOpeningGote).setVisibility(showGoteLevel ? View.VISIBLE : View.GONE);
        // Called on every refresh because the side labels read by updateOpeningLabels may just
        // have switched between sente and shitate wording.
        updateOpeningLabels();

        // Everything below concerns the tsume option, which exists only in mode 1.
        if (mode != 1) {
            return;
        }

        android.widget.CheckBox chkTsumeMode = findViewById(R.id.chk_tsume_mode);
        // A disabled tsume box counts as off even if checked.
        boolean tsumeMode = chkTsumeMode.isEnabled() && chkTsumeMode.isChecked();

        android.widget.RadioButton radioSente0 = findViewById(R.id.radioGameTypeSente0);
        android.widget.RadioButton radioSente1 = findViewById(R.id.radioGameTypeSente1);
        android.widget.RadioButton radioGote0 = findViewById(R.id.radioGameTypeGote0);
        android.widget.RadioButton radioGote1 = findViewById(R.id.radioGameTypeGote1);

        // Tsume mode freezes the players, levels, time, openings and the swap button; leaving it
        // re-enables them all here.
        boolean enabled = !tsumeMode;

        radioSente0.setEnabled(enabled);
        radioSente1.setEnabled(enabled);
        radioGote0.setEnabled(enabled);
        radioGote1.setEnabled(enabled);
        findViewById(R.id.btnChange).setEnabled(enabled);

        android.widget.Spinner spinnerLevelSenteAdapter = findViewById(R.id.spinnerLevelSente);
        android.widget.Spinner spinnerLevelGoteAdapter = findViewById(R.id.spinnerLevelGote);
        android.widget.Spinner spinnerTimeTypeAdapter = findViewById(R.id.spinnerTimeType);

        Util.spinnerSetEnabled(spinnerLevelSenteAdapter, enabled);
        Util.spinnerSetEnabled(spinnerLevelGoteAdapter, enabled);
        Util.spinnerSetEnabled(spinnerTimeTypeAdapter, enabled);

        findViewById(R.id.btnOpeningSente).setEnabled(enabled);
        findViewById(R.id.btnOpeningGote).setEnabled(enabled);

        // These checkboxes are disabled after the earlier steps, so tsume mode has the last word
        // over the switch and the mode 1 block.
        if (tsumeMode) {
            android.widget.CheckBox chkKomaWatashiTsume = findViewById(R.id.chkKomaWatashi);
            android.widget.CheckBox chkSuggestModeTsume = findViewById(R.id.chkSuggestMode);
            android.widget.CheckBox chkRatingGameTsume = findViewById(R.id.chkRatingGame);
            android.widget.CheckBox chkFurigomaTsume = findViewById(R.id.chkFurigoma);
            android.widget.CheckBox chkRandomBookTsume = findViewById(R.id.chkRandomBook);
            android.widget.CheckBox chkKifInputModeTsume = findViewById(R.id.chkKifInputMode);

            chkKomaWatashiTsume.setEnabled(false);
            chkSuggestModeTsume.setEnabled(false);
            chkRatingGameTsume.setEnabled(false);
            chkFurigomaTsume.setEnabled(false);
            chkRandomBookTsume.setEnabled(false);
            chkKifInputModeTsume.setEnabled(false);

            txtRateNote.setText("");
        }

        android.widget.TextView txtTsumeModeNote = findViewById(R.id.txt_tsume_mode_note);
        // A disabled box shows the unavailable-in-check note, a checked box the tsume explanation,
        // otherwise the note is removed.
        if (!chkTsumeMode.isEnabled()) {
            txtTsumeModeNote.setText(R.string.game_setting_tsume_mode_unavailable_in_check);
            txtTsumeModeNote.setVisibility(View.VISIBLE);
        } else if (tsumeMode) {
            txtTsumeModeNote.setText(R.string.game_setting_tsume_mode_note);
            txtTsumeModeNote.setVisibility(View.VISIBLE);
        } else {
            txtTsumeModeNote.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the strategy and castle labels for both sides and builds each opening button's content
     * description from the side label without the full-width colon.
     */
    public final void updateOpeningLabels() {
        android.content.res.Resources resources = this.getResources();
        String[] forms = resources.getStringArray(R.array.form_array);
        int i = 0;
        // Runs for i = 0 (sente) and i = 1 (gote) and stops once i passes 1.
        do {
            if (i > 1) {
                break;
            }

            OpeningChoice opening = openings[i];
            android.widget.TextView txtStrategy = this.findViewById(i == 0 ? R.id.txtOpeningStrategySente : R.id.txtOpeningStrategyGote);
            android.widget.TextView txtCastle = this.findViewById(i == 0 ? R.id.txtOpeningCastleSente : R.id.txtOpeningCastleGote);

            int strategy = opening.strategy;
            int castle = opening.castle;
            // Both strategy and castle index into the same form_array, so both values must be
            // valid positions in it.
            txtStrategy.setText(forms[strategy]);
            txtCastle.setText(forms[castle]);

            android.widget.TextView txtSide = this.findViewById(i == 0 ? R.id.txtSente : R.id.txtGote);
            View button = this.findViewById(i == 0 ? R.id.btnOpeningSente : R.id.btnOpeningGote);
            button.setContentDescription(
                this.getString(R.string.opening_selection_change_description,
                    txtSide.getText().toString().replace("：", ""),
                    forms[opening.strategy],
                    forms[castle])
            );

            i++;
        } while (true);
    }

    /**
     * side is 0 for sente or 1 for gote and selects the label and openings entry passed to the
     * dialog.
     */
    public final void showOpeningSelection(int side) {
        // A dialog already shown under this tag is left alone, so repeated taps do not stack
        // dialogs.
        if (this.getSupportFragmentManager().findFragmentByTag("opening_selection") != null) {
            return;
        }

        TextView txtSide = this.findViewById(side == 0 ? R.id.txtSente : R.id.txtGote);
        // The side name is the visible label without the full-width colon, so it follows the
        // shitate and uwate wording in handicap games.
        String sideName = txtSide.getText().toString().replace("：", "");
        OpeningChoice opening = openings[side];
        OpeningSelectionDialog dialog = new OpeningSelectionDialog();
        Bundle args = new Bundle();
        args.putInt("side", side);
        args.putString("side_name", sideName);
        args.putInt("strategy", opening.strategy);
        args.putInt("castle", opening.castle);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "opening_selection");
    }

    @Override
    public final int getLayoutVariant() {
        return 2;
    }

    /**
     * Shared default for the form, castle and time extras and the side index of the sente opening
     * button.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Start validates the openings and returns the result, Change swaps the two sides, Back closes
     * without setting a result.
     */
    @Override
    public final void onClick(android.view.View v) {
        if (v.getId() == R.id.btnStart) {
            ShogiApplication application = this.app;
            application.playClickSound(true);

            int gameType = getGameType();
            int teai;
            int levelSente;
            int levelGote;
            int formSente;
            int formGote;
            int castleSente;
            int castleGote;
            boolean komaWatashi;
            int timeType;
            boolean suggestMode;
            boolean ratingTarget;
            boolean furigoma;
            boolean randomBook;
            boolean kifInputMode;
            boolean change;
            int i = 0;
            // First pass checks each computer side's opening for i = 0 and 1; when i passes 1 all
            // checks passed and the result is built.
            do {
                if (i > 1) {
                    levelSente = ((android.widget.Spinner) findViewById(R.id.spinnerLevelSente)).getSelectedItemPosition() + 1;
                    levelGote = ((android.widget.Spinner) findViewById(R.id.spinnerLevelGote)).getSelectedItemPosition() + 1;
                    formSente = openings[0].strategy;
                    formGote = openings[1].strategy;
                    castleSente = openings[0].castle;
                    castleGote = openings[1].castle;
                    application = this.app;
                    android.widget.Spinner spinnerTeai = (android.widget.Spinner) this.findViewById(R.id.spinnerTeai);
                    // Handicap code from the spinner, the same table lookup as in refreshLayout.
                    teai = application.teaiTable[spinnerTeai.getSelectedItemPosition()];
                    if (this.mode == 1) {
                        teai = this.teai;
                    }

                    komaWatashi = ((android.widget.CheckBox) findViewById(R.id.chkKomaWatashi)).isChecked();
                    timeType = ((android.widget.Spinner) findViewById(R.id.spinnerTimeType)).getSelectedItemPosition();
                    suggestMode = ((android.widget.CheckBox) findViewById(R.id.chkSuggestMode)).isChecked();
                    ratingTarget = ((android.widget.CheckBox) findViewById(R.id.chkRatingGame)).isChecked();
                    if (this.mode == 1) {
                        ratingTarget = this.ratingTarget;
                    }
                    furigoma = ((android.widget.CheckBox) findViewById(R.id.chkFurigoma)).isChecked();
                    randomBook = ((android.widget.CheckBox) findViewById(R.id.chkRandomBook)).isChecked();
                    kifInputMode = ((android.widget.CheckBox) findViewById(R.id.chkKifInputMode)).isChecked();
                    android.widget.CheckBox chkTsumeMode = findViewById(R.id.chk_tsume_mode);
                    // Tsume mode is reported only in mode 1 and only when its box is both enabled
                    // and checked.
                    boolean tsumeMode = this.mode == 1 && chkTsumeMode.isEnabled() && chkTsumeMode.isChecked();
                    // True when any setting differs from the launch values; furigoma and tsume
                    // mode are sent but not compared.
                    change = this.gameType != gameType || this.levelSente != levelSente || this.levelGote != levelGote || this.formSente != formSente || this.formGote != formGote || this.castleSente != castleSente || this.castleGote != castleGote || this.teai != teai || this.komaWatashi != komaWatashi || this.ratingTarget != ratingTarget || this.suggestMode != suggestMode || this.timeType != timeType || this.randomBook != randomBook || this.kifInputMode != kifInputMode;
                    android.content.Intent intent = new Intent();
                    intent.putExtra("GAME_TYPE", gameType);
                    intent.putExtra("LEVEL_SENTE", levelSente);
                    intent.putExtra("LEVEL_GOTE", levelGote);
                    intent.putExtra("FORM_SENTE", formSente);
                    intent.putExtra("FORM_GOTE", formGote);
                    intent.putExtra("CASTLE_SENTE", castleSente);
                    intent.putExtra("CASTLE_GOTE", castleGote);
                    intent.putExtra("TEAI", teai);
                    intent.putExtra("KOMA_WATASHI", komaWatashi);
                    intent.putExtra("SUGGEST_MODE", suggestMode);
                    intent.putExtra("RATING_TARGET", ratingTarget);
                    intent.putExtra("FURIGOMA", furigoma);
                    intent.putExtra("RANDOM_BOOK", randomBook);
                    intent.putExtra("KIF_INPUT_MODE", kifInputMode);
                    intent.putExtra("CHANGE", change);
                    intent.putExtra("TIME_TYPE", timeType);
                    intent.putExtra("TSUME_MODE", tsumeMode);
                    // Returns RESULT_OK with all extras; the caller reads them under the same keys
                    // used for launch plus CHANGE, FURIGOMA and TSUME_MODE.
                    this.setResult(RESULT_OK, intent);
                    this.finish();
                    return ;
                }

                // A computer side needs an opening that fits the selected strategy and castle
                OpeningChoice opening = openings[i];
                // True when side i is played by the computer.
                // For game type 0 only i == 1 qualifies, for 1 only i == 0, and for 3 both.
                boolean computerSide = gameType == 3 || (i == 0 ? gameType == 1 : gameType == 0);
                android.widget.CheckBox chkTsumeMode = findViewById(R.id.chk_tsume_mode);
                // Validation is skipped for human sides and while the tsume box is checked; on a
                // mismatch the dialog opens for that side and the activity stays open.
                if (computerSide && !chkTsumeMode.isChecked() && !Shogi.isOpeningSelectionCompatible(opening.strategy, opening.castle)) {
                    showOpeningSelection(i);
                    return;
                }

                i++;
            } while (true);
        } else if (v.getId() == R.id.btnChange) {
            ShogiApplication application = this.app;
            application.playClickSound(true);

            // Swaps which side is computer: gote takes sente's previous role and sente takes
            // gote's, each check firing onCheckedChanged.
            android.widget.RadioButton radioSente1 = findViewById(R.id.radioGameTypeSente1);
            android.widget.RadioButton radioGote1 = findViewById(R.id.radioGameTypeGote1);

            android.widget.RadioGroup radioGroupSente = findViewById(R.id.radioGroupGameTypeSente);
            android.widget.RadioGroup radioGroupGote = findViewById(R.id.radioGroupGameTypeGote);

            boolean sente1Checked = radioSente1.isChecked();
            boolean gote1Checked = radioGote1.isChecked();

            // Both states are read before either group changes, so the second group uses the
            // original gote state rather than the one just written.
            if (!sente1Checked) {
                radioGroupGote.check(R.id.radioGameTypeGote0);
            } else if (sente1Checked) {
                radioGroupGote.check(R.id.radioGameTypeGote1);
            }

            if (!gote1Checked) {
                radioGroupSente.check(R.id.radioGameTypeSente0);
            } else if (gote1Checked) {
                radioGroupSente.check(R.id.radioGameTypeSente1);
            }

            // Sente's position is saved before it is overwritten. Example: sente at position 2 and
            // gote at 0 become sente 0 and gote 2.
            android.widget.Spinner spinnerLevelSente = findViewById(R.id.spinnerLevelSente);
            int levelSente2 = spinnerLevelSente.getSelectedItemPosition();
            android.widget.Spinner spinnerLevelGote = findViewById(R.id.spinnerLevelGote);
            spinnerLevelSente.setSelection(spinnerLevelGote.getSelectedItemPosition(), true);
            spinnerLevelGote.setSelection(levelSente2, true);
            // The openings move with the sides so each computer keeps its chosen strategy and
            // castle after the swap.
            OpeningChoice temp = openings[0];
            openings[0] = openings[1];
            openings[1] = temp;
            updateOpeningLabels();

            // Final refresh after all swaps so labels and visibility match the new assignment.
            refreshLayout(getGameType());
        } else if (v.getId() == R.id.btnBack) {
            ShogiApplication application = this.app;
            application.playClickSound(true);

            this.finish();
        }
    }

    @Override
    public final void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_new_game);
        Log.i("PiyoShogi#NewGameAct", "onCreate()");
        androidx.appcompat.app.ActionBar actionBarCompat = this.getSupportActionBar();
        if (actionBarCompat != null) {
            actionBarCompat.hide();
        }

        this.app = ShogiApplication.instance;
        this.game = this.app.shogi;
        android.content.Intent intent = this.getIntent();
        // Missing extras fall back to mode 0, gameType 0, level 1, default forms, suggest and
        // rating on, and the other flags off.
        this.mode = intent.getIntExtra("MODE", 0);
        int gameType = intent.getIntExtra("GAME_TYPE", 0);
        int levelSente = intent.getIntExtra("LEVEL_SENTE", 1);
        int levelGote = intent.getIntExtra("LEVEL_GOTE", 1);
        int formSente = intent.getIntExtra("FORM_SENTE", DEFAULT_INDEX);
        int formGote = intent.getIntExtra("FORM_GOTE", DEFAULT_INDEX);
        // Opening choices are built through OpeningChoice.of, and the stored form and castle
        // fields are then re-read from the built choices so the baseline matches them.
        OpeningChoice senteOpening = OpeningChoice.of(formSente, intent.getIntExtra("CASTLE_SENTE", DEFAULT_INDEX));
        openings[0] = senteOpening;
        OpeningChoice goteOpening = OpeningChoice.of(formGote, intent.getIntExtra("CASTLE_GOTE", DEFAULT_INDEX));
        openings[1] = goteOpening;
        formSente = openings[0].strategy;
        formGote = openings[1].strategy;
        this.castleSente = openings[0].castle;
        this.castleGote = openings[1].castle;
        int teai = intent.getIntExtra("TEAI", 0);
        boolean komaWatashi = intent.getBooleanExtra("KOMA_WATASHI", false);
        boolean suggestMode = intent.getBooleanExtra("SUGGEST_MODE", true);
        boolean ratingTarget = intent.getBooleanExtra("RATING_TARGET", true);
        boolean furigoma = intent.getBooleanExtra("FURIGOMA", false);
        boolean randomBook = intent.getBooleanExtra("RANDOM_BOOK", false);
        boolean kifInputMode = intent.getBooleanExtra("KIF_INPUT_MODE", false);
        int timeType = intent.getIntExtra("TIME_TYPE", DEFAULT_INDEX);
        this.gameType = gameType;
        this.levelSente = levelSente;
        this.levelGote = levelGote;
        this.formSente = formSente;
        this.formGote = formGote;
        this.teai = teai;
        this.komaWatashi = komaWatashi;
        this.ratingTarget = ratingTarget;
        this.suggestMode = suggestMode;
        this.timeType = timeType;
        this.randomBook = randomBook;
        this.kifInputMode = kifInputMode;
        // Only the local copy is clamped for the spinner lookup; this.teai keeps the raw value.
        if (teai < 0) {
            teai = 0;
        }

        Button btnStart = findViewById(R.id.btnStart);
        btnStart.setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnChange).setOnClickListener(this);
        android.widget.Spinner spinnerTeai = findViewById(R.id.spinnerTeai);
        // Selection is set before the listener is attached, with no animation.
        spinnerTeai.setSelection(this.app.getTeaiIndex(teai), false);
        spinnerTeai.setOnItemSelectedListener(this);
        android.widget.CheckBox chkKomaWatashi = findViewById(R.id.chkKomaWatashi);
        chkKomaWatashi.setChecked(komaWatashi);
        chkKomaWatashi.setOnCheckedChangeListener(this);
        android.widget.Spinner spinnerTimeType = findViewById(R.id.spinnerTimeType);
        spinnerTimeType.setSelection(timeType, false);
        android.widget.RadioGroup radioGroupSente = findViewById(R.id.radioGroupGameTypeSente);
        radioGroupSente.setOnCheckedChangeListener(this);
        android.widget.RadioGroup radioGroupGote = findViewById(R.id.radioGroupGameTypeGote);
        radioGroupGote.setOnCheckedChangeListener(this);

        // Restores the radio pair for the launch game type; an unknown value leaves the groups as
        // the layout defines them, and getGameType then falls back to 0.
        switch (gameType) {
            case 0:
                radioGroupSente.check(R.id.radioGameTypeSente0);
                radioGroupGote.check(R.id.radioGameTypeGote1);
                break;
            case 1:
                radioGroupSente.check(R.id.radioGameTypeSente1);
                radioGroupGote.check(R.id.radioGameTypeGote0);
                break;
            case 2:
                radioGroupSente.check(R.id.radioGameTypeSente0);
                radioGroupGote.check(R.id.radioGameTypeGote0);
                break;
            case 3:
                radioGroupSente.check(R.id.radioGameTypeSente1);
                radioGroupGote.check(R.id.radioGameTypeGote1);
                break;
        }

        android.widget.Spinner spinnerLevelSente = findViewById(R.id.spinnerLevelSente);
        android.widget.Spinner spinnerLevelGote = findViewById(R.id.spinnerLevelGote);
        android.content.SharedPreferences sharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        String[] levelsArray = this.getResources().getStringArray(R.array.level_array);
        // One adapter is shared by both level spinners, so both lists always show identical
        // entries.
        android.widget.ArrayAdapter<Object> arrayAdapter = new android.widget.ArrayAdapter(this, android.R.layout.simple_spinner_item);
        int i = 0;
        while (i < levelsArray.length) {
            // Shortens that word in each level_array entry to Lv and appends the rank name for the
            // level's rating.
            String txtLevel = levelsArray[i].replace("レベル", "Lv");
            int levelValue = this.app.getLevelRating(i + 1);
            // Win, loss and draw counts are stored per level under these prefixes with the 1-based
            // level; each count appears in the label only when above zero.
            int win = PrefsUtil.getInt("4_RESULT_WIN_", i + 1, sharedPreferences, 0);
            int lose = PrefsUtil.getInt("4_RESULT_LOSE_", i + 1, sharedPreferences, 0);
            int draw = PrefsUtil.getInt("4_RESULT_DRAW_", i + 1, sharedPreferences, 0);

            String winText = win > 0 ? MiscUtils.appendObjectString(new StringBuilder().append(win), AppContextHolder.context.getString(R.string.ios_game_result_lbl_win), "") : "";
            String loseText = lose > 0 ? MiscUtils.appendObjectString(new StringBuilder().append(lose), AppContextHolder.context.getString(R.string.ui_game_detail_list_item_adapter_120), "") : "";
            String drawText = draw > 0 ? MiscUtils.appendObjectString(new StringBuilder().append(draw), AppContextHolder.context.getString(R.string.ui_new_game_activity_202), "") : "";

            arrayAdapter.add(
                MiscUtils.newBuilder(txtLevel, " ")
                    .append(this.app.getRankName(levelValue))
                    .append(" ")
                    .append(winText)
                    .append(loseText)
                    .append(drawText)
                    .toString());
            ++i;
        }

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLevelSente.setAdapter(arrayAdapter);
        spinnerLevelGote.setAdapter(arrayAdapter);
        // Levels are 1-based, so a level below 1 or above the array length would give an invalid
        // position.
        spinnerLevelSente.setSelection(levelSente - 1, false);
        spinnerLevelGote.setSelection(levelGote - 1, false);
        spinnerLevelSente.setOnItemSelectedListener(this);
        spinnerLevelGote.setOnItemSelectedListener(this);
        // After recreation the saved openings replace the intent ones, using the intent-derived
        // values as fallbacks.
        if (savedInstanceState != null) {
            openings[0] = OpeningChoice.of(
                savedInstanceState.getInt("opening_sente_strategy", formSente),
                savedInstanceState.getInt("opening_sente_castle", this.castleSente));
            openings[1] = OpeningChoice.of(
                savedInstanceState.getInt("opening_gote_strategy", formGote),
                savedInstanceState.getInt("opening_gote_castle", this.castleGote));
        }

        // Each opening button carries its side index, 0 for sente and 1 for gote.
        findViewById(R.id.btnOpeningSente).setOnClickListener(new OpeningButtonListener(this, DEFAULT_INDEX));
        findViewById(R.id.btnOpeningGote).setOnClickListener(new OpeningButtonListener(this, 1));
        // Results posted under opening_selection_result are handled by ValueSupplier while this
        // activity is at least started.
        getSupportFragmentManager().setFragmentResultListener("opening_selection_result", this, new ValueSupplier(17, this));
        updateOpeningLabels();

        android.widget.CheckBox chkSuggestMode = findViewById(R.id.chkSuggestMode);
        chkSuggestMode.setChecked(suggestMode);
        chkSuggestMode.setOnCheckedChangeListener(this);
        android.widget.CheckBox chkRatingGame = findViewById(R.id.chkRatingGame);
        chkRatingGame.setChecked(ratingTarget);
        chkRatingGame.setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.chkFurigoma)).setChecked(furigoma);
        ((CheckBox) findViewById(R.id.chkRandomBook)).setChecked(randomBook);
        ((CheckBox) findViewById(R.id.chkKifInputMode)).setChecked(kifInputMode);

        android.view.View layoutTsumeMode = findViewById(R.id.layout_tsume_mode);
        android.widget.CheckBox chkTsumeMode = findViewById(R.id.chk_tsume_mode);
        android.widget.TextView txtTsumeModeNote = findViewById(R.id.txt_tsume_mode_note);
        // The tsume box always starts unchecked; it is never restored from the intent.
        chkTsumeMode.setChecked(false);
        if (this.mode == 1) {
            layoutTsumeMode.setVisibility(View.VISIBLE);
            // When game.m_bOute is set the tsume box is disabled and the unavailable-in-check note
            // shown from the start.
            if (this.game.m_bOute) {
                chkTsumeMode.setEnabled(false);
                txtTsumeModeNote.setText(R.string.game_setting_tsume_mode_unavailable_in_check);
                txtTsumeModeNote.setVisibility(View.VISIBLE);
            } else {
                chkTsumeMode.setEnabled(true);
                txtTsumeModeNote.setVisibility(View.GONE);
            }
        } else {
            layoutTsumeMode.setVisibility(View.GONE);
            chkTsumeMode.setEnabled(false);
            txtTsumeModeNote.setVisibility(View.GONE);
        }
        chkTsumeMode.setOnCheckedChangeListener(this);

        android.widget.TextView txtTitle = findViewById(R.id.txtTitle);
        // Mode 0 uses the new-game title; mode 1 uses the restart wording unless it was opened
        // from the board editor, and hides the rating note.
        if (this.mode == 0) {
            txtTitle.setText(R.string.game_setting_title);
            btnStart.setText(R.string.game_setting_start);
        } else {
            boolean isEditBoard = intent.getBooleanExtra("FROM_EDIT_BOARD", false);
            txtTitle.setText(!isEditBoard ? R.string.game_setting_restart_title : R.string.game_setting_title);
            btnStart.setText(!isEditBoard ? R.string.game_setting_restart : R.string.game_setting_start);
            android.widget.TextView txtRateNote = findViewById(R.id.txtRateNote);
            txtRateNote.setVisibility(View.GONE);
        }

        // Syncs all dependent widgets with the values just applied.
        refreshLayout(gameType);
    }

    @Override
    public final void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view2, int position, long id) {
        int gameType = getGameType();
        refreshLayout(gameType);
    }

    @Override
    public final void onNothingSelected(android.widget.AdapterView<?> parent) {
    }

    @Override
    public final void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("opening_sente_strategy", this.openings[0].strategy);
        outState.putInt("opening_sente_castle", this.openings[0].castle);
        outState.putInt("opening_gote_strategy", this.openings[1].strategy);
        outState.putInt("opening_gote_castle", this.openings[1].castle);
    }

    /**
     * app and game stay null until onCreate; both openings start as OpeningChoice.of(0, 0).
     */
    public NewGameActivity() {
        this.app = null;
        this.game = null;
        this.openings = new OpeningChoice[] {OpeningChoice.of(0, 0), OpeningChoice.of(0, 0)};
    }
}
