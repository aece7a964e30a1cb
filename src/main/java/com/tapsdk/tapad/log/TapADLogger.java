/*
 * Sends debug and error lines under the one tag "TapAD".
 */
package com.tapsdk.tapad.log;

import android.util.Log;

/** The ad module's log. */
public final class TapADLogger {
    private static final String TAG = "TapAD";

    private TapADLogger() {}

    public static void d(String msg) {
        // String.valueOf turns a null message into "null" before logging.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
