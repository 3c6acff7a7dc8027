package net.daldalix.shogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

/** Leaving the ranking from the settings, through RankingRequestTask, against the stand-in ranking server. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.forTests();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Joins with the rating and returns {result, ranking, total, id}. */
	private static Object[] join(String id, int rating) {
		Object[] out = new Object[4];
		RankingRequestTask task = new RankingRequestTask(0, rating, 1, id);
		task.mListener = (RankingListener) (result, ranking, total, userId) -> {
			out[0] = result;
			out[1] = ranking;
			out[2] = total;
			out[3] = userId;
		};
		task.execute();
		shadowOf(Looper.getMainLooper()).idle();
		return out;
	}

	@Test
	public void leavingTheRankingInTheSettingsClearsTheIdAndTellsTheServer() {
		String id = (String) join("", 1600)[3];
		assertTrue(server.ranking.containsKey(id));
		ShogiApplication.instance.joinRanking = 1;
		PreferenceManager.getDefaultSharedPreferences(ShogiApplication.instance).edit().putString("RANKING_ID", id).commit();

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		((CheckBox) settings.findViewById(R.id.chkJoinRanking)).setChecked(false);
		settings.findViewById(R.id.btnOK).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("", PreferenceManager.getDefaultSharedPreferences(settings).getString("RANKING_ID", "?"));
		assertFalse(server.ranking.containsKey(id));
	}
}
