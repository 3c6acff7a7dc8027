/*
 * Runs a beginner setup wizard whose four frames are shown one at a time according to the 1-based
 * step field. onCreate records in default preferences that the screen was opened, then starts at
 * frame 1 for mode 0 or frame 3 for any other mode. Each button click changes step and calls
 * showStep, or closes with RESULT_OK. The change-settings button writes fixed values to
 * preferences and to application fields and turns on the realtime hint.
 */
package net.daldalix.shogi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.AppContextHolder;
import unnamed.BaseActivity;
import unnamed.MiscUtils;

public class SettingBeginnerActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Taken from ShogiApplication.instance in onCreate; onClick dereferences it on every click, so
	 * clicks rely on onCreate having run first.
	 */
	public ShogiApplication app = null;
	public int mode;
	/**
	 * Valid values are 1 to 4: showStep shows frame step-1 and reads title messArray[step], which
	 * has five entries.
	 */
	public int step = 1;

	@Override
	public void onClick(View v) {
		// Set before dispatch, so even the close buttons mark the settings as touched.
		app.setSettingTouched(true);

		if (v.getId() == R.id.btnNext) {
			step = 3;
			showStep(0);
		} else if (v.getId() == R.id.btnExperienced) {
			step = 2;
			showStep(0);
		} else if (v.getId() == R.id.btnClose1) {
			setResult(RESULT_OK, new Intent());
			finish();
		} else if (v.getId() == R.id.btnCancel) {
			step = 4;
			showStep(0);
		} else if (v.getId() == R.id.btnChangeSettings) {
			Context context = app.getApplicationContext();

			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Fixed values go to default shared preferences; komaGuide and toryoType are also
			// mirrored into the application fields so the change applies without a reload.
			editor.putInt("GS_TEAI", 12);
			editor.putBoolean("GS_SUGGEST_MODE", true);
			app.komaGuide = true;
			editor.putBoolean("SETTING_KOMA_GUIDE", true);
			app.toryoType = 0;
			editor.putInt("SETTING_TORYO_TYPE", 0);
			// commit writes synchronously, so these values are stored before the help flag and the
			// hint below are updated.
			editor.commit();

			app.realtimeHelpMode = true;
			// The help flag is stored through the editor from MiscUtils, not the
			// default-preferences editor committed above.
			SharedPreferences.Editor helpEditor = MiscUtils.getPreferencesEditor(app);
			helpEditor.putBoolean("REALTIME_HELP_MODE", app.realtimeHelpMode);
			helpEditor.commit();

			Shogi shogi = app.shogi;
			if (shogi != null) {
				// With a game present, the hint is shown at once when available; otherwise only
				// the enable flag is set.
				if (shogi.isRealtimeHintAvailable()) {
					app.shogi.showRealtimeHint(1);
				} else {
					app.shogi.realtimeHintEnabled = true;
				}
			}

			step = 4;
			// Passing 1 skips the mode-1 text override in showStep; reaching step 4 through
			// btnCancel passes 0, so mode 1 gets the alternative message there.
			showStep(1);
		} else if (v.getId() == R.id.btnClose2) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		Log.i("PiyoShogi#SettingBeginnerActivity", "onCreate()");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting_beginner);

		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		Util.setActivitySetting(this, 2, 1);

		// Zero resources turn off the enter animation for this screen.
		overridePendingTransition(0, 0);

		// アプリケーション
		app = ShogiApplication.instance;

		Intent intent = getIntent();
		mode = intent.getIntExtra("MODE", 0);    //ModeA=0(/ModeB=1)
		((Button) findViewById(R.id.btnNext)).setOnClickListener(this);
		((Button) findViewById(R.id.btnExperienced)).setOnClickListener(this);
		((Button) findViewById(R.id.btnClose1)).setOnClickListener(this);
		((Button) findViewById(R.id.btnCancel)).setOnClickListener(this);
		((Button) findViewById(R.id.btnChangeSettings)).setOnClickListener(this);
		((Button) findViewById(R.id.btnClose2)).setOnClickListener(this);

		Context context = app.getApplicationContext();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Records that this screen has been opened at least once.
		editor.putBoolean("BEGINNER_SETTINGS_OPENED", true);
		editor.commit();

		step = (mode == 0) ? 1 : 3;

		showStep(0);
	}

	// 現在のステップの枠だけを表示し、タイトルを切り替える
	public final void showStep(int showMess4) {
		// Frames are listed in step order, so list index i matches step i+1.
		ArrayList<View> viewArray = new ArrayList<>();
		viewArray.add(findViewById(R.id.layoutFrame1));
		viewArray.add(findViewById(R.id.layoutFrame2));
		viewArray.add(findViewById(R.id.layoutFrame3));
		viewArray.add(findViewById(R.id.layoutFrame4));
		for (int i = 0; i < viewArray.size(); i++) {
			// Example: with step 3, only index 2 (layoutFrame3) is VISIBLE and the other three are
			// GONE.
			int status = (i == step - 1) ? View.VISIBLE : View.GONE;
			View view = viewArray.get(i);
			view.setVisibility(status);
		}

		// Index 0 is a placeholder so step can index the array directly; steps 2 and 4 share the
		// same title.
		String[] messArray = {"", AppContextHolder.context.getString(R.string.ios_setting_beginner_title1), AppContextHolder.context.getString(R.string.ios_setting_beginner_title2),
				AppContextHolder.context.getString(R.string.ios_setting_beginner_title3), AppContextHolder.context.getString(R.string.ios_setting_beginner_title2)};
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(messArray[step]);

		// The fourth-frame message is replaced only in step 4, for mode 1, when the caller passes
		// 0.
		if ((step == 4) && (mode == 1) && (showMess4 == 0)) {
			TextView txtMess4_0 = (TextView) findViewById(R.id.txtMess4_0);
			txtMess4_0.setText(AppContextHolder.context.getString(R.string.ui_setting_beginner_activity_170));
		}

		return;
	}
}
