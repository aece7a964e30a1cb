/*
 * Passes the context and package name straight to PackageInstallChecker.isInstalled.
 */
package com.tapsdk.tapad;

import android.content.Context;

/** Whether a downloaded app has been installed. */
public final class AdStatusChecker {
    private AdStatusChecker() {}

    public static boolean check(Context context, String packageName) {
        return PackageInstallChecker.isInstalled(context, packageName);
    }
}
