/*
 * Drives CampaignActivity's registration form against the server returned by
 * StandInServer.forTests(), with AsyncTask work run inline so each request finishes inside the
 * click. Each test types a code, taps Register, idles the main looper and reads the latest alert
 * dialog. It then checks the default shared preferences and the server's registration map. The
 * tests cover a code that is stored, a 15-character code that registers nothing, two server
 * errors, and a code that is accepted without being stored.
 */
package net.daldalix.shogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import net.daldalix.shogi.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The campaign screen against the stand-in campaign server. */
@RunWith(RobolectricTestRunner.class)
public class CampaignActivityTest {
	private StandInServer server;
	private CampaignActivity activity;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.forTests();
		// Runs AsyncTask bodies on the calling thread, so the server answer is already handled
		// when performClick returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(CampaignActivity.class).setup().get();
	}

	/** Types the code, taps Register and returns {title, message} of the dialog shown. */
	private String[] register(String code) {
		((EditText) activity.findViewById(R.id.edtCampaignCD)).setText(code);
		activity.findViewById(R.id.btnRegistration).performClick();
		// Lets the work posted by the click run, including showing the dialog, before the latest
		// dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Index 0 is the trimmed title and index 1 the untrimmed message; each test compares one
		// of them.
		return new String[] {((TextView) d.findViewById(R.id.txtTitle)).getText().toString().trim(),
				((TextView) d.findViewById(R.id.txtMess)).getText().toString()};
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}

	@Test
	public void registersACodeAndShowsItsStatus() {
		String[] dialog = register("SHOGICAMPAIGN001");
		assertEquals(activity.getString(R.string.ios_campaign_register_ok), dialog[0]);
		assertEquals("SHOGICAMPAIGN001", prefs().getString("CAMPAIGN_0_CD", ""));
		// The stored end date must equal element 1 of the server's record for the code, and the
		// stored app key must be the key the server filed the registration under.
		assertEquals(server.campaigns.get("SHOGICAMPAIGN001")[1], prefs().getInt("CAMPAIGN_0_ENDDATE", 0));
		assertEquals("SHOGICAMPAIGN001", server.campaignRegistrations.get(prefs().getInt("CAMPAIGN_0_APPKEY", -1)));
		String note = ((TextView) activity.findViewById(R.id.txtStatusNote)).getText().toString();
		assertTrue(note, note.contains("SHOGICAMPAIGN001") && note.contains(activity.getString(R.string.ios_campaign_status_ok)));
	}

	@Test
	public void refusesACodeOf15Characters() {
		String[] dialog = register("SHOGICAMPAIGN00");
		assertEquals(activity.getString(R.string.ui_campaign_activity_110_2), dialog[1]);
		assertFalse(server.campaignRegistrations.containsValue("SHOGICAMPAIGN00"));
	}

	@Test
	public void showsTheServersErrors() {
		assertEquals(activity.getString(R.string.ui_campaign_activity_159), register("NOSUCHCAMPAIGN00")[1]);
		assertEquals(activity.getString(R.string.ui_campaign_activity_163), register("SHOGICAMPAIGN000")[1]);
		// Neither failed code is stored; the empty default also covers the case where the key is
		// missing.
		assertEquals("", prefs().getString("CAMPAIGN_0_CD", ""));
	}

	@Test
	public void aCampaignOfAnotherTypeIsAcceptedButNotStored() {
		String[] dialog = register("SHOGICAMPAIGN002");
		assertEquals(activity.getString(R.string.ios_campaign_register_ok), dialog[0]);
		assertEquals("", prefs().getString("CAMPAIGN_0_CD", ""));
		// An accepted code of this kind leaves the status note empty as well as the preferences.
		assertEquals("", ((TextView) activity.findViewById(R.id.txtStatusNote)).getText().toString());
	}
}
