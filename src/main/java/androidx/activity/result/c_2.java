package androidx.activity.result;

import android.util.Log;

import com.tapsdk.tapad.log.TapADLogger;

/** Log helpers that the module's files call under this name. */
public final class c_2 {
    private c_2() {}

    public static void v(String msg, Throwable t) {
        TapADLogger.e(msg, t);
    }

    public static void w(String msg, String tag, Throwable t) {
        Log.w(tag, msg + t.getClass().getSimpleName());
    }
}
