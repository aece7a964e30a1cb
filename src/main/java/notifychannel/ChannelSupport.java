/*
 * Builds and configures the download notification channel; neither method registers it, so callers
 * must pass the configured channel to NotificationManager themselves.
 */
package notifychannel;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** The download notifications' channel (API 26+); its id is the one DownloadNotification posts on. */
public final class ChannelSupport {
    private ChannelSupport() {}

    public static NotificationChannel createChannel() {
        return new NotificationChannel("TapAdNotificationChannelID", "Downloads", NotificationManager.IMPORTANCE_HIGH);
    }

    /** Lights on, no sound or vibration, so progress updates stay quiet. */
    public static void configureChannel(NotificationChannel channel) {
        channel.enableLights(true);
        channel.enableVibration(false);
        // A null sound with null attributes turns off the channel's sound.
        channel.setSound(null, null);
    }
}
