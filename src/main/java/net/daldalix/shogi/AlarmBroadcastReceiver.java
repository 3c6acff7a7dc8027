/*
 * Each received alarm posts one notification that opens the app when tapped, then calls
 * Util.setAlarmManager so that the following alarm is armed.
 */
package net.daldalix.shogi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The daily kifu-relay alarm that Util.setAlarmManager arms: posts the day's notice and arms the
 * next day's alarm.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

	private static final String LOG_TAG = "Shogi#AlarmBroadcastReceiver";
	public static final String CHANNEL_ID = "kif_chukei";
	public static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Logs -1 when the intent carries no ALARM_ID extra.
		Logger.d(LOG_TAG, "onReceive() ALARM_ID:" + intent.getIntExtra("ALARM_ID", -1));
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a notification must name a channel; re-creating a channel with an existing
		// ID keeps the user's settings for it.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(NotificationChannelFactory.create(CHANNEL_ID,
					context.getString(R.string.alarm_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// タップでアプリを開く
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// getLaunchIntentForPackage can return null, and then the notification has no tap action.
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
		}
		builder.setSmallIcon(R.drawable.k1_000)
				.setContentTitle(context.getString(R.string.alarm_title))
				.setContentText(context.getString(R.string.alarm_text))
				.setAutoCancel(true);
		// A fixed ID makes each day's notice replace an earlier one that is still shown, rather
		// than stacking.
		nm.notify(NOTIFICATION_ID, builder.build());

		// 翌日のアラームを設定
		Util.setAlarmManager(context);
	}
}
