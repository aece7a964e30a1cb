/*
 * Downloads with resume support. Bytes go to a sibling part file that later runs append to, and
 * only a run that ends neither paused nor cancelled renames it onto the target. Another thread
 * stops a run by setting the volatile flags, which are polled once per chunk, and every run ends
 * in exactly one final listener call.
 */
package com.tapsdk.tapad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One download: its id and the state its runs read. A run fetches the URL into "name.part",
 * asking for the rest when a partial file exists, and moves it into place once complete.
 */
public final class FileDownloader {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    public final int id;
    public final String url;
    public final File file;
    /** Who hears the current run. */
    public volatile DownloadListener listener;
    public volatile boolean running;
    /** Set to end the current run; a pause keeps the partial file, a cancel deletes it. */
    public volatile boolean paused;
    public volatile boolean cancelled;

    public FileDownloader(int id, String url, File file) {
        this.id = id;
        this.url = url;
        this.file = file;
    }

    /**
     * Blocks the calling thread for the whole transfer. The url, file and listener arrive as
     * arguments; from downloader it only reads the two flags and writes running.
     */
    public static void runDownload(FileDownloader downloader, String url, File file, DownloadListener listener) {
        File part = new File(file.getPath() + ".part");
        Exception error = null;
        try {
            listener.onStart();
            file.getParentFile().mkdirs();
            // A missing part file has length 0, so a fresh run sends bytes=0-; a 4000-byte part
            // sends bytes=4000-.
            long have = part.length();
            Request request = new Request.Builder().url(url).header("Range", "bytes=" + have + "-").build();
            try (Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code() + " for " + url);
                // A server that ignores the range sends the whole file again.
                if (response.code() != 206) have = 0;
                // Content-Length counts only what is still to come, so 4000 bytes kept plus 6000
                // sent gives a total of 10000. An unknown length gives -1, and no progress is
                // reported.
                long total = body.contentLength() < 0 ? -1 : have + body.contentLength();
                // Appends only when resuming. After a 200 reply have is 0, so the part file is
                // truncated and written afresh.
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part, have > 0)) {
                    byte[] buffer = new byte[8192];
                    // A chunk read after a pause or cancel is never written, so the part file
                    // holds only whole writes.
                    for (int n; (n = in.read(buffer)) > 0 && !downloader.paused && !downloader.cancelled; ) {
                        out.write(buffer, 0, n);
                        have += n;
                        if (total > 0) listener.onProgress((int) (have * 100 / total));
                    }
                }
            }
            if (!downloader.paused && !downloader.cancelled && !part.renameTo(file)) {
                throw new IOException("cannot move " + part + " to " + file);
            }
        } catch (Exception e) {
            error = e;
        }
        // Cleared before reporting, so a listener may start the next run at once.
        downloader.running = false;
        // Cancel outranks both an error and a finished move: the part file is removed, and
        // onComplete gets neither a file nor an error.
        if (downloader.cancelled) {
            part.delete();
            listener.onComplete(false, null, null);
        } else if (error != null) {
            listener.onComplete(false, null, error);
        } else if (downloader.paused) {
            listener.onPaused();
        } else {
            listener.onComplete(true, file, null);
        }
    }
}
