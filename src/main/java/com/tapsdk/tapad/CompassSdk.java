/*
 * The process-wide analytics client. init wires an EventSender from the config, a TrackingStore
 * fed by it and the event recorder. It then schedules a FlushTask on a single TapAd-Compass thread
 * and, when crash reports are on, installs a handler that records crashes before the previous
 * handler runs.
 */
package com.tapsdk.tapad;

import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The analytics client: records events, queues them as requests and sends them to the
 * analytics server; with crash reports on, uncaught exceptions are sent as crash events.
 */
public final class CompassSdk {
    private static final CompassSdk INSTANCE = new CompassSdk();

    public CompassEvents events;
    public EventConfig config;
    public EventSender sender;
    public TrackingStore trackingStore;
    public volatile boolean debugEnabled;
    private ScheduledExecutorService timer;

    public static CompassSdk getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isInitialized() {
        // events is assigned last in init, so a true result means sender and trackingStore are set
        // too.
        return events != null;
    }

    public synchronized void init(EventConfig config) {
        // Later calls are ignored, so a second config never takes effect.
        if (isInitialized()) return;
        this.config = config;
        this.debugEnabled = config.debug;
        EventSender sender = new EventSender();
        sender.appKey = config.projectId;
        sender.context = config.context;
        sender.serverUrl = config.serverUrl;
        sender.store = new EventStore(config.context);
        sender.sdk = this;
        sender.requestHelper = new RequestHelper(config.uid);
        sender.headers = new HashMap<>();
        sender.segmentationBuilder = new SegmentationBuilder(config.customCrashSegment);
        // All of the sender's fields are set before validateConfig runs.
        sender.validateConfig();
        this.sender = sender;
        this.trackingStore = new TrackingStore(sender);
        this.events = new CompassEvents(this);
        timer = Executors.newSingleThreadScheduledExecutor(r -> ThreadPools.newThread("TapAd-Compass", true, r));
        // The first flush comes one interval after init, then one interval after each flush ends.
        timer.scheduleWithFixedDelay(new FlushTask(trackingStore), config.flushIntervalSeconds,
                config.flushIntervalSeconds, TimeUnit.SECONDS);
        if (config.crashReportsEnabled) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            // The previous handler still runs after the crash is recorded, so the default crash
            // handling is kept.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                recordCrash(e);
                if (previous != null) previous.uncaughtException(thread, e);
            });
        }
    }

    public boolean isFeatureEnabled(String feature) {
        // Only the feature name crashes is known; any other name, or a call before init, gives
        // false.
        return "crashes".equals(feature) && config != null && config.crashReportsEnabled;
    }

    public void onCrashesDisabled() {
        if (debugEnabled) Log.d("Compass", "crash reporting is off; crash dropped");
    }

    /** Sends an uncaught exception as a crash event. */
    public void recordCrash(Throwable e) {
        // Needs init to have run, since sender is set only there.
        sender.recordCrash(Log.getStackTraceString(e), false);
    }
}
