/*
 * Sends analytics events through the Compass instance returned by CompassSdkFactory. The
 * constructor normalises the allow-list and the flush limit, builds a DeviceInfoCollector and then
 * initialises Compass once. The user id for that initialisation comes from a lazily created
 * InstallIdProvider singleton. trackEvent silently drops an event when Compass is not initialised
 * or when the name falls outside a non-empty allow-list, and records every other event under a
 * lock on the shared recorder. Errors from recording and from the Compass init call are logged
 * rather than thrown.
 */
package com.tapsdk.tapad;

import android.content.Context;

import com.tapsdk.tapad.log.TapADLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Compass-based implementation of AnalyticsProvider.
 */
public final class CompassAnalyticsProvider implements AnalyticsProvider {

    public final CompassSdk compass;
    public final Context appContext;
    public final String appId;
    public final String projectId;
    public final Set<String> allowedEvents;
    public final int flushLimit;
    public final DeviceInfoCollector deviceInfo;
    public final boolean isDebug;

    public CompassAnalyticsProvider(Context context, String appId, List<String> allowedEvents,
                             int flushLimit, boolean isDebug) {
        this.appContext = context.getApplicationContext();
        this.compass = CompassSdkFactory.getCompass();
        this.appId = appId;
        this.projectId = "<COMPASS_PROJECT_ID>";
        // A null or empty list gives an empty set, which trackEvent treats as allowing every
        // event. Otherwise the names are copied, so later changes to the caller's list have no
        // effect.
        this.allowedEvents = (allowedEvents == null || allowedEvents.isEmpty())
                ? Collections.<String>emptySet()
                : Collections.unmodifiableSet(new HashSet<>(allowedEvents));
        // A zero or negative limit becomes 1 (for example 0 -> 1), so Compass is never configured
        // with a non-positive flush limit.
        this.flushLimit = flushLimit > 0 ? flushLimit : 1;

        this.isDebug = isDebug;
        this.deviceInfo = new DeviceInfoCollector(this.appContext);
        initCompass();
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> properties) {
        if (eventName == null || eventName.isEmpty()) {
            return;
        }
        try {
            if (!compass.isInitialized()) {
                return;
            }

            if (!allowedEvents.isEmpty() && !allowedEvents.contains(eventName)) {
                return;
            }

            if (!compass.isInitialized()) {
                throw new IllegalStateException("Compass.init must be called before accessing events");
            }
            CompassEvents.Recorder recorder = compass.events.recorder;
            // Locking the recorder makes concurrent trackEvent calls record one at a time.
            synchronized (recorder) {
                recorder.record(eventName, properties);
            }
        } catch (Throwable t) {
            TapADLogger.e("CompassAnalyticsProvider: trackEvent error", t);
        }
    }

    /**
     * Returns at once if Compass already reports itself initialised, so repeat calls leave it
     * untouched.
     */
    public void initCompass() {
        if (compass.isInitialized()) {
            return;
        }

        Context deviceContext = deviceInfo.context;
        String installId;
        // With no context no InstallIdProvider can be built, so the uid falls back to empty.
        if (deviceContext == null) {
            installId = "";
        } else {
            // Double-checked creation of the shared InstallIdProvider, so racing callers end up
            // using a single instance.
            if (InstallIdProvider.instance == null) {
                synchronized (InstallIdProvider.class) {
                    if (InstallIdProvider.instance == null) {
                        InstallIdProvider.instance = new InstallIdProvider(deviceContext);
                    }
                }
            }
            installId = InstallIdProvider.instance.getInstallId();
        }

        try {
            EventConfig config = createConfig();

            config.uidType = 1;
            config.uid = installId;

            compass.init(config);

            compass.isInitialized();
        } catch (Throwable t) {
            TapADLogger.e("CompassAnalyticsProvider: Failed to initialize with installId", t);
        }
    }

    public EventConfig createConfig() {
        HashMap<String, String> crashSegments = new HashMap<>();
        try {
            // The crash segments normally hold the collected device info. If collection throws,
            // they hold only an SDK version string and the app package name.
            crashSegments.putAll(deviceInfo.collect());
        } catch (Throwable t) {
            TapADLogger.e("CompassAnalyticsProvider: Failed to collect device info for crash segments", t);
            crashSegments.put("sdk_version", "4.2.3.2");
            crashSegments.put("app_package", appContext.getPackageName());
        }

        // withDefaults() runs first, so the debug flag, flush limit, crash segments and the two
        // enabled flags set below override whatever it chose.
        EventConfig config = new EventConfig(appContext, projectId, appId).withDefaults();
        config.debug = isDebug;
        synchronized (config) {
        }
        config.backgroundEventsEnabled = true;
        config.flushLimit = flushLimit;
        config.customCrashSegment = crashSegments;
        config.crashReportsEnabled = true;

        return config;
    }
}
