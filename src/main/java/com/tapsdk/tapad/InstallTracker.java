/*
 * Tracks app installs started from ads and reports each install at most once. recordInstall keeps
 * one TrackedInstall per package in memory and persists the newest one to SharedPreferences. It
 * then registers the package receiver and schedules an InstallVerifyTask that polls for the
 * package. confirmInstall uses a compare-and-set on the entry's handled flag so that only one
 * caller reports it. When no unhandled, unexpired entry is left, confirmInstall unregisters the
 * receiver. If the process restarts first, restorePending (run at init) reads the persisted record
 * and reports the install when the package is present within 24 hours.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.tapsdk.tapad.log.TapADLogger;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class InstallTracker {

    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully built
     * tracker visible to other threads.
     */
    public static volatile InstallTracker instance;

    // Default intent-based install tracking
    public final ConcurrentHashMap<String, TrackedInstall> pendingInstalls = new ConcurrentHashMap<>();

    // TTL for tracked installs (24 hours)
    public static final long TTL_MS = TimeUnit.HOURS.toMillis(24);

    /**
     * One in-memory install attempt. startedAt is wall-clock time supplied by the caller; it
     * drives the 24-hour expiry and is persisted as st. startElapsed is monotonic and gives
     * confirmInstall a duration unaffected by clock changes. handled flips from false to true at
     * most once, when the entry is confirmed or replaced by a newer entry for the same package.
     */
    public static final class TrackedInstall {
        public final String packageName;
        public final DownloadInfo2 context;
        public final AdType adType;
        public final long startedAt;
        public final long startElapsed;
        public final String source;
        public final boolean autoReport;
        public final AtomicBoolean handled = new AtomicBoolean(false);

        public TrackedInstall(String packageName, DownloadInfo2 context, AdType adType, long startedAt, boolean autoReport) {
            this.packageName = packageName;
            this.context = context;
            this.adType = adType;
            this.startedAt = startedAt;
            this.startElapsed = android.os.SystemClock.elapsedRealtime();
            // Every entry gets the fixed source video_page. It is persisted as ts and reported as
            // the install source.
            this.source = "video_page";
            this.autoReport = autoReport;
        }
    }

    // ====== Restart detection persistence ======

    private static final String PREFS_NAME = "tapad_pending_install";
    /**
     * A single key holds the one persisted record, so each recordInstall overwrites the record of
     * whichever package came before.
     */
    private static final String KEY_PENDING_INFO = "pending_install_info";

    /**
     * Snapshot rebuilt from SharedPreferences after a restart. context is null when the stored
     * JSON had no ctx object, which leaves only the flat ids.
     */
    public static final class PendingInstall {
        public final String packageName;
        public final String requestId;
        public final String trackId;
        public final AdType adType;
        public final long installTime;   // persisted start time of the tracked install
        public final String timestamp;
        public final DownloadInfo2 context;

        public PendingInstall(String packageName, String requestId, String trackId,
                       AdType adType, long installTime, String timestamp, DownloadInfo2 context) {
            this.packageName = packageName;
            this.requestId = requestId;
            this.trackId = trackId;
            this.adType = adType;
            this.installTime = installTime;
            this.timestamp = timestamp;
            this.context = context;
        }
    }

    /**
     * Exceptions from restoration are logged at debug level instead of reaching the caller.
     */
    public static void checkOnInit(Context context) {
        try {
            restorePending(context);
        } catch (Exception e) {
            TapADLogger.d("InstallTracker: checkOnInit failed: " + e.getMessage());
        }
    }

    /**
     * Runs the restore on the IO pool, keeping the preferences read and the package lookup off the
     * calling thread.
     */
    public static void scheduleRestore(final Context context) {
        ThreadPools.executeIo(() -> checkOnInit(context));
    }

    public static void restorePending(Context context) {
        PendingInstall info = null;
        // Preferences are read through AppContextHolder.context, not the context argument. If it
        // is null, nothing is restored.
        Context appContext = AppContextHolder.context;
        if (appContext != null) {
            try {
                String json = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_PENDING_INFO, null);
                if (json != null && !json.isEmpty()) {
                    JSONObject obj = new JSONObject(json);

                    // Try to restore full context first
                    JSONObject ctxJson = obj.optJSONObject("ctx");
                    // A stored ctx object is preferred because it carries the report URLs and
                    // headers. If DownloadInfo2.fromJson returns null, the record is dropped for
                    // this run and the flat fields are not tried.
                    if (ctxJson != null) {
                        DownloadInfo2 ctx = DownloadInfo2.fromJson(ctxJson);
                        if (ctx != null) {
                            info = new PendingInstall(
                                    ctx.packageName, ctx.requestId, ctx.trackId, ctx.adType,
                                    obj.optLong("st", 0), obj.optString("ts", "unknown"), ctx);
                        }
                    } else {
                        // Fallback to minimal fields
                        String pkg = obj.optString("pkg", null);
                        // The flat form needs a non-empty pkg. An unrecognised adt name leaves
                        // adType null instead of failing the restore.
                        if (pkg != null && !pkg.isEmpty()) {
                            AdType adType = null;
                            String adTypeStr = obj.optString("adt", null);
                            if (adTypeStr != null) {
                                try { adType = AdType.valueOf(adTypeStr); } catch (IllegalArgumentException ignored) {}
                            }
                            info = new PendingInstall(pkg, obj.optString("rid", null), obj.optString("tid", null),
                                    adType, obj.optLong("st", 0), obj.optString("ts", "unknown"), null);
                        }
                    }
                }
            } catch (Exception e) {
                TapADLogger.d("InstallTracker: loadPersisted failed: " + e.getMessage());
                // A parse failure discards the record for this run only; it stays in preferences.
                info = null;
            }
        }
        if (info == null) return;

        // TTL expiration check (24h)
        if (System.currentTimeMillis() - info.installTime > TTL_MS) {
            // Expired records are deleted. A missing st reads as 0, so now minus 0 exceeds 24
            // hours and such a record is always treated as expired.
            Context prefsContext = AppContextHolder.context;
            if (prefsContext != null) {
                prefsContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(KEY_PENDING_INFO).apply();
            }
            return;
        }

        // Check if the package is currently installed
        if (!PackageInstallChecker.isInstalled(context, info.packageName)) {
            // If the package is not installed yet, the record is kept, so a later launch within
            // the 24 hours can still detect it.
            return;
        }

        // Restart detection success
        try {
            // The record is removed before any reporting, so an exception while reporting cannot
            // lead to a second report on the next launch.
            Context prefsContext = AppContextHolder.context;
            if (prefsContext != null) {
                prefsContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(KEY_PENDING_INFO).apply();
            }

            if (info.context != null && info.context.installReportUrls != null && !info.context.installReportUrls.isEmpty()) {
                AdMonitorReporter.report(info.context.installReportUrls, null, info.context.dynamicHeaders);
            }

            // Wall-clock time is used because startElapsed is never persisted and does not survive
            // a restart. For example, an st recorded two hours ago gives 7,200,000 ms.
            long durationMs = System.currentTimeMillis() - info.installTime;

            if (info.context != null && info.context.requestId != null) {
                // A full-context report is sent when ctx has a requestId, with the ad type
                // defaulting to InterstitialAd. Otherwise an id-only report is sent if either
                // stored id exists; with neither id, no install report is sent.
                AdType adType = info.adType != null ? info.adType : AdType.InterstitialAd;
                InstallEventReporter.reportInstall(durationMs, adType, info.context, info.packageName, "restart_detection", info.timestamp, false);
            } else if (info.requestId != null || info.trackId != null) {
                InstallEventReporter.reportInstallWithIds(info.requestId, info.trackId, info.packageName, durationMs, "restart_detection", info.timestamp);
            }

            // A non-positive duration, such as after the device clock moved backwards, is sent as
            // null rather than as a negative time.
            Long timeSinceInstallMs = durationMs > 0 ? durationMs : null;
            EventTracker manager = EventTracker.getInstance();
            // The event is skipped while EventTracker is disabled. A failure here is logged and
            // does not affect the install report already sent.
            if (manager.enabled) {
                try {
                    manager.track("ef172820", new EventBuilder()
                            .addParam(info.requestId, "request_id")
                            .addParam(info.trackId, "track_id")
                            .addParam(info.packageName, "package_name")
                            .addParam(timeSinceInstallMs, "time_since_install")
                            .addParams(null)
                            .build());
                } catch (Exception e) {
                    TapADLogger.e("ObservabilityManager: Error tracking app_first_launch", e);
                }
            }

        } catch (Exception e) {
            TapADLogger.d("InstallTracker: reportRestartDetectionSuccess failed: " + e.getMessage());
        }
    }

    /**
     * Deletes the persisted record only when its package matches, so confirming an older install
     * cannot erase a newer install's record. The package is looked up inside ctx first and then at
     * the top level. Any exception, including the one a null packageName causes, is ignored.
     */
    public static void clearPersisted(String packageName) {
        try {
            Context context = AppContextHolder.context;
            if (context == null) return;
            String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_PENDING_INFO, null);
            if (json != null) {
                JSONObject obj = new JSONObject(json);
                JSONObject ctxJson = obj.optJSONObject("ctx");
                String savedPkg = ctxJson != null ? ctxJson.optString("pkg", null) : null;
                if (savedPkg == null) savedPkg = obj.optString("pkg", null);
                if (packageName.equals(savedPkg)) {
                    context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(KEY_PENDING_INFO).apply();
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    // ====== Intent-based install tracking ======

    public static InstallTracker getInstance() {
        // Double-checked locking: only the first caller, under the class lock, builds the tracker.
        if (instance == null) {
            synchronized (InstallTracker.class) {
                if (instance == null) {
                    instance = new InstallTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Called when an ad-driven install starts, and the order of steps matters. First expired
     * entries are purged and any earlier entry for pkg is marked handled. Next the new entry takes
     * its place and is persisted. Only then are the receiver and the first verification check set
     * up.
     */
    public final void recordInstall(long installDurationMs, AdType adType, DownloadInfo2 context, String pkg, boolean autoReport) {
        // Purge expired entries
        Set<Map.Entry<String, TrackedInstall>> entries = pendingInstalls.entrySet();
        // Removing entries while iterating is allowed on a ConcurrentHashMap's entry set. Any
        // entry whose wall-clock age passes 24 hours is dropped; for example, one started 25 hours
        // ago.
        for (Map.Entry<String, TrackedInstall> e : entries) {
            TrackedInstall t = e.getValue();
            if (t != null && (System.currentTimeMillis() - t.startedAt) > TTL_MS) {
                pendingInstalls.remove(e.getKey());
            }
        }
        // Mark any existing record for this package as handled
        TrackedInstall old = pendingInstalls.get(pkg);
        if (old != null) {
            // Marking the old entry handled makes its InstallVerifyTask return early. From now on
            // confirmInstall finds only the new entry in the map.
            old.handled.compareAndSet(false, true);
        }
        TrackedInstall tracked = new TrackedInstall(pkg, context, adType, System.currentTimeMillis(), autoReport);
        pendingInstalls.put(pkg, tracked);
        // Persist for restart detection
        Context ctx = AppContextHolder.context;
        if (ctx != null) {
            try {
                JSONObject payload = new JSONObject();
                // Only st, ts and ctx are written. Without a context, restorePending finds neither
                // ctx nor pkg and skips the record.
                payload.put("st", tracked.startedAt);
                payload.put("ts", tracked.source);
                // Persist the full context
                if (tracked.context != null) {
                    payload.put("ctx", tracked.context.toJson());
                }
                // apply() writes asynchronously, so the caller does not block on disk.
                ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_PENDING_INFO, payload.toString()).apply();
            } catch (Exception e) {
                TapADLogger.d("InstallTracker: persist failed: " + e.getMessage());
            }
        }
        // Ensure the package install broadcast receiver is registered
        if (LifecycleEnvTracker.instance == null) {
            synchronized (LifecycleEnvTracker.class) {
                if (LifecycleEnvTracker.instance == null) {
                    LifecycleEnvTracker.instance = new LifecycleEnvTracker();
                }
            }
        }
        LifecycleEnvTracker.instance.registerPackageReceiver();
        // Polls for the package once a minute while the receiver waits (300 s by default); a
        // package that never shows up ends as install_uncertain.
        Handler handler = LifecycleEnvTracker.instance.mainHandler;
        // Posting to the tracker's main handler means every check, and any confirmInstall it
        // triggers, runs on that handler's thread.
        handler.postDelayed(new InstallVerifyTask(handler, pkg, tracked, 5, 60000L), 60000L);
    }

    /**
     * Declared as an inner class so run() can call the tracker's confirmInstall. attempts changes
     * only inside run(), which executes on the posting handler's thread.
     */
    public final class InstallVerifyTask implements Runnable {
        public final Handler handler;
        public final String packageName;
        public final TrackedInstall entry;
        public final int maxAttempts;
        public final long delayMs;
        public int attempts = 0;

        public InstallVerifyTask(Handler handler, String packageName, TrackedInstall entry, int maxAttempts, long delayMs) {
            this.handler = handler;
            this.packageName = packageName;
            this.entry = entry;
            this.maxAttempts = maxAttempts;
            this.delayMs = delayMs;
        }

        @Override
        public void run() {
            // Returns once the entry has been confirmed or superseded, which ends the chain of
            // reposts.
            if (entry.handled.get()) {
                return;
            }
            final Context appContext = AppContextHolder.context;
            if (appContext == null) {
                // With no app context the chain ends without reporting anything.
                return;
            }
            attempts++;
            if (PackageInstallChecker.isInstalled(appContext, packageName)) {
                // confirmInstall looks up the package's current map entry, which may be a newer
                // entry than this task's.
                confirmInstall(packageName);
                return;
            }
            // With 5 attempts and a 60000 ms delay, checks run about 60, 120, 180, 240 and 300 s
            // after recordInstall. Only a failure on the fifth check falls through.
            if (attempts < maxAttempts) {
                handler.postDelayed(this, delayMs);
                return;
            }
            // Final check also fails → install_uncertain.
            long verifyDurationMs = (long) attempts * delayMs;
            // The reported duration is attempts times delay, here 5 × 60000 = 300000 ms. The entry
            // stays in the map, unhandled, until a later recordInstall purges it after 24 hours.
            EventTracker manager = EventTracker.getInstance();
            String requestId = entry.context != null ? entry.context.requestId : null;
            String trackId = entry.context != null ? entry.context.trackId : null;
            if (manager.enabled) {
                try {
                    manager.track("709f475f", new EventBuilder()
                            .setRequestId(requestId)
                            .setTrackId(trackId)
                            .setAdType(entry.adType)
                            .addParam(packageName, "package_name")
                            .addParam(Long.valueOf(verifyDurationMs), "verify_duration_ms")
                            .addParam("intent", "install_method")
                            .addParams(null)
                            .build());
                } catch (Exception e) {
                    TapADLogger.e("ObservabilityManager: Error tracking install_uncertain", e);
                }
            }
        }
    }

    /**
     * Reports one install for packageName. A missing entry, or one that is already handled, makes
     * this a no-op. Otherwise the compare-and-set on handled lets only the first caller go on.
     */
    public final void confirmInstall(String packageName) {
        TrackedInstall tracked = pendingInstalls.get(packageName);
        if (tracked != null && tracked.handled.compareAndSet(false, true)) {
            // The entry leaves the map before reporting, so the pending-entries scan below no
            // longer counts it.
            pendingInstalls.remove(packageName);
            // Clear persisted pending install info
            clearPersisted(tracked.packageName);
            if (tracked.context != null && tracked.context.installReportUrls != null && !tracked.context.installReportUrls.isEmpty()) {
                AdMonitorReporter.report(tracked.context.installReportUrls, null, tracked.context.dynamicHeaders);
            }
            // The duration comes from the monotonic clock. For example, a startElapsed of
            // 1,000,000 and a current reading of 1,090,000 give 90,000 ms.
            long timeSinceInstallMs = SystemClock.elapsedRealtime() - tracked.startElapsed;
            DownloadInfo2 ctx = tracked.context;
            if (ctx != null && ctx.requestId != null) {
                AdType adType = tracked.adType != null ? tracked.adType : AdType.InterstitialAd;
                InstallEventReporter.reportInstall(timeSinceInstallMs, adType, ctx, tracked.packageName, "intent", tracked.source, tracked.autoReport);
            } else {
                // This branch is reached when ctx is null or has no requestId, so requestId is
                // always null here and only a trackId from ctx can trigger the id-only report.
                String requestId = ctx != null ? ctx.requestId : null;
                String trackId = ctx != null ? ctx.trackId : null;
                if (requestId != null || trackId != null) {
                    InstallEventReporter.reportInstallWithIds(requestId, trackId, tracked.packageName, timeSinceInstallMs, "intent", tracked.source);
                }
            }
            // app_first_launch with time_since_install
            try {
                // A non-positive elapsed time is sent as null instead of a zero or negative
                // duration.
                Long timeSince = SystemClock.elapsedRealtime() - tracked.startElapsed > 0
                        ? Long.valueOf(SystemClock.elapsedRealtime() - tracked.startElapsed)
                        : null;
                EventTracker manager = EventTracker.getInstance();
                String requestId = ctx != null ? ctx.requestId : null;
                String trackId = ctx != null ? ctx.trackId : null;
                if (manager.enabled) {
                    try {
                        manager.track("ef172820", new EventBuilder()
                                .addParam(requestId, "request_id")
                                .addParam(trackId, "track_id")
                                .addParam(tracked.packageName, "package_name")
                                .addParam(timeSince, "time_since_install")
                                .addParams(null)
                                .build());
                    } catch (Exception e) {
                        TapADLogger.e("ObservabilityManager: Error tracking app_first_launch", e);
                    }
                }
            } catch (Throwable ignore) {}
            // Keep the receiver while any unhandled, unexpired install is still pending
            for (TrackedInstall t : pendingInstalls.values()) {
                // Any remaining entry that is unhandled and under 24 hours old keeps the receiver
                // registered. This includes entries whose verification gave up, until they expire.
                if (!t.handled.get() && System.currentTimeMillis() - t.startedAt <= TTL_MS) {
                    return;
                }
            }
            // Deregister package install receiver if no more pending installs
            if (LifecycleEnvTracker.instance == null) {
                synchronized (LifecycleEnvTracker.class) {
                    if (LifecycleEnvTracker.instance == null) {
                        LifecycleEnvTracker.instance = new LifecycleEnvTracker();
                    }
                }
            }
            LifecycleEnvTracker tracker = LifecycleEnvTracker.instance;
            Context appContext = AppContextHolder.context;
            if (appContext == null) {
                return;
            }
            // The compare-and-set lets only one caller tear the receiver down. If it was not
            // marked registered, nothing else is touched.
            if (!tracker.packageReceiverRegistered.compareAndSet(true, false)) {
                return;
            }
            Runnable pendingCheck = tracker.packageTimeoutTask;
            if (pendingCheck != null) {
                // The pending timeout task is removed from the handler so it no longer runs after
                // the receiver is gone.
                tracker.mainHandler.removeCallbacks(pendingCheck);
                tracker.packageTimeoutTask = null;
            }
            try {
                LifecycleEnvTracker.PackageInstallReceiver receiver = tracker.packageReceiver;
                if (receiver != null) {
                    // unregisterReceiver throws for a receiver that is not registered. The catch
                    // logs that, and packageReceiver is then left set.
                    appContext.unregisterReceiver(receiver);
                    tracker.packageReceiver = null;
                }
            } catch (Exception e) {
                TapADLogger.e("LifecycleEnvTracker: Error unregistering package install receiver", e);
            }
        }
    }
}
