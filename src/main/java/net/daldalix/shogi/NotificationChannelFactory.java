/*
 * Builds a NotificationChannel from an id, a display name and an importance level in one static
 * call.
 */
package net.daldalix.shogi;

import android.app.NotificationChannel;

public final class NotificationChannelFactory {
    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
