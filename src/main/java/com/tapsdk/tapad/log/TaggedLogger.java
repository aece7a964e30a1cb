/*
 * Logs a warning whose text is the message followed directly by the throwable's simple class name.
 */
package com.tapsdk.tapad.log;

import android.util.Log;

/** A warning under the caller's tag that names the throwable's type. */
public final class TaggedLogger {
    private TaggedLogger() {}

    public static void w(String msg, String tag, Throwable t) {
        // No separator is added and no stack trace is logged; for example, w("load failed: ",
        // "Tag", new IOException()) logs "load failed: IOException".
        Log.w(tag, msg + t.getClass().getSimpleName());
    }
}
