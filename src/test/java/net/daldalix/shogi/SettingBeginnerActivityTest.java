/*
 * Checks the beginner settings screen: its four frames, of which only one shows at a time, the
 * buttons that move between them, and what the screen saves. The MODE extra picks the frame it
 * opens on. Accepting the beginner presets writes preferences and app fields that a fresh app
 * object reads back. Cancel writes nothing and leaves the current settings as they are.
 */
package net.daldalix.shogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingBeginnerActivityTest {

	/**
	 * MODE chooses the first frame: 0 opens on frame 1 and 1 opens on frame 3.
	 */
	private static SettingBeginnerActivity open(int mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingBeginnerActivity.class).putExtra("MODE", mode);
		return Robolectric.buildActivity(SettingBeginnerActivity.class, intent).setup().get();
	}

	/** The one frame shown (1..4), checking that the others are hidden. */
	private static int frame(Activity a) {
		// Stays 0 if no frame is visible, so a blank screen fails the callers' checks.
		int shown = 0;
		int[] ids = {R.id.layoutFrame1, R.id.layoutFrame2, R.id.layoutFrame3, R.id.layoutFrame4};
		for (int i = 0; i < ids.length; i++) {
			if (a.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
				// A second visible frame fails here, because shown is no longer 0.
				assertEquals(0, shown);
				shown = i + 1;
			}
		}
		return shown;
	}

	@Test
	public void modeZeroChangesToTheBeginnerPresets() {
		SettingBeginnerActivity a = open(0);
		assertEquals(1, frame(a));
		a.findViewById(R.id.btnNext).performClick();
		// Next skips frame 2 and goes straight to frame 3.
		assertEquals(3, frame(a));
		a.findViewById(R.id.btnChangeSettings).performClick();
		// Accepting the presets saves them at once, before the screen closes.
		assertEquals(4, frame(a));

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(a);
		// The preset handicap is code 12, which is stored as is rather than as a spinner position.
		assertEquals(12, sp.getInt("GS_TEAI", 0));
		assertTrue(sp.getBoolean("GS_SUGGEST_MODE", false));
		assertTrue(sp.getBoolean("BEGINNER_SETTINGS_OPENED", false));
		// The hint setting reaches the running game model, not just the preferences.
		assertTrue(ShogiApplication.instance.shogi.realtimeHintEnabled);
		// A new app object shows which presets were saved for the next start.
		ShogiApplication next = SettingActivityTest.freshApp();
		assertTrue(next.komaGuide);
		assertTrue(next.realtimeHelpMode);
		assertTrue(next.settingTouched);
		assertEquals(0, next.toryoType);

		a.findViewById(R.id.btnClose2).performClick();
		// Closing after the change reports RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void experiencedClosesFromFrameTwo() {
		SettingBeginnerActivity a = open(0);
		// "Experienced" leads to frame 2, which offers its own close button.
		a.findViewById(R.id.btnExperienced).performClick();
		assertEquals(2, frame(a));
		a.findViewById(R.id.btnClose1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void modeOneCancelKeepsTheSettings() {
		// A value set beforehand, to check that Cancel keeps it.
		ShogiApplication.instance.toryoType = 2;
		SettingBeginnerActivity a = open(1);
		assertEquals(3, frame(a));
		a.findViewById(R.id.btnCancel).performClick();
		assertEquals(4, frame(a));
		// Frame 4 shows a different message after Cancel than after a change.
		assertEquals(a.getString(R.string.ui_setting_beginner_activity_170),
				((TextView) a.findViewById(R.id.txtMess4_0)).getText().toString());
		// Nothing of the presets is written: the handicap key is absent and the app fields keep
		// their values.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(a).contains("GS_TEAI"));
		assertFalse(ShogiApplication.instance.komaGuide);
		assertEquals(2, ShogiApplication.instance.toryoType);
	}
}
