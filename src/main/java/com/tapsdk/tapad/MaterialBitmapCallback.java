/*
 * Puts a loaded icon bitmap into a remote-views download notification and posts that notification
 * again under the same id.
 */
package com.tapsdk.tapad;

import android.graphics.Bitmap;

import com.tapsdk.tapad.log.TapADLogger;

/** Puts the loaded app icon into the download notification and shows it again. */
public final class MaterialBitmapCallback implements AsyncTasks.ResultCallback<Bitmap> {
    public final DownloadNotification notification;

    public MaterialBitmapCallback(DownloadNotification notification) {
        this.notification = notification;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        DownloadNotification n = notification;
        // Null bitmaps and notifications built without remote views are skipped.
        if (bitmap == null || !n.useRemoteViews) return;
        n.remoteViews.setImageViewBitmap(R.id.iv_icon, bitmap);
        // Posts again only while notificationIds still holds this id, so a notification no longer
        // tracked there is not brought back.
        if (DownloadNotification.notificationIds.containsValue(n.notificationId)) {
            n.notificationManager.notify(n.notificationId, n.builder.build());
        }
    }

    @Override
    public void onFailure(Exception e) {
        // A failed icon load is only logged; the notification keeps its current look.
        TapADLogger.e("DownloadNotification: app icon not loaded", e);
    }
}
