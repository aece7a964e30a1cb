/*
 * Binds an ad to the activity and listener that act on it, and takes the advertised package from
 * the ad's app info. currentStatus only ever answers INSTALLED or NOT_DOWNLOADED, by asking
 * PackageInstallChecker.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Context;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * Where an app-download ad stands on this device. The download states belong to the downloader;
 * this side tells an installed app from one not downloaded.
 */
public final class AdState {
    /** In the order BrowserAdListener maps to actions. */
    public enum Status {
        NOT_DOWNLOADED,
        DOWNLOADING,
        WAITING,
        PAUSED,
        DOWNLOADED,
        FAILED,
        INSTALLED
    }

    public final Context context;
    public final AdActionListener listener;
    public final AdInfo adInfo;
    /** The advertised app's package name. */
    public final String packageName;

    public AdState(Activity activity, AdActionListener listener, AdInfo adInfo) {
        this.context = activity;
        this.listener = listener;
        this.adInfo = adInfo;
        // adInfo must not be null; an ad without app info gets a null package and is never
        // available.
        this.packageName = adInfo.appInfo != null ? adInfo.appInfo.packageName : null;
    }

    /** Whether the ad has an app to act on. */
    public boolean isAvailable() {
        return context != null && packageName != null && !packageName.isEmpty();
    }

    public Status currentStatus() {
        // The install check runs only when isAvailable holds, so a null context or an empty
        // package reads as NOT_DOWNLOADED.
        return isAvailable() && PackageInstallChecker.isInstalled(context, packageName) ? Status.INSTALLED : Status.NOT_DOWNLOADED;
    }
}
