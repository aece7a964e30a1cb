/*
 * A TimerTask whose constructor fixes the notification id and whose run posts the prepared
 * Notification through the download notification's manager. It posts only while that id is still
 * among the values of DownloadNotification.notificationIds.
 */
package com.tapsdk.tapad;

import android.app.Notification;

import java.util.TimerTask;

/**
 * Posts a download notification's update under the id it had when scheduled, unless that
 * notification was cancelled or replaced in the meantime.
 */
public final class DelayedNotifyTask extends TimerTask {
    public final DownloadNotification notification;
    public final Notification update;
    public final int notificationId;

    public DelayedNotifyTask(DownloadNotification notification, Notification update) {
        this.notification = notification;
        this.update = update;
        // Read now, so a later change to the notification's id cannot redirect this update.
        this.notificationId = notification.notificationId;
    }

    @Override
    public void run() {
        if (DownloadNotification.notificationIds.containsValue(notificationId)) {
            notification.notificationManager.notify(notificationId, update);
        }
    }
}
