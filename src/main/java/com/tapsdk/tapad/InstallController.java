/*
 * Starts a translucent stub activity that installs or opens an APK, allowing at most one launch
 * per 500 ms across all instances. startInstallActivity picks an application context and lets the
 * registered navigation handler act first. It then starts the stub activity in a new task. Any
 * throwable along that path is logged, and it is reported as an "open_container_fail" event when
 * ad data is present.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Install_or_OpenApp_Translucent_Activity;

import java.io.File;
import java.util.HashMap;

public final class InstallController {

    /**
     * Static, so the debounce spans every instance. It holds elapsedRealtime, which is monotonic
     * and unaffected by wall-clock changes.
     */
    public static long lastLaunchTime;

    public final Context context;
    public final DownloadInfo2 adData;
    public final AdType adType;
    public final File apkFile;

    public InstallController(Activity context, File apkFile) {
        this.context = context;
        this.apkFile = apkFile;
        // With no ad data, launch failures are only logged and never reported.
        this.adData = null;
        this.adType = AdType.InterstitialAd;
    }

    public InstallController(Context context, File apkFile, AdInfo adInfo, AdType adType) {
        this.context = context;
        this.apkFile = apkFile;
        // Ad info is converted only when present, and a null adType falls back to InterstitialAd.
        this.adData = adInfo != null ? DownloadInfo2.from(adInfo, adType) : null;
        this.adType = adType != null ? adType : AdType.InterstitialAd;
    }

    public final void startInstallActivity() {
        final long now = SystemClock.elapsedRealtime();
        // Example: last launch at 10,000 ms; a call at 10,400 gives 400 ≤ 500 and returns, while a
        // call at 10,501 proceeds.
        if (now - lastLaunchTime <= 500) {
            return;
        }
        // Recorded before the context and launch steps, so even a call that then returns early or
        // fails blocks the next 500 ms.
        lastLaunchTime = now;

        // The global holder's context wins; the constructor's context is only a fallback, and both
        // are reduced to their application context.
        final Context appContext = AppContextHolder.context != null
                ? AppContextHolder.context.getApplicationContext()
                : (context == null ? null : context.getApplicationContext());

        if (appContext == null) {
            return;
        }

        try {
            // Runs inside the same try as the launch, so an exception here skips the activity
            // start and is reported like a launch failure.
            performInstallNavigation(appContext);
            final Intent intent = Stub_Install_or_OpenApp_Translucent_Activity.newIntent(appContext, apkFile, adData, adType);
            // Required because the activity is started from an application context rather than an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } catch (Throwable e) {
            TapADLogger.e("InstallController: Failed to start install activity: " + e.getMessage());
            reportInstallError(e.getMessage());
        }
    }

    private void performInstallNavigation(Context appContext) {
        if (NavigationHelper.handler != null) {
            final HashMap<String, Object> params = new HashMap<>();
            params.put("intermediate_page_required", 1);
            params.put("src", "install");
            NavigationHelper.handler.handleNavigationIfEligible(appContext, params);
        }
    }

    private void reportInstallError(String errorMessage) {
        if (adData != null) {
            // Code 0 and the "install_controller" source identify this failure; a null message
            // becomes "unknown".
            InstallEventReporter.report(
                    adData,
                    adType,
                    0,
                    errorMessage != null ? errorMessage : "unknown",
                    "open_container_fail",
                    null,
                    null,
                    false,
                    "install_controller"
            );
        }
    }
}
