/*
 * Context helpers: findActivity unwraps wrappers down to an Activity, and isActivityUnavailable
 * tells whether an activity can no longer be used.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ActivityUtils {
    private ActivityUtils() {}

    /** The activity behind a context, unwrapping context wrappers; null for none. */
    public static Activity findActivity(Context context) {
        // Stops at the first Activity, or at a context that is not a ContextWrapper; a null
        // context returns null at once.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * True for null, finishing or destroyed.
     */
    public static boolean isActivityUnavailable(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
