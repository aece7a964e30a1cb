/*
 * The field is volatile, so a context set on one thread is seen on the others.
 */
package com.tapsdk.tapad;

import android.content.Context;

/** The application context, set once by the ad module's start. */
public final class AppContextHolder {
    public static volatile Context context;

    private AppContextHolder() {}
}
