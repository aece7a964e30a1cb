/*
 * Watches app-wide activity lifecycle, screen, network and package-install broadcasts, and reports
 * them as events through EventTracker. Activity start and stop callbacks keep a count of started
 * activities. The first start from zero sends a foreground event, and the last stop posts a
 * delayed background check that a quick restart cancels. The network callback and screen receiver
 * update shared fields such as networkType, screenOff and resumeReason, which those events read.
 * For pending InstallTracker entries, the package receiver confirms installs, and
 * InstallCancelChecker runs scheduled on resume report a cancel when the package never appears.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tapsdk.tapad.log.TapADLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 生命周期和环境监控工具
 *
 * 负责跟踪：
 * - 应用前台/后台切换
 * - 屏幕状态变化
 * - 网络切换
 * - 系统广播事件
 */
public final class LifecycleEnvTracker implements Application.ActivityLifecycleCallbacks {

    // ===== Constants =====
    public static final long[] retryDelaysMs = {2000, 5000, 8000};

    // ===== Singleton =====

    public static volatile LifecycleEnvTracker instance;
    /**
     * Non-null only between a successful registerPackageReceiver and unregisterPackageReceiver,
     * which unregisters it and clears it again.
     */
    public PackageInstallReceiver packageReceiver;

    // ===== ActivityLifecycle State =====

    public final AtomicInteger activeActivityCount = new AtomicInteger(0);
    /**
     * Holds the result of the latest onActivityStopped. onActivityStarted and onActivityStopped
     * both read it to skip foreground reporting and background scheduling during a configuration
     * change.
     */
    public final AtomicBoolean configChanging = new AtomicBoolean(false);
    /**
     * Wall-clock millis of the last background event. Zero means the app has not gone to
     * background yet, so the first foreground reports a background_duration of 0 and launch_type
     * "first".
     */
    public long backgroundSince = 0;
    /**
     * Wall-clock millis of the last foreground event. handleBackground treats zero as "never",
     * which gives a foreground_duration of 0.
     */
    public long foregroundSince = 0;
    /**
     * Pairs foreground and background events. onActivityStarted sets it with getAndSet(true) and
     * handleBackground clears it with getAndSet(false), so neither event can be sent twice in a
     * row.
     */
    public final AtomicBoolean inForeground = new AtomicBoolean(false);
    /**
     * The delayed handleBackground run posted by the last stop. onActivityStarted cancels it and
     * handleBackground clears it when it runs.
     */
    public Runnable pendingBackgroundTask = null;
    public String currentActivityName = "unknown";
    /**
     * Held weakly so the tracker does not keep a stopped activity alive. The foreground and
     * background events read it for context_activity_type.
     */
    public WeakReference<Activity> currentActivityRef = null;
    /**
     * Cause attached to the next foreground event. onActivityCreated sets notification or
     * deep_link, and the screen receiver sets screen_on. It is reset to user_action after each
     * foreground event.
     */
    public String resumeReason = "user_action";
    /**
     * Set on every stop, replaced by screen_off in handleBackground when the screen is off, and
     * reset after each background event.
     */
    public String backgroundReason = "user_action";

    // ===== NetworkChange State =====

    public ConnectivityManager connectivityManager;
    public NetworkChangeCallback networkCallback;
    /**
     * Last network type code seen from NetworkTypeUtil. handleNetworkChange compares against it so
     * only real changes are reported, and it is updated only after the event is sent.
     */
    public String networkType = "unknown";
    /**
     * Registered for the lifetime of the tracker. No code here unregisters it.
     */
    public ScreenStateReceiver screenReceiver;

    // ===== ScreenState =====

    public boolean screenOff = false;

    // ===== Main Handler =====

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ===== Pending install check tasks keyed by package name =====

    public final ConcurrentHashMap<String, InstallCancelChecker> pendingChecks = new ConcurrentHashMap<>();

    // ===== Package Receiver =====

    public final AtomicBoolean packageReceiverRegistered = new AtomicBoolean(false);
    /**
     * The delayed unregister posted by schedulePackageTimeout. A new schedule replaces the
     * reference, so only the latest task can be removed through it.
     */
    public Runnable packageTimeoutTask;

    // ===== Public API =====

    /**
     * 初始化所有监控功能（单一入口）
     *
     * @param context 应用上下文
     */
    public void init(Context context) {
        // Only the first call does any work. The flag is never reset, so there is no
        // re-initialisation.
        if (initialized.compareAndSet(false, true)) {
            // The application context is used for every registration, so the registrations do not
            // depend on the caller's own context.
            Context appCtx = context.getApplicationContext();
            // Lifecycle callbacks need an Application. Network and screen monitoring are set up
            // even when this cast is not possible.
            if (appCtx instanceof Application) {
                ((Application) appCtx).registerActivityLifecycleCallbacks(this);
            }
            initNetworkCallback(appCtx);
            initScreenStateReceiver(appCtx);
        }
    }

    // ===== 1. Activity Lifecycle Tracking =====

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only the launching intent is inspected. An activity without one leaves resumeReason
        // unchanged, and so does an intent matching neither rule, which lets an earlier screen_on
        // reason survive.
        Intent intent = activity.getIntent();
        if (intent == null) return;

        // The outcome depends only on the extras: an intent carrying notification_id or
        // from_notification always ends up as "notification", whatever its flags.
        if ((intent.hasExtra("notification_id") || intent.hasExtra("from_notification"))
                || ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0
                    && (intent.hasExtra("notification_id") || intent.hasExtra("from_notification")))) {
            resumeReason = "notification";
        } else {
            Uri data = intent.getData();
            // Any data URI with a scheme counts as a deep link, for example one whose scheme is
            // https or a custom app scheme.
            if (data != null && data.getScheme() != null) {
                resumeReason = "deep_link";
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Save current activity reference for context_activity_type
        currentActivityRef = new WeakReference<>(activity);

        // This name is reported as last_activity by both the foreground and the background event.
        currentActivityName = activity != null ? activity.getClass().getName() : "unknown";

        // A start within the 700 ms window after the last stop cancels the pending background
        // check. Moving between activities therefore produces no background and foreground pair.
        if (pendingBackgroundTask != null) {
            mainHandler.removeCallbacks(pendingBackgroundTask);
            pendingBackgroundTask = null;
        }

        // A count of exactly 1 after incrementing means the count was zero, i.e. no activity was
        // started. The foreground event is also skipped while the previous stop was a
        // configuration change, or when inForeground was already true.
        if (activeActivityCount.incrementAndGet() == 1) {
            // 1->N: App foreground
            if (!configChanging.get() && !inForeground.getAndSet(true)) {
                long now = System.currentTimeMillis();
                // Example: backgroundSince is 10 000 and now is 14 000, giving a
                // background_duration of 4000.
                long backgroundDuration = (backgroundSince > 0) ? (now - backgroundSince) : 0;
                foregroundSince = now;

                Map<String, Object> bp = new HashMap<>();
                bp.put("background_duration", backgroundDuration);
                bp.put("resume_reason", resumeReason);
                bp.put("last_activity", currentActivityName);
                String launchType;
                // Thresholds on the background duration. 0 gives "first", 2500 gives "hot" (under
                // 3000), 4000 gives "warm" (under 30000), and 45000 gives "cold".
                if (backgroundDuration == 0) {
                    launchType = "first";
                } else if (backgroundDuration < 3000) {
                    launchType = "hot";
                } else if (backgroundDuration < 30000) {
                    launchType = "warm";
                } else {
                    launchType = "cold";
                }
                bp.put("launch_type", launchType);
                // Reads the network type fresh through NetworkTypeUtil rather than using the
                // cached networkType field.
                bp.put("network_type", NetworkTypeUtil.getNetworkType(AppContextHolder.context));
                Activity ctxActivity = currentActivityRef != null ? currentActivityRef.get() : null;
                String ctxActivityType = resolveActivityType(ctxActivity);
                // Null (no live activity) and "normal" are left out, so context_activity_type only
                // appears for the named ad or browser types.
                if (ctxActivityType != null && !"normal".equals(ctxActivityType)) {
                    bp.put("context_activity_type", ctxActivityType);
                }

                EventTracker eventTracker = EventTracker.getInstance();
                // Captured before the reset below. background_duration and resume_reason are
                // passed as explicit params and also again inside bp.
                String reason = resumeReason;
                if (eventTracker.enabled) {
                    try {
                        eventTracker.track("55a6e66f",
                            new EventBuilder()
                                .setRequestId(null)
                                .setTrackId(null)
                                .addParam(backgroundDuration, "background_duration")
                                .addParam(reason, "resume_reason")
                                .addParams(bp)
                                .build());
                    } catch (Exception e) {
                        TapADLogger.e("ObservabilityManager: Error tracking app_foreground", e);
                    }
                }

                // Reset even when tracking is disabled, so a later foreground without a new cause
                // is attributed to the user.
                resumeReason = "user_action";
            }

        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Every activity resume is reported, not only the app-level foreground transition.
        String activityName = activity != null ? activity.getClass().getName() : "unknown";
        String activityType = resolveActivityType(activity);

        EventTracker eventTracker = EventTracker.getInstance();
        if (eventTracker.enabled) {
            try {
                eventTracker.track("f745a67f",
                    new EventBuilder()
                        .setRequestId(null)
                        .setTrackId(null)
                        .addParam("resumed", "lifecycle_state")
                        .addParam(activityName, "activity_name")
                        .addParam(activityType, "activity_type")
                        .addParams(null)
                        .build());
            } catch (Exception e) {
                TapADLogger.e("ObservabilityManager: Error tracking activity_lifecycle", e);
            }
        }

        // 回到 App 后，对仍未安装的 pending install 安排延迟复查
        try {
            // Any exception in this install sweep is caught and logged below, so resume event
            // tracking is unaffected by it.
            InstallTracker tracker = InstallTracker.getInstance();
            // 清理过期的 pending installs
            Iterator<Map.Entry<String, InstallTracker.TrackedInstall>> it =
                tracker.pendingInstalls.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, InstallTracker.TrackedInstall> entry = it.next();
                // Entries older than InstallTracker.TTL_MS are removed from the shared map through
                // the iterator before the snapshot is taken.
                if (System.currentTimeMillis() - entry.getValue().startedAt > InstallTracker.TTL_MS) {
                    it.remove();
                }
            }
            // An array snapshot lets the loop below run while the receiver or the checkers change
            // pendingInstalls.
            InstallTracker.TrackedInstall[] pendingSnapshot =
                tracker.pendingInstalls.values().toArray(new InstallTracker.TrackedInstall[0]);
            if (pendingSnapshot.length > 0) {
                Context ctx = activity.getApplicationContext();
                for (InstallTracker.TrackedInstall info : pendingSnapshot) {
                    // Handled entries are skipped, and so are entries started less than 2000 ms
                    // ago. For example, one started 1500 ms before this resume waits for a later
                    // resume.
                    if (info.handled.get()) continue;
                    if (System.currentTimeMillis() - info.startedAt < 2000) continue;
                    if (!PackageInstallChecker.isInstalled(ctx, info.packageName)) {
                        // Schedule delayed rechecks
                        String pkgName = info.packageName;
                        // containsKey keeps at most one checker chain per package. The first run
                        // happens after retryDelaysMs[0], which is 2000 ms.
                        if (ctx != null && pkgName != null
                                && !pendingChecks.containsKey(pkgName)) {
                            InstallCancelChecker checker = new InstallCancelChecker(ctx.getApplicationContext(), pkgName);
                            pendingChecks.put(pkgName, checker);
                            mainHandler.postDelayed(checker, retryDelaysMs[0]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            TapADLogger.e("LifecycleEnvTracker: Error checking pending install cancellation", e);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Same event as onActivityResumed, with lifecycle_state set to "paused".
        String activityName = activity != null ? activity.getClass().getName() : "unknown";
        String activityType = resolveActivityType(activity);

        EventTracker eventTracker = EventTracker.getInstance();
        // Returning early only skips the event. Pausing has no other work here.
        if (!eventTracker.enabled) {
            return;
        }
        try {
            eventTracker.track("f745a67f",
                new EventBuilder()
                    .setRequestId(null)
                    .setTrackId(null)
                    .addParam("paused", "lifecycle_state")
                    .addParam(activityName, "activity_name")
                    .addParam(activityType, "activity_type")
                    .addParams(null)
                    .build());
        } catch (Exception e) {
            TapADLogger.e("ObservabilityManager: Error tracking activity_lifecycle", e);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Overwritten on every stop. While true, this stop schedules no background task, and the
        // next start sends no foreground event. The reason is overwritten too, so a stop after a
        // rotation counts as the user's own again.
        configChanging.set(activity.isChangingConfigurations());
        // The reason for a configuration change is recorded here but is only sent if
        // handleBackground runs. That does not happen for this stop, since no task is posted.
        if (activity.isChangingConfigurations()) {
            backgroundReason = "config_change";
        } else {
            backgroundReason = "user_action";
        }

        // Zero means the last started activity has stopped. The 700 ms delay gives the next start
        // time to cancel the background check.
        if (activeActivityCount.decrementAndGet() == 0) {
            if (!configChanging.get()) {
                // Stored so onActivityStarted can remove exactly this posted Runnable.
                pendingBackgroundTask = this::handleBackground;
                mainHandler.postDelayed(pendingBackgroundTask, 700L);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // No operation needed
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // No operation needed
    }

    // ===== 2. Network Change Tracking =====

    public final class InstallCancelChecker implements Runnable {
        /**
         * Holds the application context passed in by onActivityResumed.
         */
        public final Context context;
        public final String packageName;
        /**
         * Number of completed checks that found no install. It indexes retryDelaysMs for the next
         * delay, so it is only used as an index while it is below 3.
         */
        public int retryCount = 0;

        public InstallCancelChecker(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        /**
         * Worked schedule: the first run comes 2000 ms after scheduling. A miss sets retryCount to
         * 1 and reposts after 5000 ms, and a second miss sets it to 2 and reposts after 8000 ms. A
         * third miss reports the cancel, about 15 s after the first post.
         */
        @Override
        public void run() {
            InstallTracker tracker = InstallTracker.getInstance();
            InstallTracker.TrackedInstall info = tracker.pendingInstalls.get(packageName);
            // Expiry is checked again on every run, because TTL_MS can pass between retries.
            if (info != null && System.currentTimeMillis() - info.startedAt > InstallTracker.TTL_MS) {
                tracker.pendingInstalls.remove(packageName);
                info = null;
            }

            // The chain stops and frees its pendingChecks slot when the install is gone, expired
            // or handled elsewhere, for example confirmed by PackageInstallReceiver.
            if (info == null || info.handled.get()) {
                pendingChecks.remove(packageName);
                return;
            }

            // The package is present: the chain ends here and the pendingInstalls entry is left
            // untouched.
            if (PackageInstallChecker.isInstalled(context, packageName)) {
                // Package appeared: drop the pending check
                InstallCancelChecker checker = pendingChecks.remove(packageName);
                if (checker != null) {
                    // Drops any queued posting of this checker as well as its map entry.
                    mainHandler.removeCallbacks(checker);
                }
                return;
            }

            retryCount++;
            // retryCount is 1 or 2 here, so the index stays inside the three-element array.
            if (retryCount < 3) {
                mainHandler.postDelayed(this, retryDelaysMs[retryCount]);
                return;
            }

            // Reached after the third miss. The checker is removed from the map and any queued
            // posting is cancelled.
            InstallCancelChecker checker = pendingChecks.remove(packageName);
            if (checker != null) {
                mainHandler.removeCallbacks(checker);
            }

            InstallTracker.TrackedInstall current = tracker.pendingInstalls.get(packageName);
            // The compareAndSet claims the entry, so the cancel is reported only once even if
            // another path handles the same install at the same time.
            if (current == null || !current.handled.compareAndSet(false, true)) {
                return;
            }

            // The entry is removed both from memory and from InstallTracker's persisted copy.
            tracker.pendingInstalls.remove(packageName);
            InstallTracker.clearPersisted(packageName);

            // Report through InstallEventReporter with the tracked install's data
            DownloadInfo2 ctx = current.context;
            // Goes through InstallEventReporter with error code 4 when a request id exists.
            // InterstitialAd is used when no ad type was recorded.
            if (ctx != null && ctx.requestId != null) {
                // Main path: InstallEventReporter with error code 4 and a user_cancel reason,
                // detected by "lifecycle_tracker".
                AdType adType = current.adType != null ? current.adType : AdType.InterstitialAd;
                InstallEventReporter.report(
                        ctx, adType,
                        4,
                        "User cancelled at system confirmation",
                        "user_cancel",
                        "intent",
                        current.source,
                        current.autoReport,
                        "lifecycle_tracker");
            } else {
                // Fallback: flat event with available data
                String requestId = ctx != null ? ctx.requestId : null;
                String trackId = ctx != null ? ctx.trackId : null;
                // In this branch either ctx is null or its requestId is null, so requestId is
                // always null here. The fallback event is therefore only sent when a trackId
                // exists.
                if (requestId != null || trackId != null) {
                    AdType adType = current.adType;
                    try {
                        Map<String, Object> installParams = new HashMap<>();
                        // These params mark the event as a fallback apk cancel, unlike the
                        // InstallEventReporter path.
                        installParams.put("download_type", "apk");
                        installParams.put("install_type", "apk");
                        installParams.put("fail_reason", "user_cancel");
                        installParams.put("detection_source", "fallback");
                        if (current.source != null) installParams.put("trigger_source", current.source);

                        EventTracker eventTracker = EventTracker.getInstance();
                        if (eventTracker.enabled) {
                            try {
                                eventTracker.track("4031fd86",
                                        new EventBuilder()
                                                .setRequestId(requestId)
                                                .setTrackId(trackId)
                                                .setAdType(adType)
                                                .addParam(packageName, "package_name")
                                                .addParam(4, "error_code")
                                                .addParam("User cancelled at system confirmation", "error_message")
                                                .addParams(installParams)
                                                .build());
                            } catch (Exception e) {
                                TapADLogger.e("ObservabilityManager: Error tracking install_failed", e);
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }

            // Last pending install handled — release PackageReceiver
            boolean anyLeft = false;
            // Looks for any other install that is neither handled nor expired. If none is left,
            // the package receiver is no longer needed.
            for (InstallTracker.TrackedInstall remaining : tracker.pendingInstalls.values()) {
                if (remaining.handled.get()) continue;
                if (System.currentTimeMillis() - remaining.startedAt > InstallTracker.TTL_MS) continue;
                anyLeft = true;
                break;
            }
            if (!anyLeft) {
                // Double-checked lazy creation of the shared instance; the volatile field makes
                // the published object visible to other threads. The unregister then goes through
                // that instance.
                if (instance == null) {
                    synchronized (LifecycleEnvTracker.class) {
                        if (instance == null) {
                            instance = new LifecycleEnvTracker();
                        }
                    }
                }
                instance.unregisterPackageReceiver();
            }
        }
    }

    /**
     * Any failure, including a missing ConnectivityManager, leaves network monitoring off and is
     * only logged.
     */
    private void initNetworkCallback(Context context) {
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return;
            }

            // The starting type is recorded first, so the first callback only reports a change
            // from this value.
            networkType = NetworkTypeUtil.getNetworkType(context);
            networkCallback = new NetworkChangeCallback();

            NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
            // Only networks with the internet capability trigger the callbacks.
            connectivityManager.registerNetworkCallback(request, networkCallback);
        } catch (Exception e) {
            TapADLogger.e("LifecycleEnvTracker: Error initializing network monitoring", e);
        }
    }

    /**
     * All three callbacks post handleNetworkChange to the main handler. Repeated callbacks for one
     * switch collapse, because only a changed type code is reported.
     */
    public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            scheduleDeferredCheck();
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            scheduleDeferredCheck();
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
            super.onCapabilitiesChanged(network, capabilities);
            scheduleDeferredCheck();
        }
    }

    // ===== 3. Screen State Tracking =====

    private void initScreenStateReceiver(Context context) {
        // Registered with the application context from init. Failure is logged and leaves
        // screenOff at false.
        try {
            screenReceiver = new ScreenStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            // USER_PRESENT broadcasts are received, but onReceive acts on none of them.
            filter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(screenReceiver, filter);
        } catch (Exception e) {
            TapADLogger.e("LifecycleEnvTracker: Error initializing screen state monitoring", e);
        }
    }

    public final class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // Read by handleBackground to report screen_off as the background reason.
                screenOff = true;
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                screenOff = false;
                // Screen-on with no started activity attributes the next foreground event to the
                // screen turning on.
                if (activeActivityCount.get() == 0) {
                    resumeReason = "screen_on";
                }
            }
        }
    }

    // ===== 4. Package Receiver Tracking =====

    public void registerPackageReceiver() {
        // Does nothing without an app context, or when the remote flag
        // "enable_package_install_receiver" is false (the default is true).
        Context context = AppContextHolder.context;
        if (context == null) return;
        if (!RemoteConfig.getBoolean("enable_package_install_receiver", true)) return;

        // Only the first caller registers. Later calls while registered just restart the timeout
        // window.
        if (!packageReceiverRegistered.compareAndSet(false, true)) {
            // Already registered — restart the timeout
            if (packageTimeoutTask != null) {
                // The old timeout is removed first, because schedulePackageTimeout posts a new
                // task without cancelling the previous one.
                mainHandler.removeCallbacks(packageTimeoutTask);
            }
            schedulePackageTimeout();
            return;
        }

        try {
            packageReceiver = new PackageInstallReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry a package: URI, so the filter needs this scheme or it
            // matches nothing.
            filter.addDataScheme("package");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and above, registration goes through ReceiverCompat.Api33Impl instead
                // of the plain call.
                ReceiverCompat.Api33Impl.registerReceiver(context, packageReceiver, filter);
            } else {
                context.registerReceiver(packageReceiver, filter);
            }
            schedulePackageTimeout();
        } catch (Exception e) {
            // Clearing the flag after a failure lets a later call try to register again.
            packageReceiverRegistered.set(false);
            TapADLogger.e("LifecycleEnvTracker: Error registering package install receiver", e);
        }
    }

    public void schedulePackageTimeout() {
        // Timeout in seconds from remote config, 300 when the key is missing. For example, 300
        // gives a delay of 300 000 ms, and 0 or less disables the timeout.
        Integer timeoutS = RemoteConfig.getInt("package_receiver_timeout_s");
        int timeout = timeoutS != null ? timeoutS : 300;
        if (timeout <= 0) return;
        // Replaces the stored reference, so only the latest posted task can be cancelled through
        // it.
        packageTimeoutTask = this::unregisterPackageReceiver;
        mainHandler.postDelayed(packageTimeoutTask, timeout * 1000L);
    }

    private void unregisterPackageReceiver() {
        // Without an app context it returns before touching the flag, so the receiver stays marked
        // as registered.
        Context context = AppContextHolder.context;
        if (context == null) return;
        // The compareAndSet makes repeated calls, from the timeout or the checker, no-ops after
        // the first.
        if (!packageReceiverRegistered.compareAndSet(true, false)) return;
        if (packageTimeoutTask != null) {
            mainHandler.removeCallbacks(packageTimeoutTask);
            packageTimeoutTask = null;
        }
        try {
            if (packageReceiver != null) {
                context.unregisterReceiver(packageReceiver);
                packageReceiver = null;
            }
        } catch (Exception e) {
            TapADLogger.e("LifecycleEnvTracker: Error unregistering package install receiver", e);
        }
    }

    public final class PackageInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only added and replaced packages are handled. Any other action returns.
            String action = intent.getAction();
            if (!Intent.ACTION_PACKAGE_ADDED.equals(action)
                    && !Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                return;
            }

            // The data URI has the form package:<name>, so its scheme-specific part is the package
            // name.
            String packageName = intent.getData() != null
                    ? intent.getData().getSchemeSpecificPart() : null;
            if (packageName == null) return;

            String requestId = null;
            String trackId = null;
            Long downloadToPackageMs = null;

            try {
                InstallTracker tracker = InstallTracker.getInstance();
                // Check TTL before matching
                InstallTracker.TrackedInstall info = tracker.pendingInstalls.get(packageName);
                // Stale entries are removed and ignored. The detection event is still sent,
                // without the install's ids.
                if (info != null && System.currentTimeMillis() - info.startedAt > InstallTracker.TTL_MS) {
                    tracker.pendingInstalls.remove(packageName);
                    info = null;
                }
                // A live tracked install is matched. Its cancel checker is stopped, the time since
                // startedAt is measured (for example 40000 when it started 40 s ago), and the
                // install is confirmed in InstallTracker.
                if (info != null) {
                    InstallCancelChecker checker = pendingChecks.remove(packageName);
                    if (checker != null) {
                        mainHandler.removeCallbacks(checker);
                    }

                    // requestId is read outside the inner try, so it survives a failure in the
                    // inner block, while trackId or timing may stay null.
                    DownloadInfo2 ctx = info.context;
                    requestId = ctx != null ? ctx.requestId : null;
                    try {
                        trackId = ctx != null ? ctx.trackId : null;
                        downloadToPackageMs = System.currentTimeMillis() - info.startedAt;
                        InstallTracker.getInstance().confirmInstall(packageName);
                    } catch (Exception ignored) {
                        // Keep whatever was collected so far
                    }
                }
            } catch (Exception e) {
                // Matching failed: report the event without install data
            }

            // Sent for every added or replaced package, including ones never tracked. In that case
            // requestId, trackId and time_since_download are null.
            EventTracker eventTracker = EventTracker.getInstance();
            if (eventTracker.enabled) {
                try {
                    eventTracker.track("ab76d7c5",
                            new EventBuilder()
                                    .setRequestId(requestId)
                                    .setTrackId(trackId)
                                    .addParam(packageName, "package_name")
                                    .addParam("broadcast_receiver", "detection_method")
                                    .addParam(downloadToPackageMs, "time_since_download")
                                    .addParams(null)
                                    .build());
                } catch (Exception e) {
                    TapADLogger.e("ObservabilityManager: Error tracking app_install_detected", e);
                }
            }
        }
    }

    // ===== Helper Methods =====

    /**
     * Resolves a simple activity type from the fully-qualified class name.
     * Used for both activity_lifecycle (activity_type) and context_activity_type.
     */
    public static String resolveActivityType(Activity activity) {
        // Substring checks on the fully qualified class name, in a fixed order where the first
        // match wins. For example, a class whose name contains both Splash and Reward gives
        // "splash", and an unmatched name gives "normal".
        if (activity == null) return null;
        String name = activity.getClass().getName();
        if (name.contains("Splash")) return "splash";
        if (name.contains("Reward")) return "reward";
        if (name.contains("Interstitial")) return "interstitial";
        if (name.contains("Feed")) return "feed";
        if (name.contains("Banner")) return "banner";
        if (name.contains("Browser")) return "browser";
        return "normal";
    }

    /**
     * Runs on the main thread through scheduleDeferredCheck. It does nothing without an app
     * context.
     */
    private void handleNetworkChange() {
        Context context = AppContextHolder.context;
        if (context == null) {
            return;
        }

        String newType = NetworkTypeUtil.getNetworkType(context);

        // Both values are NetworkTypeUtil codes, and only a different code triggers the listeners
        // and the event.
        if (!newType.equals(networkType)) {
            // Notify registered listeners when Wi-Fi is connected
            String oldNetworkType = networkType;
            {
                Context appCtx = AppContextHolder.context;
                if (appCtx != null) {
                    AdListenerRegistry registry = AdListenerRegistry.getInstance();
                    // Listeners are only notified when the Wi-Fi network reports connected. Each
                    // reference is removed after it is visited, whether or not it was still alive,
                    // so every registration fires at most once.
                    if (!registry.listeners.isEmpty()) {
                        NetworkInfo ni = ((ConnectivityManager) appCtx.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (ni != null && ni.isConnected()) {
                            for (WeakReference<AdListenerRegistry.Listener> ref : registry.listeners) {
                                AdListenerRegistry.Listener l = ref.get();
                                if (l != null) {
                                    try {
                                        l.onEvent();
                                    } catch (Throwable ignored) {
                                    }
                                }
                                registry.listeners.remove(ref);
                            }
                        }
                    }
                }
            }

            String speedLevel;
            // Quality by type code, for example "6" gives "good". Unrecognised codes give
            // "unknown", while networkTypeLabel reports the same codes as "mobile".
            switch (newType) {
                case "2":
                    speedLevel = "excellent";
                    break;
                case "5":
                    speedLevel = "fair";
                    break;
                case "6":
                    speedLevel = "good";
                    break;
                case "7":
                    speedLevel = "excellent";
                    break;
                case "0":
                    speedLevel = "none";
                    break;
                default:
                    speedLevel = "unknown";
                    break;
            }
            EventTracker eventTracker = EventTracker.getInstance();
            // Both labels come from the same mapping. The old value is still the previous
            // networkType at this point, because the field is only updated below.
            String fromNetwork = networkTypeLabel(oldNetworkType);
            String toNetwork = networkTypeLabel(newType);
            if (eventTracker.enabled) {
                try {
                    eventTracker.track("fc3b8111",
                        new EventBuilder()
                            .setRequestId(null)
                            .setTrackId(null)
                            .addParam(fromNetwork, "from_network")
                            .addParam(toNetwork, "to_network")
                            .addParam(speedLevel, "network_quality")
                            .addParams(null)
                            .build());
                } catch (Exception e) {
                    TapADLogger.e("ObservabilityManager: Error tracking network_state_change", e);
                }
            }

            // 状态同步
            networkType = newType;
        }
    }

    public void scheduleDeferredCheck() {
        // Posting moves the network callback's work onto the main thread, where the other handlers
        // here also run.
        mainHandler.post(this::handleNetworkChange);
    }

    /**
     * Maps type codes to labels: "2" is wifi, "5" is 3g, "6" is 4g, "7" is 5g and "0" is none. Any
     * other code is reported as "mobile".
     */
    public static String networkTypeLabel(String networkType) {
        switch (networkType) {
            case "2": return "wifi";
            case "5": return "3g";
            case "6": return "4g";
            case "7": return "5g";
            case "0": return "none";
            default: return "mobile";
        }
    }

    private void handleBackground() {
        // The count is re-checked so that a background event is only sent while no activity is
        // started.
        if (activeActivityCount.get() == 0) {
            // getAndSet(false) sends one background event per foreground event and arms the next
            // foreground event.
            if (inForeground.getAndSet(false)) {
                long now = System.currentTimeMillis();
                long foregroundDuration = (foregroundSince > 0) ? (now - foregroundSince) : 0;
                backgroundSince = now;

                // A screen that is off takes priority over the reason recorded at stop.
                if (screenOff) {
                    backgroundReason = "screen_off";
                }

                Map<String, Object> bp = new HashMap<>();
                bp.put("foreground_duration", foregroundDuration);
                bp.put("background_reason", backgroundReason);
                bp.put("last_activity", currentActivityName);

                String memoryLevel;
                try {
                    ActivityManager am = (ActivityManager) AppContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE);
                    if (am != null) {
                        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                        am.getMemoryInfo(mi);
                        if (mi.lowMemory) {
                            memoryLevel = "low";
                        } else {
                            // Integer percentage of available memory. For example, 1500 available
                            // of 4000 total gives 37, which is "normal". Results of 50 or more are
                            // "high", and below 20 is "low".
                            long availPct = mi.availMem * 100 / mi.totalMem;
                            if (availPct >= 50) memoryLevel = "high";
                            else if (availPct >= 20) memoryLevel = "normal";
                            else memoryLevel = "low";
                        }
                    } else {
                        memoryLevel = "normal";
                    }
                } catch (Exception e) {
                    // Any failure falls back to "normal", so the event is still sent.
                    memoryLevel = "normal";
                    TapADLogger.e("LifecycleEnvTracker: Error getting memory level", e);
                }
                bp.put("memory_level", memoryLevel);

                // Add context_activity_type
                Activity ctxActivity = currentActivityRef != null ? currentActivityRef.get() : null;
                String ctxActivityType = resolveActivityType(ctxActivity);
                if (ctxActivityType != null && !"normal".equals(ctxActivityType)) {
                    bp.put("context_activity_type", ctxActivityType);
                }

                EventTracker eventTracker = EventTracker.getInstance();
                // Captured before the reset below. Like the foreground event, the reason and
                // duration are passed as params and also again inside bp.
                String reason = backgroundReason;
                if (eventTracker.enabled) {
                    try {
                        eventTracker.track("757da107",
                            new EventBuilder()
                                .setRequestId(null)
                                .setTrackId(null)
                                .addParam(foregroundDuration, "foreground_duration")
                                .addParam(reason, "background_reason")
                                .addParams(bp)
                                .build());
                    } catch (Exception e) {
                        TapADLogger.e("ObservabilityManager: Error tracking app_background", e);
                    }
                }

                backgroundReason = "user_action";
            }
        }
        // Cleared even when no event was sent, so onActivityStarted never removes a task that has
        // already run.
        pendingBackgroundTask = null;
    }

    // ===== Initialized Flag =====

    public final AtomicBoolean initialized = new AtomicBoolean(false);
}
