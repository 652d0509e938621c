package common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;

import androidx.annotation.RequiresApi;

/**
 * The API 26 notification-channel calls of BackgroundService, outlined by the shrinker: one
 * high-importance channel, named by its id, with lights in the notification's colour, vibration,
 * and full content on the lock screen (as the service's notification is set up).
 */
@RequiresApi(26)
public final class ChannelHelper {

    private ChannelHelper() {
    }

    /** Nothing has to happen before the channel is built; kept for the service's call. */
    public static void prepareChannels() {
    }

    public static NotificationChannel createChannel(String channelId) {
        return new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void enableLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void setLightColor(NotificationChannel channel) {
        channel.setLightColor(Color.parseColor("#6170ff"));
    }

    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void setLockscreenVisibility(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }
}
