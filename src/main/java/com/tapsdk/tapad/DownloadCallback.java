/*
 * DownloadTaskHelper turns a DownloadListener's calls into these, and it calls onReady before the
 * download is started.
 */
package com.tapsdk.tapad;

import java.io.File;

/**
 * A download as its screen follows it. A pause ends the run without a call; a failed or cancelled
 * download ends with onCancelled.
 */
public interface DownloadCallback {
    void onReady();

    void onStart();

    void onProgress(int percent);

    void onDownloaded(File file);

    void onCancelled();
}
