package net.daldalix.shogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import net.daldalix.shogi.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.RankingListener;
import unnamed.RankingRequestTask;

/** Joining and leaving the ranking from the settings, through RankingRequestTask, against the stand-in ranking server. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.forTests();
		// Runs each AsyncTask on the calling thread, so a request has reached the server before
		// the next line runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Gives every media player a 1000 ms length, so the screens' sounds can be prepared under
		// Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Leaves the ranking under the id, as the settings do, and returns the server's result. */
	private static int leave(String id) {
		// -2 remains only if the listener was never called.
		int[] out = {-2};
		RankingRequestTask task = new RankingRequestTask(9, 0, 1, id);
		// Keeps only the result code and ignores the ranking, total and user id that the listener
		// also receives.
		task.mListener = (RankingListener) (result, ranking, total, userId) -> out[0] = result;
		task.execute();
		// Runs what the task posted to the main looper, so the listener has been called before
		// out[0] is read.
		shadowOf(Looper.getMainLooper()).idle();
		return out[0];
	}

	private static void saveJoinRanking(boolean join) {
		// setup() takes the screen through create, start and resume, so the checkbox already shows
		// the saved value before it is changed.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		((CheckBox) settings.findViewById(R.id.chkJoinRanking)).setChecked(join);
		settings.findViewById(R.id.btnOK).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void joiningInTheSettingsARatedGameAndLeavingReachTheServer() {
		ShogiApplication app = ShogiApplication.instance;
		app.m_nRating = 1600;
		saveJoinRanking(true);
		String id = PreferenceManager.getDefaultSharedPreferences(app).getString("RANKING_ID", "");
		// The id is the one that the join stored in the preferences, and the server keeps the
		// rating of 1600 under it.
		assertEquals(Integer.valueOf(1600), server.ranking.get(id));

		app.addRating(12.5);
		// The rating of 1612.5 reaches the server as the whole number 1612.
		assertEquals(Integer.valueOf(1612), server.ranking.get(id));

		saveJoinRanking(false);
		// The default "?" tells a removed key from a key that is kept with an empty value. Leaving
		// keeps the key and empties it.
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("RANKING_ID", "?"));
		assertFalse(server.ranking.containsKey(id));
		// A second leave for an id that is no longer in the table still gets the result 1.
		assertEquals(1, leave(id));
	}
}
