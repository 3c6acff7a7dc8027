/*
 * Shows a settings screen that copies the current values from the shared ShogiApplication object
 * into radio groups, spinners, check boxes and a text field, and commits them back only when OK is
 * pressed. onCreate fills every control before attaching most listeners, so restoring saved values
 * fires no previews. While the user changes controls, onCheckedChanged and onItemSelected give
 * live feedback: sound samples, the piece preview image, and enabling the hint-time spinner. These
 * leave app fields as they were, except that a BGM volume change is applied to playback at once.
 * The OK path writes every control into app, updates ranking, applies mute, saves and returns
 * RESULT_OK. The close button instead calls applyBgmOnClose to put BGM playback back at the
 * committed level, with the result left as RESULT_CANCELED.
 */
package net.daldalix.shogi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import unnamed.MiscUtils;
import unnamed.AppContextHolder;
import unnamed.BaseActivity;
import unnamed.DelayedTask;
import unnamed.ErrorLogger;
import unnamed.RankingRequestTask;
import unnamed.sc1;

/**
 * Implements three listener interfaces so one instance handles button clicks, spinner selections
 * and radio-group changes; each callback branches on the id of the view that fired it.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Empty intent passed to setResult. onCreate sets it with RESULT_CANCELED, and only the OK
     * branch of onClick sets RESULT_OK, so as far as this class goes, leaving by the close button
     * reports a cancel.
     */
    public Intent resultIntent;
    /**
     * Shared application object that supplies the initial values and receives the new ones on OK.
     * It is assigned from ShogiApplication.instance in onCreate and is null before that.
     */
    public ShogiApplication app = null;
    /**
     * Set in onCreate. The next qualifying onItemSelected for the piece-sound spinner clears it
     * instead of playing a sample, so the selection callback the spinner delivers for its initial
     * value stays silent.
     */
    public boolean skipNextSpinnerEvent = true;
    /**
     * True from onCreate or onResume until onStop; the piece-sound spinner preview in
     * onItemSelected runs only while it is true.
     */
    public boolean resumed = false;

    public static final int REQUEST_NONE = 0;
    /**
     * BGM level currently being heard. It starts as the committed app.bgmVolume and follows every
     * BGM radio change, so applyBgmOnClose can tell whether playback differs from the committed
     * value.
     */
    public int savedBgmVol = 0;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        Log.i("PiyoShogi#SettingAct", "onCreate()");

        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, or each lookup would return null.
        setContentView(R.layout.activity_setting);
        // The support action bar is hidden when present; the layout carries its own OK and close
        // buttons.
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Has to run before any control is filled, since every block below reads its starting
        // value from app.
        app = ShogiApplication.instance;

        skipNextSpinnerEvent = true;
        resumed = true;

        // OK, close, the help image and the link text all route to onClick, which tells them apart
        // by view id.
        Button okButton = (Button) findViewById(R.id.btnOK);
        okButton.setOnClickListener(this);
        findViewById(R.id.btn_close_settings).setOnClickListener(this);
        RadioGroup settingsLanguage = (RadioGroup) findViewById(R.id.settings_language);
        // Language 1 checks English and 2 checks Japanese; any other value, including 0, checks
        // the automatic option. OK maps the choice back with the same numbers.
        settingsLanguage.check(app.language == 1 ? R.id.settings_language_en :
                               app.language == 2 ? R.id.settings_language_ja : R.id.settings_language_auto);

        ImageView helpImageView = (ImageView) findViewById(R.id.imgHelp);
        helpImageView.setOnClickListener(this);

        // Restored here but read again only on OK, where applyMuteSetting is called after it is
        // stored.
        CheckBox chk = (CheckBox) findViewById(R.id.chk_mute_in_silent_mode);
        chk.setChecked(app.muteInSilentMode);

        // コマ音RadioGroup
        RadioGroup rg = (RadioGroup) findViewById(R.id.rgKomaOto);
        // The array index is the stored level, so komaOtoVolume must be 0 to 3; a value outside
        // that range throws ArrayIndexOutOfBoundsException. Each group is checked before its
        // listener is attached, so the initial check plays no preview.
        int[] sound_buttons = new int[] { R.id.radioKomaOto_0,
                R.id.radioKomaOto_1, R.id.radioKomaOto_2, R.id.radioKomaOto_3 };
        rg.check(sound_buttons[app.komaOtoVolume]);
        rg.setOnCheckedChangeListener(this);

        // 秒読みRadioGroup
        rg = (RadioGroup) findViewById(R.id.rgByoyomiVol);
        sound_buttons = new int[] { R.id.radioByoyomiVol_0,
                R.id.radioByoyomiVol_1, R.id.radioByoyomiVol_2,
                R.id.radioByoyomiVol_3 };
        rg.check(sound_buttons[app.byoyomiVolume]);
        rg.setOnCheckedChangeListener(this);

        // BGMRadioGroup
        rg = (RadioGroup) findViewById(R.id.rgBGMVol);
        sound_buttons = new int[] { R.id.radioBGMVol_0, R.id.radioBGMVol_1,
                R.id.radioBGMVol_2, R.id.radioBGMVol_3 };
        rg.check(sound_buttons[app.bgmVolume]);
        rg.setOnCheckedChangeListener(this);

        // Snapshot taken after the BGM group is checked and before any user change; from here on
        // onCheckedChanged keeps it equal to the chosen level.
        savedBgmVol = app.bgmVolume;

        // SC音声音量RadioGroup
        rg = (RadioGroup) findViewById(R.id.rgSCVoiceVol);
        // Same four-level pattern for the voice volume. The index is the stored value, so it must
        // be 0 to 3.
        sound_buttons = new int[] { R.id.radioSCVoiceVol_0,
                R.id.radioSCVoiceVol_1, R.id.radioSCVoiceVol_2,
                R.id.radioSCVoiceVol_3 };
        rg.check(sound_buttons[app.scVoiceVolume]);
        rg.setOnCheckedChangeListener(this);

        // コマ音タイプ用Spinner
        Spinner sp = (Spinner) findViewById(R.id.spinnerKomaOtoType);
        // Spinner positions equal the stored type values, with no offset. Setting the selection
        // before the listener does not stop the spinner's later first selection callback, which
        // skipNextSpinnerEvent absorbs.
        sp.setSelection(app.komaOtoType);
        sp.setOnItemSelectedListener(this);

        // タップ音タイプ用Spinner
        sp = (Spinner) findViewById(R.id.spinnerTapSoundType);
        // The tap-sound spinner also gets this listener, but onItemSelected has no branch for it,
        // so changing it gives no preview.
        sp.setSelection(app.tapSoundType);
        sp.setOnItemSelectedListener(this);

        // コマ音の非表示
        rg = (RadioGroup) findViewById(R.id.rgKomaOtoHide);
        // Boolean settings here use two-button groups with no change listener. OK stores true only
        // when the ON button is checked.
        rg.check(app.komaOtoHide ? R.id.radioKomaOtoHide_ON : R.id.radioKomaOtoHide_OFF);
        // 秒読みの振動
        rg = (RadioGroup) findViewById(R.id.rgByoyomiVib);
        rg.check(app.byoyomiVibration ? R.id.radioByoyomiVib_ON : R.id.radioByoyomiVib_OFF);

        // Sound音量RadioGroup
        rg = (RadioGroup) findViewById(R.id.rgSoundVol);
        // General sound level, also 0 to 3 as an index. Its preview in onCheckedChanged plays the
        // tap sound.
        sound_buttons = new int[] { R.id.radioSoundVol_0, R.id.radioSoundVol_1,
                R.id.radioSoundVol_2, R.id.radioSoundVol_3 };
        rg.check(sound_buttons[app.soundVolume]);
        rg.setOnCheckedChangeListener(this);

        // 王手音用RadioGroup
        rg = (RadioGroup) findViewById(R.id.rgOuteSoundType);
        // Only three check-sound types have buttons, so outeSoundType must be 0, 1 or 2 for this
        // index.
        sound_buttons = new int[] { R.id.radioOuteSoundType_0,
                R.id.radioOuteSoundType_1, R.id.radioOuteSoundType_2 };
        rg.check(sound_buttons[app.outeSoundType]);
        rg.setOnCheckedChangeListener(this);

        // コマ種別用Spinner
        sp = (Spinner) findViewById(R.id.spinnerKomaImgType);
        sp.setSelection(app.komaImgType);
        sp.setOnItemSelectedListener(this);
        final ImageView iv = (ImageView) findViewById(R.id.imgKoma);
        // Preview image for the stored piece style. Types 1 to 6 pick the k2 to k7 drawables, and
        // any other value, 0 included, picks k1. onItemSelected repeats this mapping for live
        // changes, so the two switches must stay in step.
        switch (app.komaImgType) {
            case 1:
                iv.setImageResource(R.drawable.k2_003);
                break;
            case 2:
                iv.setImageResource(R.drawable.k3_003);
                break;
            case 3:
                iv.setImageResource(R.drawable.k4_003);
                break;
            case 4:
                iv.setImageResource(R.drawable.k5_003);
                break;
            case 5:
                iv.setImageResource(R.drawable.k6_003);
                break;
            case 6:
                iv.setImageResource(R.drawable.k7_003);
                break;
            default:
                iv.setImageResource(R.drawable.k1_003);
                break;
        }

        // 駒ガイド表示
        chk = (CheckBox) findViewById(R.id.chkKomaGuide);
        // From here each check box maps one-to-one to a boolean field of app. OK reads each back
        // with isChecked, so a new box needs a line in both places.
        chk.setChecked(app.komaGuide);

        // ダーク駒の使用
        chk = (CheckBox) findViewById(R.id.chkUseDarkKoma);
        chk.setChecked(app.useDarkKoma);

        // 移動可能マスの表示
        rg = (RadioGroup) findViewById(R.id.rgMovableMark);
        rg.check(app.showMovableMark ? R.id.radioMovableMark_ON : R.id.radioMovableMark_OFF);

        // ヒヨコ表示オプションの設定
        chk = (CheckBox) findViewById(R.id.chkHiyokoDisp);
        chk.setChecked(app.hiyokoDisp);

        // ふきだし表示チェックボックス
        chk = (CheckBox) findViewById(R.id.chkBalloonDisp);
        chk.setChecked(app.balloonDisp);

        // ふきだし手筋表示チェックボックス
        chk = (CheckBox) findViewById(R.id.chkBalloonTesujiDisp);
        chk.setChecked(app.balloonTesujiDisp);

        // ふきだし対局者側チェックボックス
        chk = (CheckBox) findViewById(R.id.chkBalloonPlayerSide);
        chk.setChecked(app.balloonPlayerSide);

        // スリープチェックボックス
        chk = (CheckBox) findViewById(R.id.chkNoSleep);
        chk.setChecked(app.noSleep);
        chk = (CheckBox) findViewById(R.id.chk_no_sleep_review);
        chk.setChecked(app.noSleepReview);

        // ステータスバー表示
        chk = (CheckBox) findViewById(R.id.chkStatusBarDisp);
        chk.setChecked(app.m_bStatusBarDisp);

        // ナビバー表示
        chk = (CheckBox) findViewById(R.id.chkNavBarDisp);
        chk.setChecked(app.m_bNavBarDisp);

        // 記号表示チェックボックス
        chk = (CheckBox) findViewById(R.id.chkSymbolDisp);
        chk.setChecked(app.symbolDisp);

        // 投了ボタン表示チェックボックス
        chk = (CheckBox) findViewById(R.id.chkToryoBtnDisp);
        chk.setChecked(app.toryoBtnDisp);

        // 駒アニメチェックボックス
        chk = (CheckBox) findViewById(R.id.chkKomaAnim);
        chk.setChecked(app.komaAnim);

        // 駒エフェクトチェックボックス
        chk = (CheckBox) findViewById(R.id.chkKomaEffect);
        chk.setChecked(app.komaEffect);

        // 推奨手の表示チェックボックス
        chk = (CheckBox) findViewById(R.id.chk_show_recommended_move_arrow);
        chk.setChecked(app.showRecommendedMoveArrow);

        // 定跡参照チェックボックス
        chk = (CheckBox) findViewById(R.id.chkBookSearch);
        chk.setChecked(app.bookSearch);
        // 入玉点数表示チェックボックス
        chk = (CheckBox) findViewById(R.id.chk_show_nyuugyoku_points);
        chk.setChecked(app.showNyuugyokuPoints);

        // KIF入力の自動コメント無効チェックボックス
        chk = (CheckBox) findViewById(R.id.chk_kif_input_auto_comment_disabled);
        chk.setChecked(app.kifInputAutoCommentDisabled);

        // レート対局待ったチェックボックス
        chk = (CheckBox) findViewById(R.id.chkRateGameMatta);
        chk.setChecked(app.rateGameMatta);

        // レート対局ヒントチェックボックス
        chk = (CheckBox) findViewById(R.id.chkRateGameHint);
        chk.setChecked(app.rateGameHint);

        // レート対局レベル上限チェックボックス
        chk = (CheckBox) findViewById(R.id.chkRateGameUpperLimit);
        chk.setChecked(app.rateGameUpperLimit);

        // 全対局待った不許可チェックボックス
        chk = (CheckBox) findViewById(R.id.chkAllGameMattaDisable);
        chk.setChecked(app.allGameMattaDisable);

        // 全対局ヒント不許可チェックボックス
        chk = (CheckBox) findViewById(R.id.chkAllGameHintDisable);
        chk.setChecked(app.allGameHintDisable);

        // ヒントのレベル用Spinner
        sp = (Spinner) findViewById(R.id.spinnerLevelHint);
        // The level spinner starts at level 35: position = hintLevel - 35, so level 38 selects
        // position 3, and OK adds 35 back.
        sp.setSelection(app.hintLevel - 35);
        sp.setOnItemSelectedListener(this);

        // ヒント時間用Spinner
        sp = (Spinner) findViewById(R.id.spinnerHintTime);
        sp.setSelection(app.hintTime);
        // The hint-time spinner is enabled only for levels above 40, which means level positions 6
        // and up. It has no listener of its own; onItemSelected reapplies this rule whenever the
        // level spinner changes.
        Util.spinnerSetEnabled(sp, (app.hintLevel > 40));

        // 範囲外の値では直前に選んだボタンIDがそのまま使われる
        rg = (RadioGroup) findViewById(R.id.rgNariDialog);
        // Side 0 checks the right button and any other value checks the left. OK writes 0 for
        // right and 1 otherwise, so a stored nonzero value becomes 1 once saved.
        int buttonId = (app.nariDialogSide == 0) ? R.id.radioNari_Right
                : R.id.radioNari_Left;
        rg.check(buttonId);

        // メッセージのテキストサイズ
        rg = (RadioGroup) findViewById(R.id.rgMessTextSize);
        switch (app.messTextSize) {
            case 0:
                buttonId = R.id.radioMessTextSmall;
                break;
            case 1:
                buttonId = R.id.radioMessTextMidium;
                break;
            case 2:
                buttonId = R.id.radioMessTextBig;
                break;
            default:
                break;
        }
        rg.check(buttonId);

        // 自動再生モードの待ち時間用RadioGroup
        rg = (RadioGroup) findViewById(R.id.rgAutoPlayWait);
        // Wait values 0 to 3 each have a button.
        switch (app.autoPlayWait) {
            case 0:
                buttonId = R.id.radioAutoPlayWait0;
                break;
            case 1:
                buttonId = R.id.radioAutoPlayWait1;
                break;
            case 2:
                buttonId = R.id.radioAutoPlayWait2;
                break;
            case 3:
                buttonId = R.id.radioAutoPlayWait3;
                break;
            default:
                break;
        }
        rg.check(buttonId);

        // スワイプによる手数送り
        RadioGroup rgSwipeFeed = (RadioGroup) findViewById(R.id.rg_swipe_move_count);
        // Unlike the switches around it, buttonId is reset before the switch, and the default case
        // falls into case 1. Any count other than 2, 5 or 10 therefore shows the one-move option,
        // and OK writes 1 in the same case.
        buttonId = R.id.radio_swipe_move_count_1;
        switch (app.swipeMoveCount) {
            case 2:
                buttonId = R.id.radio_swipe_move_count_2;
                break;
            case 5:
                buttonId = R.id.radio_swipe_move_count_5;
                break;
            case 10:
                buttonId = R.id.radio_swipe_move_count_10;
                break;
            default:
            case 1:
                buttonId = R.id.radio_swipe_move_count_1;
                break;
        }
        rgSwipeFeed.check(buttonId);

        // 評価値グラフの目盛りRadioGroup
        RadioGroup rgGraphScale = (RadioGroup) findViewById(R.id.rgEvalGraphScale);
        switch (app.evalGraphScale) {
            case 1:
                buttonId = R.id.radioEvalGraphScale1;
                break;
            case 0:
                buttonId = R.id.radioEvalGraphScale0;
                break;
            default:
                break;
        }
        rgGraphScale.check(buttonId);

        // 評価値グラフの表示切替RadioGroup
        RadioGroup rgGraphDisplay = (RadioGroup) findViewById(R.id.rg_eval_graph_display);
        // Win-rate display is true when the win-rate button should be checked; the score button is
        // checked otherwise.
        rgGraphDisplay.check(app.evalGraphWinRate ? R.id.radio_eval_graph_win_rate : R.id.radio_eval_graph_score);
        // This group uses its own anonymous listener rather than onCheckedChanged. It only toggles
        // the scale controls' visibility, and nothing is stored until OK.
        rgGraphDisplay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateEvalGraphVisibility();
            }

        });
        // Called by hand because the group was checked before the listener existed, so no change
        // event set the starting visibility.
        updateEvalGraphVisibility();

        // 評価値グラフの盤面連動チェックボックス
        chk = (CheckBox) findViewById(R.id.chk_eval_graph_follow_board);
        chk.setChecked(app.evalGraphFollowBoard);

        // 将棋盤の比率RadioGroup
        RadioGroup rgBoardRatio = (RadioGroup) findViewById(R.id.rgBoardRatio);
        // Board ratio has buttons for 0 and 1 only.
        switch (app.boardRatio) {
            case 1:
                buttonId = R.id.radioBoardRatio1;
                break;
            case 0:
                buttonId = R.id.radioBoardRatio0;
                break;
            default:
                break;
        }
        rgBoardRatio.check(buttonId);

        // ダークモードRadioGroup
        RadioGroup rgDarkMode = (RadioGroup) findViewById(R.id.rgDarkMode);
        switch (app.darkMode) {
            case 1:
                buttonId = R.id.radioDarkMode1;
                break;
            case 2:
                buttonId = R.id.radioDarkMode2;
                break;
            case 0:
                buttonId = R.id.radioDarkMode0;
                break;
            default:
                break;
        }
        rgDarkMode.check(buttonId);
        // The third dark-mode option, darkMode 2, is hidden below Android 10 (API 29). The group
        // is already checked by then, so a stored 2 stays selected while hidden on an older
        // device, and OK saves it back as 2.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            ((RadioButton) findViewById(R.id.radioDarkMode2)).setVisibility(View.GONE);
        }

        // 各エンジンのスレッド数Spinner
        int num_cpus = Runtime.getRuntime().availableProcessors();
        if (num_cpus > 4) {
            num_cpus = 4;
        }
        // The platform's stock layouts are used for the closed spinner and its drop-down list.
        ArrayAdapter<String> thread_adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item);
        thread_adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        thread_adapter.add(AppContextHolder.context.getString(R.string.ui_setting_activity_375));
        for (int i = 1; i <= num_cpus; i++) {
            thread_adapter.add(String.valueOf(i) + AppContextHolder.context.getString(R.string.ui_setting_activity_377));
        }

        // Both thread spinners share one adapter object, and neither has a selection listener, so
        // changing them has no effect until OK.
        sp = (Spinner) findViewById(R.id.spinnerThread);
        sp.setAdapter(thread_adapter);
        sp.setSelection(app.threadCount);

        sp = (Spinner) findViewById(R.id.spinnerThreadHint);
        sp.setAdapter(thread_adapter);
        sp.setSelection(app.hintThreadCount);

        rg = (RadioGroup) findViewById(R.id.rgToryoType);
        // Resign types 0 to 2 each have a button.
        switch (app.toryoType) {
            case 1:
                buttonId = R.id.radioToryoType1;
                break;
            case 2:
                buttonId = R.id.radioToryoType2;
                break;
            case 0:
                buttonId = R.id.radioToryoType0;
                break;
            default:
                break;
        }
        rg.check(buttonId);

        // 千日手選択チェックボックス
        chk = (CheckBox) findViewById(R.id.chkSennichiteSel);
        chk.setChecked(app.sennichiteSel);

        // 対局待ちチェックボックス
        chk = (CheckBox) findViewById(R.id.chkGameWait);
        chk.setChecked(app.gameWait);

        // shogi.ioのキー
        final EditText edt = (EditText) findViewById(R.id.edtShogiioKey);
        // The key is shown as stored and read back on OK exactly as typed, with no checks.
        edt.setText(app.shogiioKey);
        // shogi.ioへのリンク
        final TextView txt = (TextView) findViewById(R.id.txtShogiioLink);
        // Adds the underline paint flag to the existing flags so the text reads as a link; the tap
        // is handled in onClick.
        txt.setPaintFlags(txt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txt.setOnClickListener(this);

        // 棋譜自動保存チェックボックス
        chk = (CheckBox) findViewById(R.id.chkAutoSave);
        chk.setChecked(app.m_bAutoSave);

        // ランキング参加チェックボックス
        chk = (CheckBox) findViewById(R.id.chkJoinRanking);
        // joinRanking is an int. Only 1 shows as checked, and OK writes 1 or 0; leaving ranking
        // there also triggers the cleanup path.
        chk.setChecked((app.joinRanking == 1));

        chk = (CheckBox) findViewById(R.id.chkRetryPositionAutoRegister);
        chk.setChecked(app.retryPositionAutoRegister);

        chk = (CheckBox) findViewById(R.id.chkUseAppBrowser);
        chk.setChecked(app.useAppBrowser);

        // Back handling is registered with the dispatcher and tied to this activity's lifecycle,
        // using an sc1 built with this activity.
        getOnBackPressedDispatcher().addCallback(this, new sc1(5, this));

        // The default result is a cancel; it holds until the OK path replaces it with RESULT_OK.
        resultIntent = new Intent();
        setResult(RESULT_CANCELED, resultIntent);
    }

    @Override
    public final int getLayoutVariant() {
        // Returns the same value 2 on every call for this screen.
        return 2;
    }

    /**
     * Reads the display group's current check rather than app.evalGraphWinRate, so it follows
     * unsaved changes. When win rate is chosen, the scale label and group are set GONE and take no
     * layout space; otherwise they are VISIBLE.
     */
    public final void updateEvalGraphVisibility() {
        final RadioGroup rgDisplay =
                (RadioGroup) findViewById(R.id.rg_eval_graph_display);

        boolean showScale =
                rgDisplay.getCheckedRadioButtonId() != R.id.radio_eval_graph_win_rate;

        int visibility = showScale ? View.VISIBLE : View.GONE;
        findViewById(R.id.textView53).setVisibility(visibility);
        findViewById(R.id.rgEvalGraphScale).setVisibility(visibility);
    }

    /**
     * Puts BGM playback back to the committed app.bgmVolume before finishing, because BGM radio
     * changes were played at once. Example: committed 2 and the user picks 0, so savedBgmVol is 0;
     * closing sees 0 != 2 and calls applyBgmVolume(2). If the user went back to 2 before closing,
     * the values match and the sound is left alone. finish() runs in every case.
     */
    public final void applyBgmOnClose() {
        if (savedBgmVol != app.bgmVolume) {
            // A committed level of 0 turns BGM off. Any pending BGM task is cancelled, bgmEnabled
            // is cleared, and playback is faded to 0 over 1000 ms when the app is not paused and
            // BGM is playing; otherwise stopBgm is called.
            if (app.bgmVolume == 0) {
                if (app.pendingBgmTask != null) {
                    // Removing the callback from the handler and clearing the field keeps the
                    // queued task from running after BGM is switched off.
                    app.handler.removeCallbacks(app.pendingBgmTask);
                    app.pendingBgmTask = null;
                }
                app.bgmEnabled = false;
                if (!app.isPaused() && app.bgmPlaying) {
                    app.fadeBgmVolume(0.0f, 1000L, new DelayedTask(app, 2));
                }
                else {
                    app.stopBgm();
                }
            } else {
                app.applyBgmVolume(app.bgmVolume);
            }
        }
        finish();
    }

    @Override
    public void onClick(View v) {

        // Every click, including close, help and the link, plays the tap sound first, at the
        // committed soundVolume rather than an unsaved radio choice.
        app.playTapSound(true);

        // OKボタン
        if (v.getId() == R.id.btnOK) {
            // Each group is mapped back to its stored number by checked button id. The default
            // branch leaves the app value unchanged when no known button is checked.
            RadioGroup rg = (RadioGroup) findViewById(R.id.rgKomaOto);
            switch (rg.getCheckedRadioButtonId()) {
                case R.id.radioKomaOto_0:
                    app.komaOtoVolume = 0;
                    break;
                case R.id.radioKomaOto_1:
                    app.komaOtoVolume = 1;
                    break;
                case R.id.radioKomaOto_2:
                    app.komaOtoVolume = 2;
                    break;
                case R.id.radioKomaOto_3:
                    app.komaOtoVolume = 3;
                    break;
                default:
                    break;
            }
            rg = (RadioGroup) findViewById(R.id.rgByoyomiVol);
            switch (rg.getCheckedRadioButtonId()) {
                case R.id.radioByoyomiVol_0:
                    app.byoyomiVolume = 0;
                    break;
                case R.id.radioByoyomiVol_1:
                    app.byoyomiVolume = 1;
                    break;
                case R.id.radioByoyomiVol_2:
                    app.byoyomiVolume = 2;
                    break;
                case R.id.radioByoyomiVol_3:
                    app.byoyomiVolume = 3;
                    break;
                default:
                    break;
            }
            // app.bgmVolume is updated here, but playback is not touched on this path; the last
            // BGM radio change already applied the chosen level.
            rg = (RadioGroup) findViewById(R.id.rgBGMVol);
            switch (rg.getCheckedRadioButtonId()) {
                case R.id.radioBGMVol_0:
                    app.bgmVolume = 0;
                    break;
                case R.id.radioBGMVol_1:
                    app.bgmVolume = 1;
                    break;
                case R.id.radioBGMVol_2:
                    app.bgmVolume = 2;
                    break;
                case R.id.radioBGMVol_3:
                    app.bgmVolume = 3;
                    break;
                default:
                    break;
            }
            rg = (RadioGroup) findViewById(R.id.rgSCVoiceVol);
            switch (rg.getCheckedRadioButtonId()) {
                case R.id.radioSCVoiceVol_0:
                    app.scVoiceVolume = 0;
                    break;
                case R.id.radioSCVoiceVol_1:
                    app.scVoiceVolume = 1;
                    break;
                case R.id.radioSCVoiceVol_2:
                    app.scVoiceVolume = 2;
                    break;
                case R.id.radioSCVoiceVol_3:
                    app.scVoiceVolume = 3;
                    break;
                default:
                    break;
            }
            Spinner sp;
            sp = (Spinner) findViewById(R.id.spinnerKomaOtoType);
            // Spinner positions are stored directly as type values, matching the setup.
            app.komaOtoType = sp.getSelectedItemPosition();

            sp = (Spinner) findViewById(R.id.spinnerTapSoundType);
            app.tapSoundType = sp.getSelectedItemPosition();

            rg = (RadioGroup) findViewById(R.id.rgKomaOtoHide);
            // A two-button group becomes a boolean: true only when the ON button is checked.
            int selectedId = rg.getCheckedRadioButtonId();
            boolean b = (selectedId == R.id.radioKomaOtoHide_ON);
            app.komaOtoHide = b;

            rg = (RadioGroup) findViewById(R.id.rgByoyomiVib);
            selectedId = rg.getCheckedRadioButtonId();
            b = (selectedId == R.id.radioByoyomiVib_ON);
            app.byoyomiVibration = b;

            rg = (RadioGroup) findViewById(R.id.rgSoundVol);
            switch (rg.getCheckedRadioButtonId()) {
                case R.id.radioSoundVol_0:
                    app.soundVolume = 0;
                    break;
                case R.id.radioSoundVol_1:
                    app.soundVolume = 1;
                    break;
                case R.id.radioSoundVol_2:
                    app.soundVolume = 2;
                    break;
                case R.id.radioSoundVol_3:
                    app.soundVolume = 3;
                    break;
                default:
                    break;
            }
            rg = (RadioGroup) findViewById(R.id.rgOuteSoundType);
            switch (rg.getCheckedRadioButtonId()) {
                case R.id.radioOuteSoundType_0:
                    app.outeSoundType = 0;
                    break;
                case R.id.radioOuteSoundType_1:
                    app.outeSoundType = 1;
                    break;
                case R.id.radioOuteSoundType_2:
                    app.outeSoundType = 2;
                    break;
                default:
                    break;
            }
            sp = (Spinner) findViewById(R.id.spinnerKomaImgType);
            app.komaImgType = sp.getSelectedItemPosition();

            CheckBox chk = (CheckBox) findViewById(R.id.chkKomaGuide);
            app.komaGuide = chk.isChecked();
            chk = (CheckBox) findViewById(R.id.chkUseDarkKoma);
            app.useDarkKoma = chk.isChecked();
            rg = (RadioGroup) findViewById(R.id.rgMovableMark);
            selectedId = rg.getCheckedRadioButtonId();
            b = (selectedId == R.id.radioMovableMark_ON);
            app.showMovableMark = b;
            chk = (CheckBox) findViewById(R.id.chkHiyokoDisp);
            app.hiyokoDisp = chk.isChecked();
            chk = (CheckBox) findViewById(R.id.chkBalloonDisp);
            app.balloonDisp = chk.isChecked();
            chk = (CheckBox) findViewById(R.id.chkBalloonTesujiDisp);
            app.balloonTesujiDisp = chk.isChecked();
            chk = (CheckBox) findViewById(R.id.chkBalloonPlayerSide);
            app.balloonPlayerSide = chk.isChecked();
            chk = (CheckBox) findViewById(R.id.chkNoSleep);
            app.noSleep = chk.isChecked();
            chk = (CheckBox) findViewById(R.id.chk_no_sleep_review);
            app.noSleepReview = chk.isChecked();
            chk = (CheckBox) findViewById(R.id.chkStatusBarDisp);
            app.m_bStatusBarDisp = chk.isChecked();
            chk = (CheckBox) findViewById(R.id.chkNavBarDisp);
            app.m_bNavBarDisp = chk.isChecked();
            chk = (CheckBox) findViewById(R.id.chkSymbolDisp);
            app.symbolDisp = chk.isChecked();
            chk = (CheckBox) findViewById(R.id.chkToryoBtnDisp);
            app.toryoBtnDisp = chk.isChecked();
            chk = (CheckBox) findViewById(R.id.chkKomaAnim);
            app.komaAnim = chk.isChecked();
            chk = (CheckBox) findViewById(R.id.chkKomaEffect);
            app.komaEffect = chk.isChecked();
            chk = (CheckBox) findViewById(R.id.chk_show_recommended_move_arrow);
            app.showRecommendedMoveArrow = chk.isChecked();
            chk = (CheckBox) findViewById(R.id.chkBookSearch);
            app.bookSearch = chk.isChecked();
            chk = (CheckBox) findViewById(R.id.chk_show_nyuugyoku_points);
            app.showNyuugyokuPoints = chk.isChecked();
            chk = (CheckBox) findViewById(R.id.chk_kif_input_auto_comment_disabled);
            app.kifInputAutoCommentDisabled = chk.isChecked();
            chk = (CheckBox) findViewById(R.id.chkRateGameMatta);
            app.rateGameMatta = chk.isChecked();
            chk = (CheckBox) findViewById(R.id.chkRateGameHint);
            app.rateGameHint = chk.isChecked();
            chk = (CheckBox) findViewById(R.id.chkRateGameUpperLimit);
            app.rateGameUpperLimit = chk.isChecked();
            chk = (CheckBox) findViewById(R.id.chkAllGameMattaDisable);
            app.allGameMattaDisable = chk.isChecked();
            chk = (CheckBox) findViewById(R.id.chkAllGameHintDisable);
            app.allGameHintDisable = chk.isChecked();
            sp = (Spinner) findViewById(R.id.spinnerLevelHint);
            // Inverse of the setup offset: position 0 becomes level 35.
            app.hintLevel = (sp.getSelectedItemPosition() + 35);
            sp = (Spinner) findViewById(R.id.spinnerHintTime);
            app.hintTime = sp.getSelectedItemPosition();
            RadioGroup rg1 = (RadioGroup) findViewById(R.id.rgNariDialog);
            // Right gives 0 and anything else gives 1.
            app.nariDialogSide = (rg1.getCheckedRadioButtonId() == R.id.radioNari_Right) ?
                    0 : 1;
            rg = (RadioGroup) findViewById(R.id.rgMessTextSize);
            switch (rg.getCheckedRadioButtonId()) {
                case R.id.radioMessTextSmall:
                    app.messTextSize = 0;
                    break;
                case R.id.radioMessTextMidium:
                    app.messTextSize = 1;
                    break;
                case R.id.radioMessTextBig:
                    app.messTextSize = 2;
                    break;
                default:
                    break;
            }

            rg = (RadioGroup) findViewById(R.id.rgAutoPlayWait);
            switch (rg.getCheckedRadioButtonId()) {
                case R.id.radioAutoPlayWait0:
                    app.autoPlayWait = 0;
                    break;
                case R.id.radioAutoPlayWait1:
                    app.autoPlayWait = 1;
                    break;
                case R.id.radioAutoPlayWait2:
                    app.autoPlayWait = 2;
                    break;
                case R.id.radioAutoPlayWait3:
                    app.autoPlayWait = 3;
                    break;
                default:
                    break;
            }

            RadioGroup rgSwipeFeed = (RadioGroup) findViewById(R.id.rg_swipe_move_count);
            switch (rgSwipeFeed.getCheckedRadioButtonId()) {
                case R.id.radio_swipe_move_count_2:
                    app.swipeMoveCount = 2;
                    break;
                case R.id.radio_swipe_move_count_5:
                    app.swipeMoveCount = 5;
                    break;
                case R.id.radio_swipe_move_count_10:
                    app.swipeMoveCount = 10;
                    break;
                default:
                case R.id.radio_swipe_move_count_1:
                    app.swipeMoveCount = 1;
                    break;
            }

            // 評価値グラフの表示切替RadioGroup
            RadioGroup rgGraphDisplay = (RadioGroup) findViewById(R.id.rg_eval_graph_display);
            // The scale is still read and saved below even while hidden in win-rate mode, so its
            // value is kept for when the score view is chosen again.
            app.evalGraphWinRate = (rgGraphDisplay.getCheckedRadioButtonId() == R.id.radio_eval_graph_win_rate);

            // 評価値グラフの目盛りRadioGroup
            RadioGroup rgGraphScale = (RadioGroup) findViewById(R.id.rgEvalGraphScale);
            switch (rgGraphScale.getCheckedRadioButtonId()) {
                case R.id.radioEvalGraphScale1:
                    app.evalGraphScale = 1;
                    break;
                case R.id.radioEvalGraphScale0:
                    app.evalGraphScale = 0;
                    break;
                default:
                    break;
            }

            // 評価値グラフの盤面連動チェックボックス
            chk = (CheckBox) findViewById(R.id.chk_eval_graph_follow_board);
            app.evalGraphFollowBoard = chk.isChecked();

            // 将棋盤の比率RadioGroup
            RadioGroup rgBoardSize = (RadioGroup) findViewById(R.id.rgBoardRatio);
            switch (rgBoardSize.getCheckedRadioButtonId()) {
                case R.id.radioBoardRatio1:
                    app.boardRatio = 1;
                    break;
                case R.id.radioBoardRatio0:
                    app.boardRatio = 0;
                    break;
                default:
                    break;
            }

            // ダークモード設定RadioGroup
            RadioGroup rgDarkMode = (RadioGroup) findViewById(R.id.rgDarkMode);
            switch (rgDarkMode.getCheckedRadioButtonId()) {
                case R.id.radioDarkMode1:
                    app.darkMode = 1;
                    break;
                case R.id.radioDarkMode2:
                    app.darkMode = 2;
                    break;
                case R.id.radioDarkMode0:
                    app.darkMode = 0;
                    break;
                default:
                    break;
            }

            sp = (Spinner) findViewById(R.id.spinnerThread);
            // Stored as adapter positions, so position 0 is the leading string-resource entry and
            // position k is k threads.
            app.threadCount = sp.getSelectedItemPosition();
            sp = (Spinner) findViewById(R.id.spinnerThreadHint);
            app.hintThreadCount = sp.getSelectedItemPosition();

            rg = (RadioGroup) findViewById(R.id.rgToryoType);
            switch (rg.getCheckedRadioButtonId()) {
                case R.id.radioToryoType0:
                    app.toryoType = 0;
                    break;
                case R.id.radioToryoType1:
                    app.toryoType = 1;
                    break;
                case R.id.radioToryoType2:
                    app.toryoType = 2;
                    break;

                default:
                    break;
            }

            // 千日手選択チェックボックス
            chk = (CheckBox) findViewById(R.id.chkSennichiteSel);
            app.sennichiteSel = chk.isChecked();
            // 対局待ちチェックボックス
            chk = (CheckBox) findViewById(R.id.chkGameWait);
            app.gameWait = chk.isChecked();

            // shogi.ioのキー
            final EditText edt = (EditText) findViewById(R.id.edtShogiioKey);
            // Stored exactly as typed, empty text included.
            app.shogiioKey = edt.getText().toString();
            // 棋譜自動保存チェックボックス
            chk = (CheckBox) findViewById(R.id.chkAutoSave);
            app.m_bAutoSave = chk.isChecked();
            // ランキング参加チェックボックス
            chk = (CheckBox) findViewById(R.id.chkJoinRanking);
            // The ranking state is switched at once on this path, not only recorded for
            // saveSettings.
            app.joinRanking = chk.isChecked() ? 1 : 0;
            if (app.joinRanking == 1) {
                app.enableRanking();
            } else {
                app.disableRanking();

                // When leaving ranking, a stored RANKING_ID in the default shared preferences is
                // cleared. A RankingRequestTask is then started with the old id, kept in a local
                // variable; an empty id sends nothing.
                final SharedPreferences pref =
                        PreferenceManager.getDefaultSharedPreferences(app.
                                getApplicationContext());
                String ranking_id = pref.getString("RANKING_ID", "");
                if (ranking_id.length() != 0) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("RANKING_ID", "");
                    // commit writes synchronously, so the id is gone from storage before the
                    // request task starts.
                    editor.commit();
                    RankingRequestTask task = new RankingRequestTask(9, 0, 1, ranking_id);
                    // The task reports to an ErrorLogger and its outcome is not awaited; the
                    // settings save continues right away.
                    task.mListener = new ErrorLogger(0);
                    task.execute();
                }
            }

            chk = (CheckBox) findViewById(R.id.chkRetryPositionAutoRegister);
            app.retryPositionAutoRegister = chk.isChecked();

            chk = (CheckBox) findViewById(R.id.chkUseAppBrowser);
            app.useAppBrowser = chk.isChecked();

            // When app.shogi exists, its log setting is renewed with a file in the external cache
            // dir. If getExternalCacheDir returns null because storage is unavailable, an empty
            // path is passed instead.
            if (app.shogi != null) {
                File f = ShogiApplication.instance.getExternalCacheDir();
                String path =
                        f != null ? MiscUtils.concatTwo(f.getPath(), "/PiyoShogi.log") : "";
                app.shogi.setWriteLog(0, path);
            }

            RadioGroup settingsLanguage = (RadioGroup) findViewById(R.id.settings_language);
            int settingsLangSel = settingsLanguage.getCheckedRadioButtonId();
            // Same mapping as onCreate: English gives 1, Japanese gives 2, and the automatic
            // option gives 0.
            app.language = settingsLangSel == R.id.settings_language_en ? 1 :
                    settingsLangSel == R.id.settings_language_ja ? 2 : 0;

            CheckBox settingsMuteSilent = (CheckBox) findViewById(R.id.chk_mute_in_silent_mode);
            app.muteInSilentMode = settingsMuteSilent.isChecked();
            // All fields are assigned before applyMuteSetting and saveSettings, so both see the
            // full new state. setResult follows, and finish comes last.
            app.applyMuteSetting();
            app.saveSettings();

            setResult(RESULT_OK, resultIntent);

            finish();
        } else if (v.getId() == R.id.btn_close_settings) {
            // Close leaves every control unsaved; only BGM playback is restored.
            applyBgmOnClose();
        } else if (v.getId() == R.id.txtShogiioLink) {
            ShogiApplication.instance.openUrl(this, "https://shogi.io/", false, "shogi.io");
        }
        // ヘルプボタン
        else if (v.getId() == R.id.imgHelp) {
            ShogiApplication.instance.openUrl(this, "https://www.maker.example/android/piyo_shogi_setting.html#SET", false, AppContextHolder.context.getString(R.string.ui_setting_activity_836));
        }
    }

    /**
     * Handles three spinners. The piece style updates the preview image, the hint level enables or
     * disables the hint-time spinner, and the piece-sound type plays a sample. Positions are read
     * with getSelectedItemPosition on the spinner that fired, which matches the position argument.
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        if (parent.getId() == R.id.spinnerKomaImgType) {

            Spinner sp = (Spinner) findViewById(R.id.spinnerKomaImgType);
            int pos = sp.getSelectedItemPosition();
            final ImageView iv = (ImageView) findViewById(R.id.imgKoma);
            switch (pos) {
                case 1:
                    iv.setImageResource(R.drawable.k2_003);
                    break;
                case 2:
                    iv.setImageResource(R.drawable.k3_003);
                    break;
                case 3:
                    iv.setImageResource(R.drawable.k4_003);
                    break;
                case 4:
                    iv.setImageResource(R.drawable.k5_003);
                    break;
                case 5:
                    iv.setImageResource(R.drawable.k6_003);
                    break;
                case 6:
                    iv.setImageResource(R.drawable.k7_003);
                    break;
                default:
                    iv.setImageResource(R.drawable.k1_003);
                    break;
            }
        } else if (parent.getId() == R.id.spinnerLevelHint) {
            Spinner sp = (Spinner) findViewById(R.id.spinnerLevelHint);
            // Example: position 5 gives level 40, which disables the time spinner; position 6
            // gives 41, which enables it.
            int level = sp.getSelectedItemPosition() + 35;
            Spinner s2 = (Spinner) findViewById(R.id.spinnerHintTime);
            Util.spinnerSetEnabled(s2, (level > 40));
        } else if (parent.getId() == R.id.spinnerKomaOtoType && resumed) {
            if (skipNextSpinnerEvent) {
                skipNextSpinnerEvent = false;
            } else {
                Spinner sp = (Spinner) findViewById(R.id.spinnerKomaOtoType);
                int position_ = sp.getSelectedItemPosition();

                // Plays the chosen sound type at the committed komaOtoVolume, not at an unsaved
                // radio choice.
                app.playKomaSound(position_, true);
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Turns the piece-sound preview back on after onStop cleared it.
        resumed = true;
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Cleared so a spinner callback arriving while the screen is hidden plays no sound.
        resumed = false;
    }

    // 選択した音量で一時的に再生し、設定値は元に戻す
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {

        // Level 0, or no known button, keeps id 0 and plays nothing. Otherwise the committed
        // komaOtoVolume is swapped out only for the playKomaSound call and restored right after,
        // so app still holds the saved level until OK.
        if (group.getId() == R.id.rgKomaOto) {
            RadioGroup rg = (RadioGroup) findViewById(R.id.rgKomaOto);
            int id = 0;
            switch (rg.getCheckedRadioButtonId()) {
                case R.id.radioKomaOto_1:
                    id = 1;
                    break;
                case R.id.radioKomaOto_2:
                    id = 2;
                    break;
                case R.id.radioKomaOto_3:
                    id = 3;
                    break;
                default:
                    break;
            }
            if (id != 0) {
                int shogi_tmp = app.komaOtoVolume;
                app.komaOtoVolume = id;
                app.playKomaSound(-1, true);
                app.komaOtoVolume = shogi_tmp;
            }
        } else if (group.getId() == R.id.rgByoyomiVol) {
            RadioGroup rg = (RadioGroup) findViewById(R.id.rgByoyomiVol);
            int id = 0;
            switch (rg.getCheckedRadioButtonId()) {
                case R.id.radioByoyomiVol_1:
                    id = 1;
                    break;
                case R.id.radioByoyomiVol_2:
                    id = 2;
                    break;
                case R.id.radioByoyomiVol_3:
                    id = 3;
                    break;
                default:
                    break;
            }
            // Same swap pattern for the countdown volume, around a single playByoyomiSound call.
            if (id != 0) {
                int shogi_tmp = app.byoyomiVolume;
                app.byoyomiVolume = id;
                app.playByoyomiSound(12, true);
                app.byoyomiVolume = shogi_tmp;
            }
        } else if (group.getId() == R.id.rgBGMVol) {
            RadioGroup rg = (RadioGroup) findViewById(R.id.rgBGMVol);
            int id = 0;
            switch (rg.getCheckedRadioButtonId()) {
                case R.id.radioBGMVol_1:
                    id = 1;
                    break;
                case R.id.radioBGMVol_2:
                    id = 2;
                    break;
                case R.id.radioBGMVol_3:
                    id = 3;
                    break;
                default:
                    break;
            }

            // BGM differs from the other groups. It changes real playback at once, level 0
            // included, and records the level in savedBgmVol so close can undo it; app.bgmVolume
            // is left unchanged.
            savedBgmVol = id;
            app.applyBgmVolume(id);
        } else if (group.getId() == R.id.rgSoundVol) {
            RadioGroup rg = (RadioGroup) findViewById(R.id.rgSoundVol);
            int id = 0;
            switch (rg.getCheckedRadioButtonId()) {
                case R.id.radioSoundVol_1:
                    id = 1;
                    break;
                case R.id.radioSoundVol_2:
                    id = 2;
                    break;
                case R.id.radioSoundVol_3:
                    id = 3;
                    break;
                default:
                    break;
            }
            // Plays the tap sound at the chosen level. onClick's own tap sound for the OK press
            // still uses the committed level.
            if (id != 0) {
                int soundVol = app.soundVolume;
                app.soundVolume = id;
                app.playTapSound(true);
                app.soundVolume = soundVol;
            }
        } else if (group.getId() == R.id.rgSCVoiceVol) {
            RadioGroup rg = (RadioGroup) findViewById(R.id.rgSCVoiceVol);
            int id = 0;
            switch (rg.getCheckedRadioButtonId()) {
                case R.id.radioSCVoiceVol_1:
                    id = 1;
                    break;
                case R.id.radioSCVoiceVol_2:
                    id = 2;
                    break;
                case R.id.radioSCVoiceVol_3:
                    id = 3;
                    break;
                default:
                    break;
            }
            // A fixed voice clip is played as the sample at the chosen level, then the committed
            // level is restored.
            if (id != 0) {
                int soundVol = app.scVoiceVolume;
                app.scVoiceVolume = id;
                app.playVoice("棒銀");
                app.scVoiceVolume = soundVol;
            }
        } else if (group.getId() == R.id.rgOuteSoundType) {
            RadioGroup rg = (RadioGroup) findViewById(R.id.rgOuteSoundType);
            int type = 0;
            switch (rg.getCheckedRadioButtonId()) {
                case R.id.radioOuteSoundType_1:
                    type = 1;
                    break;
                case R.id.radioOuteSoundType_2:
                    type = 2;
                    break;
                default:
                    break;
            }
            // Type 0 plays nothing. Type 1 plays outeSound1 and type 2 plays outeSound2, and
            // outeSoundType is restored afterwards like the volume previews.
            if (type != 0) {
                int oteSoundTmp = app.outeSoundType;
                app.outeSoundType = type;
                if (app.outeSoundType != 0) {
                    app.playSound((app.outeSoundType == 1) ? app.outeSound1 : app.outeSound2,
                            true);
                }
                app.outeSoundType = oteSoundTmp;
            }
        }
    }
}
