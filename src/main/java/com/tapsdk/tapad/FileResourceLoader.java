/*
 * Glide fetches or reuses its cached copy of the URL, blocking in get(), and Okio streams that
 * copy into the target file. An existing target skips both steps.
 */
package com.tapsdk.tapad;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;

import okio.BufferedSink;
import okio.Okio;

/** Loads a URL's resource into a file unless the file is there already; runs off the main thread. */
public final class FileResourceLoader {
    private FileResourceLoader() {}

    public static void loadFile(Context context, String url, FileCallback callback, File file) {
        try {
            if (!file.exists()) {
                File cached = Glide.with(context).asFile().load(url).submit().get();
                BufferedSink sink = Okio.buffer(Okio.sink(file));
                try {
                    sink.writeAll(Okio.source(cached));
                } finally {
                    sink.close();
                }
            }
            callback.onSuccess(file);
        } catch (Exception e) {
            // Removes a partly written target so that a later call does not take it as complete.
            file.delete();
            callback.onFailure(e);
        }
    }
}
