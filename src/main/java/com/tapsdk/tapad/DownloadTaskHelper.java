/*
 * Wraps DownloadManager.start with a listener that passes start and progress on to the callback
 * and turns any unsuccessful end into onCancelled.
 */
package com.tapsdk.tapad;

import android.content.Context;

import java.io.File;

/** Downloads for a screen that follows them through a DownloadCallback; the task id is the tag. */
public final class DownloadTaskHelper {
    private DownloadTaskHelper() {}

    public static String startDownload(Context context, DownloadInfo info, DownloadManager manager, final DownloadCallback callback) {
        // Called before start, so it fires even when the URL is already running and start ignores
        // this listener.
        callback.onReady();
        return manager.start(info.downloadUrl, manager.fileFor(info.fileName), new DownloadListener() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onProgress(int percent) {
                callback.onProgress(percent);
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onComplete(boolean success, File file, Exception e) {
                // Failures and cancels both reach onCancelled, and the exception is not passed on.
                if (success) {
                    callback.onDownloaded(file);
                } else {
                    callback.onCancelled();
                }
            }
        });
    }

    public static boolean isDownloading(Context context, String taskId) {
        return DownloadManager.get(context).isDownloading(taskId);
    }

    public static void pauseDownload(Context context, String taskId) {
        DownloadManager.get(context).pause(taskId);
    }
}
