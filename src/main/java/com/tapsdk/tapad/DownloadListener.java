/*
 * DownloadManager gives one of these to each run. NotificationListener and DownloadTaskHelper's
 * anonymous listener implement it, and each run ends in onPaused or onComplete.
 */
package com.tapsdk.tapad;

import java.io.File;

/** What FileDownloader reports of one run of a download, on the thread that runs it. */
public interface DownloadListener {
    void onStart();

    void onProgress(int percent);

    /** The run stopped on a pause; the partial file is kept for a resume. */
    void onPaused();

    /** The run ended with the file, or without it: failed (e) or cancelled (null e). */
    void onComplete(boolean success, File file, Exception e);
}
