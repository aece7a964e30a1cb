/*
 * Holds an optional host handler, static and volatile so that a handler installed from any thread
 * is seen by the thread that opens the installer.
 */
package com.tapsdk.tapad;

import android.content.Context;

import java.util.HashMap;

/** A host's page shown before the installer opens; none unless the host sets one. */
public final class NavigationHelper {
    public interface NavigationHandler {
        void handleNavigationIfEligible(Context context, HashMap<String, Object> params);
    }

    public static volatile NavigationHandler handler;

    private NavigationHelper() {}
}
