/*
 * Asks the package manager for the package and records each one it finds in the shared
 * InstalledPackages set; this code only adds to that set and never removes.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether an app is installed; the ones found are kept in InstalledPackages. */
public final class PackageInstallChecker {
    private PackageInstallChecker() {}

    public static boolean isInstalled(Context context, String packageName) {
        // Null inputs count as not installed, without a query.
        if (context == null || packageName == null) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // Reached only when getPackageInfo succeeded.
        InstalledPackages.Holder.INSTANCE.packageNames.add(packageName);
        return true;
    }
}
