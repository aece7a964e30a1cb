/*
 * Entry point of the module. init stores the first config and wires it into shared singletons: the
 * HTTP client's base URL, the loss notice URL, the browser user agent and the analytics provider.
 * createAdNative and reportUserActions read the stored config, so init must run before them for it
 * to be set.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.webkit.WebSettings;

import java.util.List;

/**
 * The ad module's start: a game sets the module up once from its config, then asks for the ad
 * loader of an activity.
 */
public final class TapAdManager {
    public static final String SDK_VERSION = "1.0.0";

    /**
     * Volatile, so a config written under init's lock is seen by threads that read it through
     * getConfig or createAdNative without that lock.
     */
    private static volatile TapAdConfig config;

    private TapAdManager() {}

    /** Sets the module up; later calls keep the first config. */
    public static synchronized void init(Context context, TapAdConfig tapAdConfig) {
        Context appContext = context.getApplicationContext();
        AppContextHolder.context = appContext;
        // Lifecycle telemetry starts with the module (once), and a pending install of an earlier
        // run is looked for.
        synchronized (LifecycleEnvTracker.class) {
            // Locking on the tracker class creates the instance at most once, though init is
            // called on it on every init call.
            if (LifecycleEnvTracker.instance == null) LifecycleEnvTracker.instance = new LifecycleEnvTracker();
        }
        // Lifecycle init and the install restore run on every call, before the check for an
        // existing config.
        LifecycleEnvTracker.instance.init(appContext);
        InstallTracker.scheduleRestore(appContext);
        // A second call returns here, so its config is ignored.
        if (config != null) return;
        config = tapAdConfig;
        AdHttpClientProvider.Holder.INSTANCE.setBaseUrl(tapAdConfig.mBaseUrl);
        // For example, a base URL ending in /api gives a loss notice URL ending in
        // /api/notice/loss.
        SdkEnv.Holder.INSTANCE.monitorSettings.lossNoticeUrl = tapAdConfig.mBaseUrl + "/notice/loss";
        // A failed user agent lookup is logged and leaves the stored agent unchanged; setup goes
        // on.
        try {
            UserAgentStore.Holder.INSTANCE.browserUserAgent = WebSettings.getDefaultUserAgent(appContext);
        } catch (Exception e) {
            com.tapsdk.tapad.log.TapADLogger.e("TapAdManager: no browser user agent", e);
        }
        CompassSdkFactory.serverUrl = tapAdConfig.mBaseUrl;
        // When the remote config lacks them, the allowed event list falls back to null and the
        // flush limit to 10.
        EventTracker.getInstance().provider = new CompassAnalyticsProvider(appContext, String.valueOf(tapAdConfig.mMediaId),
                (List<String>) RemoteConfig.get("compass_allowed_events", List.class, null),
                (Integer) RemoteConfig.get("compass_flush_limit", Integer.class, 10), tapAdConfig.mIsDebug);
    }

    /** The ad loader of an activity (or any context); without a start its loads fail with 100004. */
    public static TapAdNative createAdNative(Context context) {
        return new TapAdNativeImpl(context, config);
    }

    public static TapAdConfig getConfig() {
        return config;
    }

    /** Hears the answer to a user action report, on the main thread. */
    public interface ReportCallback extends ThreadPools.ThreadPoolCallback<ReportResult> {
    }

    /** Reports the player's actions with the device and app to the ad service; call after init. */
    public static void reportUserActions(UserAction[] userActions, ReportCallback callback) {
        // Before init, config is null and is passed on as it is.
        new DeviceReportBuilder().submitReport(userActions, config, callback);
    }
}
