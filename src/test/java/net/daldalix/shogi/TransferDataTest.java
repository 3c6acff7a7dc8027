/*
 * Runs TransferData's upload and download against the transfer store of StandInServer. Uploading
 * the app's saved records returns a code, and downloading with that code into cleared preferences
 * restores them. The task's background work runs inline through the overridden AsyncTask executor,
 * and its result reaches the listener when the main looper is idled, so run returns only after the
 * listener has been called. A code the server does not know gives result 1.
 */
package net.daldalix.shogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import net.daldalix.shogi.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Data transfer by code against the stand-in transfer server. */
@RunWith(RobolectricTestRunner.class)
public class TransferDataTest {
	private StandInServer server;
	private ShogiApplication app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.forTests();
		// Running AsyncTask bodies on the calling thread makes execute finish its background work
		// at once, while delivery of the result still waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = ShogiApplication.instance;
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** Runs the transfer and returns {result, code, reply}. */
	private static Object[] run(TransferData task) {
		Object[] out = new Object[3];
		// The operation argument is ignored; result 0 stands for success in both directions below.
		task.setListener((ope, result, code, json) -> {
			out[0] = result;
			out[1] = code;
			out[2] = json;
		});
		task.execute();
		// Idling delivers the posted result; without it every slot of out stays null.
		shadowOf(Looper.getMainLooper()).idle();
		return out;
	}

	@Test
	public void uploadGivesACodeThatRestoresTheRecordsInAFreshApp() {
		SharedPreferences.Editor e = prefs.edit();
		// A spread of keys: counters, the streak and its maximum, per-mode results, a daily flag,
		// and a string, an int and a boolean in the detail list.
		e.putInt("RATING_GAME_COUNT", 12).putInt("RENSHO", 2).putInt("RENSHO_MAX", 5).putInt("TR_COUNT_1", 7);
		Util.putDouble(e, "RATING", 1234.5);
		e.putInt("4_RESULT_WIN_3", 5).putInt("4_RESULT_LOSE_3", 2);
		// The detail list claims 2 entries but only entry 1 is written, so the restore has a
		// missing slot to deal with.
		e.putInt("GAME_RESULT_DETAIL_SIZE", 2).putInt("R0_1", 20261201).putInt("R3_1", 3).putInt("R11_1", 1)
				.putString("R14_1", "10min").putBoolean("R10_1", true);
		e.putBoolean("TR2_" + TsumeResult.getTodayIdx(), true).putInt("SI_CG_A0002", 4).commit();

		// The upload's second value is the transfer code, a String key in server.transfers.
		Object[] up = run(new TransferData(app));
		assertEquals(0, up[0]);
		String code = (String) up[1];
		assertTrue(server.transfers.containsKey(code));

		// Clearing the preferences and the in-memory rating makes the restore visible.
		prefs.edit().clear().commit();
		app.m_nRating = 0;
		Object[] down = run(new TransferData(app, code));
		assertEquals(0, down[0]);
		// The download's third value is the reply JSON, and updateTransferData writes it into the
		// preferences and app.m_nRating, returning 0 on success.
		assertEquals(0, new TransferData(app, code).updateTransferData((String) down[2]));

		assertEquals(1234.5, app.m_nRating, 0);
		assertEquals(1234.5, Util.getDouble(prefs, "RATING", 0), 0);
		assertEquals(12, prefs.getInt("RATING_GAME_COUNT", 0));
		assertEquals(5, prefs.getInt("RENSHO_MAX", 0));
		assertEquals(7, prefs.getInt("TR_COUNT_1", 0));
		assertEquals(2, prefs.getInt("4_RESULT_LOSE_3", 0));
		// The restored list holds only the entry that existed, moved from index 1 to index 0 with
		// all its fields, so its size becomes 1.
		assertEquals(1, prefs.getInt("GAME_RESULT_DETAIL_SIZE", 0));
		assertEquals(20261201, prefs.getInt("R0_0", 0));
		assertEquals("10min", prefs.getString("R14_0", ""));
		assertTrue(prefs.getBoolean("R10_0", false));
		assertTrue(prefs.getBoolean("TR2_" + TsumeResult.getTodayIdx(), false));
		assertEquals(4, prefs.getInt("SI_CG_A0002", 0));
	}

	@Test
	public void aWrongCodeGivesTheServersError() {
		Object[] down = run(new TransferData(app, "NoSuchCode"));
		// An unknown code makes the server answer with an error, which arrives as result 1.
		assertEquals(1, down[0]);
	}
}
