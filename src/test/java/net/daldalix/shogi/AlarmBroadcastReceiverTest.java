/*
 * Checks that AlarmBroadcastReceiver.onReceive posts exactly one notification, on its channel and
 * with the alarm title, and then schedules the next alarm. The test first cancels the alarm the
 * app armed at start, so any alarm found afterwards can only have been set by the receiver. The
 * trigger time is then held between the moment before the call and one day after it.
 */
package net.daldalix.shogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmBroadcastReceiverTest {

	@Test
	public void postsTheNoticeAndArmsTheNextDay() {
		Context context = RuntimeEnvironment.getApplication();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// the app armed it at start: take it away to see the receiver arm it again
		am.cancel(PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmBroadcastReceiver.class),
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
		ShadowAlarmManager alarms = shadowOf(am);
		// With the app's own alarm cancelled nothing is scheduled, so the later peek can only find
		// the alarm the receiver set.
		assertNull(alarms.peekNextScheduledAlarm());
		// Read before onReceive so it gives a lower bound on the trigger time: a trigger at before
		// + 1 ms passes, one at before fails.
		long before = System.currentTimeMillis();

		new AlarmBroadcastReceiver().onReceive(context, new Intent(context, AlarmBroadcastReceiver.class));

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		Notification n = shadowOf(nm).getNotification(AlarmBroadcastReceiver.NOTIFICATION_ID);
		assertEquals(AlarmBroadcastReceiver.CHANNEL_ID, n.getChannelId());
		assertEquals(context.getString(R.string.alarm_title), shadowOf(n).getContentTitle());
		ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
		assertTrue(next.getTriggerAtMs() > before);
		// 24 * 3600 * 1000L is 86,400,000 ms, one day; the L suffix keeps the product in long
		// arithmetic.
		assertTrue(next.getTriggerAtMs() <= before + 24 * 3600 * 1000L);
	}
}
