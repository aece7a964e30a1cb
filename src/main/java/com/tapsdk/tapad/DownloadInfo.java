/*
 * An immutable value read by DownloadTaskHelper.startDownload: the URL becomes the task tag and
 * the name selects the target file.
 */
package com.tapsdk.tapad;

/** A file to download: where from, its name and its size in bytes. */
public final class DownloadInfo {
    public final String downloadUrl;
    public final String fileName;
    public final long fileSize;

    public DownloadInfo(String downloadUrl, String fileName, long fileSize) {
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }
}
