/*
 * Checks the settings screen against the preferences and ShogiApplication. It opens with the saved
 * values, OK saves changes so that a fresh app object reads them, and closing or going back throws
 * away changes and previews. The game screen also applies the settings once it gets the result
 * back. Each fresh app is built by hand on the running application's base context and then
 * created, so it reads the same preferences as the next start of the app would.
 */
package net.daldalix.shogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Every test gets a new Robolectric application, so preferences and ShogiApplication fields start
 * from their defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/** A new app object on the same preferences, as at the next start. */
	static ShogiApplication freshApp() {
		ShogiApplication app = new ShogiApplication();
		// attachBaseContext is protected, so it is called through reflection. Without a base
		// context the new object could not reach the preferences.
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
				ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
		// onCreate loads the settings from the preferences into the new object.
		app.onCreate();
		return app;
	}

	private ShogiApplication app;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		app = ShogiApplication.instance;
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * The caller's variable decides T, so findViewById needs no cast at the call site.
	 */
	private static <T extends android.view.View> T view(Activity a, int id) {
		return a.findViewById(id);
	}

	@Test
	public void opensWithTheSavedValues() {
		prefs().edit().putInt("SETTING_KOMA_OTO_VOLUME", 3).putInt("SETTING_KOMA_IMG_TYPE", 4)
				.putBoolean("SETTING_AUTO_SAVE", true).putInt("SETTING_SWIPE_MOVE_COUNT", 5)
				.putInt("SETTING_DARK_MODE", 2).putString("SETTING_SHOGIIO_KEY", "k1").commit();
		// Loads the saved values into an app object before the screen is built.
		freshApp();
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((RadioButton) view(a, R.id.radioKomaOto_3)).isChecked());
		// The saved image type 4 is shown as spinner position 4.
		assertEquals(4, ((Spinner) view(a, R.id.spinnerKomaImgType)).getSelectedItemPosition());
		assertTrue(((CheckBox) view(a, R.id.chkAutoSave)).isChecked());
		assertTrue(((RadioButton) view(a, R.id.radio_swipe_move_count_5)).isChecked());
		assertTrue(((RadioButton) view(a, R.id.radioDarkMode2)).isChecked());
		assertEquals("k1", ((EditText) view(a, R.id.edtShogiioKey)).getText().toString());
	}

	@Test
	public void okSavesTheChangesForTheNextStart() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		view(a, R.id.radioByoyomiVol_0).performClick();
		view(a, R.id.settings_language_ja).performClick();
		view(a, R.id.radioNari_Left).performClick();
		view(a, R.id.radioToryoType2).performClick();
		((CheckBox) view(a, R.id.chkSymbolDisp)).setChecked(false);
		((CheckBox) view(a, R.id.chkStatusBarDisp)).setChecked(false);
		((Spinner) view(a, R.id.spinnerLevelHint)).setSelection(6);
		((EditText) view(a, R.id.edtShogiioKey)).setText("key2");
		view(a, R.id.btnOK).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		// A new app object reads only what OK wrote to the preferences.
		ShogiApplication next = freshApp();
		assertEquals(0, next.byoyomiVolume);
		// The Japanese language button is stored as 2, and the left-side promotion button is
		// stored as 1.
		assertEquals(2, next.language);
		assertEquals(1, next.nariDialogSide);
		assertEquals(2, next.toryoType);
		assertFalse(next.symbolDisp);
		assertFalse(next.m_bStatusBarDisp);
		// Spinner position 6 is saved as hint level 41, so the stored value is not the position.
		assertEquals(41, next.hintLevel);
		assertEquals("key2", next.shogiioKey);
		// The piece sound volume was not touched here, so it keeps its default of 2.
		assertEquals(2, next.komaOtoVolume);
	}

	/** Lines that the board draws (the hint arrow's shaft is one). */
	private static int boardLines(ShogiBoardView board) {
		// An array, so the anonymous Canvas can change the count.
		int[] n = {0};
		// A Canvas whose drawLine only counts calls, so the board's drawing is measured by how
		// many lines it asks for.
		board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
				n[0]++;
			}
		});
		return n[0];
	}

	@Test
	public void theGameScreenAppliesTheSettings() throws Exception {
		ScreenDriver d = ScreenDriver.launch();
		MainActivity m = d.activity;
		m.onBoardMenu(MainActivity.MENU_SETTINGS);
		// Builds the settings screen from the intent that the game screen started, and pauses the
		// game screen first.
		SettingActivity a = d.openStarted(SettingActivity.class);
		// Clicking toggles each checkbox and selects each radio button from its opening state.
		for (int id : new int[] {R.id.radioAutoPlayWait0, R.id.radio_swipe_move_count_5, R.id.radioMessTextBig, R.id.chkToryoBtnDisp,
				R.id.chkStatusBarDisp, R.id.chk_show_recommended_move_arrow, R.id.chkAllGameMattaDisable}) {
			view(a, id).performClick();
		}
		view(a, R.id.btnOK).performClick();
		// Hands the result back and resumes the game screen, which then applies the saved
		// settings.
		d.returnFrom(a);
		assertEquals(View.GONE, m.m_btnResign.getVisibility());
		// The large message text is 18 sp, converted to pixels with the scaled density.
		assertEquals(18 * m.getResources().getDisplayMetrics().scaledDensity, m.m_txtComment.getTextSize(), 0.01f);
		assertTrue(m.m_BoardView.getKeepScreenOn());
		assertTrue((m.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		d.ensureDrawn();
		int lines = boardLines(m.m_BoardView);
		m.showHint(true);
		assertTrue(m.m_Shogi.aiHintResult);
		// The same line count before and after the hint shows that no arrow shaft is drawn with
		// the arrow setting changed.
		assertEquals(lines, boardLines(m.m_BoardView));

		// taking moves back: refused in any game, then in a rated game unless allowed there
		d.move(77, 76);
		d.move(27, 26);
		// Steps the record away from the last position, so the tap below asks to take moves back.
		m.moveRecord(1, 1, false);
		d.tapSquare(2, 7);
		// The refusal leaves the current position at 1 and shows the refusal message.
		assertEquals(1, m.m_Shogi.m_nCur);
		assertEquals(m.getString(R.string.main_matta_refused), m.m_txtMessage.getText().toString());
		app.allGameMattaDisable = false;
		m.m_Shogi.m_bRatingTarget = true;
		d.tapSquare(2, 7);
		// With moves allowed back in general, a rated game still stops at STATUS.PAUSE.
		assertEquals(STATUS.PAUSE, m.m_Shogi.m_nStatus);
		app.rateGameMatta = true;
		d.tapSquare(2, 7);
		// Once rated games allow it too, the taking back happens and is counted.
		assertEquals(1, m.m_Shogi.m_nMattaCount);

		// the record: a fling steps 5 moves, the replay steps at the fastest speed
		m.moveRecord(-1, 1, false);
		d.fling(true);
		// The fling on the changed swipe setting leaves the record at index 3.
		assertEquals(3, m.m_Shogi.m_nCur);
		m.moveRecord(-1, 1, false);
		m.toggleAutoReplay();
		// 1.5 s of looper time for the replay, which is set to a wait of 0.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertEquals(3, m.m_Shogi.m_nCur);
	}

	@Test
	public void closeLeavesTheSettingsAndPutsTheBgmBack() {
		// A saved volume of 2, to check that closing restores it.
		app.bgmVolume = 2;
		app.saveSettings();
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		view(a, R.id.radioBGMVol_0).performClick();
		// Choosing a volume previews it at once, before anything is saved.
		assertEquals(0f, app.bgmCurrentVolume, 0f);
		((CheckBox) view(a, R.id.chkKomaAnim)).setChecked(false);
		view(a, R.id.btn_close_settings).performClick();

		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		// Close puts back the saved volume, VOLUMES[2], and keeps the music playing.
		assertEquals(ShogiApplication.VOLUMES[2], app.bgmCurrentVolume, 0f);
		assertTrue(app.bgmPlaying);
		assertTrue(app.komaAnim);
		// The unchecked piece animation reaches neither the app object nor the preferences.
		assertTrue(freshApp().komaAnim);
	}

	@Test
	public void backFadesOutAPreviewedBgm() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		view(a, R.id.radioBGMVol_3).performClick();
		assertTrue(app.bgmPlaying);
		a.getOnBackPressedDispatcher().onBackPressed();
		assertTrue(a.isFinishing());
		// Lets the fade-out after back finish.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertFalse(app.bgmPlaying);
		assertFalse(app.bgmEnabled);
		assertEquals(0, app.bgmVolume);
		// The previewed volume of 3 is not kept, in memory or for the next start.
		assertEquals(0, freshApp().bgmVolume);
	}

	@Test
	public void aVolumeRadioPreviewsItsSoundAndKeepsTheSetting() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The shadow records each play on the app's sound pool.
		ShadowSoundPool pool = shadowOf(app.soundPool);
		view(a, R.id.radioKomaOto_3).performClick();
		assertEquals(1, pool.getResourcePlaybacks(R.raw.koma_0).size());
		// Radio 3 plays the piece sound once, at a volume of 1.0.
		assertEquals(1.0f, pool.getResourcePlaybacks(R.raw.koma_0).get(0).leftVolume, 0f);
		// The preview leaves the stored volume at 2.
		assertEquals(2, app.komaOtoVolume);
	}
}
