/*
 * Static helpers that read the package name and versionName from the Context, the brand and device
 * name from Build, the screen-size class from the configuration, and total memory from the
 * kernel's meminfo file. gaid is the one piece of shared state, and other code writes it.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/** Device and app facts for requests and reports, and the advertising id once it is read. */
public final class DeviceInfo {
    /** Google advertising id; null until GaidSource has read it. */
    public static volatile String gaid;

    private DeviceInfo() {}

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The app's versionName, or "" when it cannot be read. */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be null, so null also falls back to "".
            return version != null ? version : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /** A large or bigger screen counts as a tablet. */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size class (small, normal, large, xlarge). These classes are
        // ordered, so >= LARGE also accepts xlarge.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    /** Total RAM from /proc/meminfo ("MemTotal: N kB"), or 0 when it cannot be read. */
    public static long getPhysicalMemoryBytes() {
        try (BufferedReader in = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.startsWith("MemTotal:")) {
                    // Drops every non-digit and converts from kB: "MemTotal: 3904512 kB" gives
                    // 3904512 * 1024 = 3998220288 bytes.
                    return Long.parseLong(line.replaceAll("\\D", "")) * 1024;
                }
            }
        } catch (Exception e) {
            // reported as 0
        }
        return 0;
    }
}
