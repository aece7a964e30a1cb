/*
 * get makes a single process-wide instance with double-checked locking on the volatile field, and
 * that instance keeps one FileDownloader per URL in a lock-guarded map. start creates or reuses an
 * entry, resets its flags and hands a TaskRunnable to the IO pool. pause and cancel only set
 * flags, and resume restarts an entry with its stored file and listener.
 */
package com.tapsdk.tapad;

import android.content.Context;

import com.tapsdk.tapad.internal.ApkNotificationReceiver;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.io.File;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The module's downloads, one per URL. A download's tag is its URL; a paused one stays known so
 * that it resumes where it stopped.
 */
public final class DownloadManager {
    public static volatile DownloadManager instance;

    public final Context context;
    public final Map<String, FileDownloader> downloads = new HashMap<>();

    public DownloadManager(Context context) {
        this.context = context.getApplicationContext();
        ApkNotificationReceiver.register(this.context);
    }

    public static DownloadManager get(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    // The application context is kept, so no activity is held for the process's
                    // lifetime.
                    instance = new DownloadManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The download of an app-download ad's app, as its click starts it: a notification follows the
     * download, and the installer starts once the file is complete. Answers the download's tag.
     */
    public static String downloadApp(Context context, AdInfo adInfo, AdType adType) {
        DownloadManager manager = get(context);
        DownloadNotification notification = new DownloadNotification(context, adInfo);
        notification.initNotification();
        // The app's download URL is also the tag, and the target file is the package name plus
        // ".apk" in fileFor's folder.
        return manager.start(adInfo.appInfo.downloadUrl, manager.fileFor(adInfo.appInfo.packageName + ".apk"),
                new NotificationListener(notification, adType));
    }

    public File fileFor(String fileName) {
        // All downloads go in tapad_download under the app's private files dir; fileFor("a.apk")
        // gives <filesDir>/tapad_download/a.apk.
        return new File(context.getFilesDir(), "tapad_download/" + fileName);
    }

    /** Starts the download of url into file, or resumes it; a running one goes on as it is. */
    public String start(String url, File file, DownloadListener listener) {
        final FileDownloader downloader;
        synchronized (downloads) {
            FileDownloader known = downloads.get(url);
            if (known == null) {
                // The id is the map size plus one at creation. Nothing in this class removes
                // entries, so ids run 1, 2, 3 in order of first start.
                known = new FileDownloader(downloads.size() + 1, url, file);
                downloads.put(url, known);
            }
            downloader = known;
            // A run that is already going keeps its own listener, and the listener passed here
            // gets no calls.
            if (downloader.running) return url;
            downloader.running = true;
            downloader.paused = false;
            // Flags left by an earlier pause or cancel are cleared under the lock, so they do not
            // carry over into the new run.
            downloader.cancelled = false;
            downloader.listener = listener;
        }
        // Uses the entry's stored file, not the file argument, so a second start of the same URL
        // with another file still writes to the first file.
        ThreadPools.executeIo(new TaskRunnable(downloader, url, downloader.file, listener, 0));
        return url;
    }

    /** Resumes a known download with the listener of its last run; false for an unknown tag. */
    public boolean resume(String tag) {
        FileDownloader downloader = find(tag);
        if (downloader == null) return false;
        start(downloader.url, downloader.file, downloader.listener);
        return true;
    }

    public void pause(String tag) {
        FileDownloader downloader = find(tag);
        // Only a running download is marked; an idle download or an unknown tag changes nothing.
        if (downloader != null && downloader.running) downloader.paused = true;
    }

    public void cancel(String tag) {
        FileDownloader downloader = find(tag);
        // Unlike pause, this marks the entry even when it is idle; the next start clears the mark.
        if (downloader != null) downloader.cancelled = true;
    }

    public boolean isDownloading(String tag) {
        FileDownloader downloader = find(tag);
        // Once a pause is requested, the download reads as not downloading, even before its run
        // ends.
        return downloader != null && downloader.running && !downloader.paused;
    }

    private FileDownloader find(String tag) {
        synchronized (downloads) {
            // A null tag returns null. The lock is needed because start fills the HashMap while
            // listeners call find from other threads.
            return tag != null ? downloads.get(tag) : null;
        }
    }

    /** Follows an app download with its notification and starts the installer at the end. */
    public static final class NotificationListener implements DownloadListener {
        public final DownloadNotification notification;
        public final AdType adType;

        public NotificationListener(DownloadNotification notification, AdType adType) {
            this.notification = notification;
            this.adType = adType;
        }

        @Override
        public void onStart() {
            String tag = notification.adInfo.appInfo.downloadUrl;
            // Looks up the entry by the download URL, which is the tag start used, to give the
            // notification its id.
            notification.showDownloadingNotification(get(notification.context).find(tag).id, tag);
        }

        @Override
        public void onProgress(int percent) {
        }

        /** A paused download shows as interrupted, with its resume button. */
        @Override
        public void onPaused() {
            notification.onDownloadComplete(false, null, new InterruptedIOException("paused"));
        }

        @Override
        public void onComplete(boolean success, File file, Exception e) {
            notification.onDownloadComplete(success, file, e);
            if (success) {
                new InstallController(notification.context, file, notification.adInfo, adType).startInstallActivity();
            }
        }
    }
}
