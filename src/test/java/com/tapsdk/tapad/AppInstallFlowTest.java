/*
 * Drives the ad SDK's app download and install path from start to finish under Robolectric.
 * Downloads start from a notification, a bottom sheet, a landing page or a banner click, then run
 * through the install stub activity, and installs are confirmed by package broadcast, by a check
 * on the next start, or by a lifecycle timeout. setUp resets the singletons and the launch clock
 * that tests would otherwise share, starts the ad module and waits for its IO work. It then routes
 * /creative/held/ so a test can keep a download open by queuing a latch in holds. Each test checks
 * started intents, notifications, files, the shared-preferences record and analytics events.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.tapsdk.tapad.internal.ui.views.web.BrowserActivity;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.TapAdResp;
import com.tapsdk.tapad.model.entities.TrackBackData;
import com.tapsdk.tapad.stub.activity.Stub_Install_or_OpenApp_Translucent_Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.AdService;
import standin.Await;
import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppInstallFlowTest {
    private Application app;
    /** Requests for /creative/held/... wait here until a test lets them through. */
    private static final BlockingQueue<CountDownLatch> holds = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing these statics makes the next start build a fresh lifecycle tracker and download
        // manager, and reuse no notification id from an earlier test.
        LifecycleEnvTracker.instance = null;
        DownloadManager.instance = null;
        DownloadNotification.notificationIds.clear();
        StandIn.startAdModule(app);
        // The start looks for an earlier run's pending install on the IO pool; a test's own record waits for it.
        await(() -> ThreadPools.ioExecutor.getActiveCount() == 0 && ThreadPools.ioExecutor.getQueue().isEmpty());
        // Each request takes at most one latch from holds, first queued first taken. With a latch
        // it waits up to 5 s for the test to count it down, and with none it answers at once;
        // either way the body is 4096 zero bytes typed as an APK, matching the size appAd
        // declares.
        StandIn.server.route("/creative/held/", hit -> {
            CountDownLatch hold = holds.poll();
            if (hold != null) hold.await(5, TimeUnit.SECONDS);
            return new StandInServer.Reply(200, "application/vnd.android.package-archive", new byte[4096]);
        });
        // Pending installs are cleared only after the start's scan has finished, so that scan
        // cannot refill the map. Zeroing the last launch time and moving the clock forward 1 s
        // puts the first startInstallActivity outside the 500 ms window that
        // theInstallerStartsOnceIn500ms relies on.
        InstallTracker.getInstance().pendingInstalls.clear();
        InstallController.lastLaunchTime = 0;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        // Both settings are global and outlive the test, so they are removed here even when the
        // test fails.
        System.clearProperty("flag_running_in_sandbox");
        RemoteConfig.values.remove("download_cancelable_switch");
    }

    /**
     * The title is "Game " plus the track id; tests read it back from notifications to tell
     * downloads apart. The icon and install report URL point at the test server, and the track id
     * in the query string is what hit() and the restart test match.
     */
    private static AdInfo appAd(String trackId, String packageName, String downloadUrl) {
        String base = StandIn.server.baseUrl();
        TapAdResp.AdObject ad = TapAdResp.AdObject.newBuilder()
                .setTrackId(trackId)
                .setMaterial(TapAdResp.Material.newBuilder().setTitle("Game " + trackId))
                .setApp(TapAdResp.App.newBuilder().setAppId("app-" + trackId).setPackageName(packageName)
                        .setDownloadUrl(downloadUrl).setAppSize(4096)
                        .setAppIcon(TapAdResp.Image.newBuilder().setUrl(base + "/creative/image.png")))
                .addInstallReportUrls(base + "/monitor/install?track_id=" + trackId)
                .build();
        return new AdInfo(ad, new TrackBackData("req-" + trackId, "uuid-" + trackId, 11));
    }

    /**
     * Fails the test at once when Await.until gives up before the condition turns true, instead of
     * letting a later assertion fail on stale state.
     */
    private static void await(BooleanSupplier condition) throws Exception {
        assertTrue(Await.until(condition::getAsBoolean));
    }

    /**
     * Tests with a single download read its one notification; null until the download manager has
     * posted it.
     */
    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0);
    }

    /** The segmentation of the event that arrived with param = value; the client's periodic flush runs meanwhile. */
    private static JSONObject event(String key, String param, String value) throws Exception {
        // The loop runs up to 300 rounds of about 10 ms each. A round checks the events received
        // so far, runs pending main-thread work, then runs a FlushTask on the tracking store so
        // queued events reach the server. It returns null on timeout, so callers fail on
        // assertNotNull or on getString.
        for (int i = 0; i < 300; i++) {
            for (JSONObject event : StandIn.analytics.events(key)) {
                JSONObject segmentation = event.getJSONObject("segmentation");
                if (value.equals(segmentation.optString(param))) return segmentation;
            }
            shadowOf(Looper.getMainLooper()).idle();
            new FlushTask(CompassSdk.getInstance().trackingStore).run();
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void anAppDownloadsUnderItsNotificationPausesResumesAndOpensTheInstaller() throws Exception {
        // Without RemoteViews a tap on the notification sends its broadcast: pause while running,
        // resume once interrupted, install once complete.
        System.setProperty("flag_running_in_sandbox", "1");
        RemoteConfig.set("download_cancelable_switch", 0);
        // The held request keeps the download running while the first notification is checked,
        // which is why its progress is still indeterminate.
        CountDownLatch hold = new CountDownLatch(1);
        holds.add(hold);
        AdInfo ad = appAd("n1", "com.example.n1", StandIn.server.baseUrl() + "/creative/held/n1.apk");

        String tag = DownloadManager.downloadApp(app, ad, AdType.RewardedAd);
        await(() -> notification() != null);
        Notification running = notification();
        assertEquals("TapAdNotificationChannelID", running.getChannelId());
        assertEquals("Game n1", running.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(running.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));

        // The tap pauses the download while the request is still held. Idling first lets the
        // broadcast be handled before the latch is released, so the reply arrives after the pause
        // and no file is written.
        running.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        hold.countDown();
        String interrupted = app.getString(R.string.tapad_download_error);
        await(() -> interrupted.equals(String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TEXT))));
        File apk = DownloadManager.instance.fileFor("com.example.n1.apk");
        assertFalse(apk.exists());

        // The second tap resumes the download. No latch is queued now, so the full 4096 bytes
        // arrive and the installer stub is started with the finished file.
        notification().contentIntent.send();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Stub_Install_or_OpenApp_Translucent_Activity.class.getName(), installer.getComponent().getClassName());
        assertEquals(apk.getAbsolutePath(), installer.getStringExtra("apk_path"));
        assertEquals(4096, apk.length());
        String complete = app.getString(R.string.tapad_download_complete);
        await(() -> complete.equals(String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TEXT))));
        assertEquals(Stub_Install_or_OpenApp_Translucent_Activity.class.getName(),
                shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
        assertFalse(DownloadManager.instance.isDownloading(tag));
    }

    @Test
    public void eachFinishedDownloadsNotificationOpensTheInstallerOnItsOwnFile() throws Exception {
        System.setProperty("flag_running_in_sandbox", "1");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String complete = app.getString(R.string.tapad_download_complete);
        for (String id : new String[] {"m1", "m2"}) {
            // No latches are queued, so both downloads complete at once and each posts its own
            // completed notification.
            DownloadManager.downloadApp(app, appAd(id, "com.example." + id, StandIn.server.baseUrl() + "/creative/held/" + id + ".apk"), AdType.RewardedAd);
        }
        await(() -> shadowOf(manager).getAllNotifications().stream()
                .filter(n -> complete.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))).count() == 2);
        for (Notification finished : shadowOf(manager).getAllNotifications()) {
            // The id is recovered by stripping "Game " from the title, e.g. "Game m2" gives "m2".
            // Each notification must point at its own file, not at the last one finished.
            String id = finished.extras.getCharSequence(Notification.EXTRA_TITLE).toString().substring("Game ".length());
            assertEquals(DownloadManager.instance.fileFor("com.example." + id + ".apk").getAbsolutePath(),
                    shadowOf(finished.contentIntent).getSavedIntent().getStringExtra("apk_path"));
        }
    }

    @Test
    public void theBottomSheetPausesResumesAndHandsTheFileToTheInstaller() throws Exception {
        // The latch keeps the sheet's download running, so the first click on the state icon lands
        // while it is active.
        CountDownLatch hold = new CountDownLatch(1);
        holds.add(hold);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadBottomDialog dialog = new DownloadBottomDialog(activity,
                new DownloadInfo(StandIn.server.baseUrl() + "/creative/held/sheet.apk", "sheet.apk", 4096), null, "req-s", "track-s");
        dialog.show();
        assertEquals("sheet.apk", dialog.fileNameText.getText().toString());
        assertEquals("4096B", dialog.fileSizeText.getText().toString());

        // This first click pauses the download. Releasing the latch afterwards lets the held
        // request end without resuming the task.
        dialog.stateIcon.performClick();
        hold.countDown();
        await(() -> !DownloadManager.instance.downloads.get(dialog.downloadTaskId).running);
        assertTrue(dialog.isShowing());
        // The second click resumes the download. On completion the installer starts, and the
        // dialog closes within 300 ms of main-thread time.
        dialog.stateIcon.performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(dialog.isShowing());

        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadManager.instance.fileFor("sheet.apk").getAbsolutePath(), installer.getStringExtra("apk_path"));
        // All four sheet events are matched by session id or click type, with event() flushing the
        // tracking store until each one arrives.
        assertNotNull(event("ad_dialog_show", "session_id", dialog.downloadSessionId));
        assertNotNull(event("ad_dialog_click", "click_type", "pause"));
        assertNotNull(event("ad_dialog_click", "click_type", "resume"));
        assertEquals("programmatic", event("ad_dialog_dismiss", "session_id", dialog.downloadSessionId).getString("reason"));
    }

    @Test
    public void aFileTheLandingPageDownloadsRunsThroughTheSheetToTheInstaller() throws Exception {
        // The page's banner reports its events: they stay with the test.
        TrackedEvents events = TrackedEvents.start();
        try {
            AdInfo ad = appAd("p1", "com.example.p1", "unused");
            BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class,
                    new Intent(app, BrowserActivity.class).putExtra("url", "about:blank").putExtra("data", ad)).setup().get();
            // The download URL is not under /creative/held/, so it completes without waiting. The
            // sheet takes its file name from the URL's last path segment and starts without a
            // click.
            shadowOf(page.webView).getDownloadListener().onDownloadStart(StandIn.server.baseUrl() + "/creative/app.apk", "", null,
                    "application/vnd.android.package-archive", 4096);

            DownloadBottomDialog sheet = (DownloadBottomDialog) ShadowDialog.getLatestDialog();
            assertEquals("app.apk", sheet.fileNameText.getText().toString());
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(DownloadManager.instance.fileFor("app.apk").getAbsolutePath(),
                    shadowOf(app).getNextStartedActivity().getStringExtra("apk_path"));
            assertEquals(1, events.of("ad_dialog_show", "p1").size());
        } finally {
            events.stop();
        }
    }

    @Test
    public void aBannersDownloadIsReportedAsABannersInstall() throws Exception {
        TrackedEvents events = TrackedEvents.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AtomicReference<TapBannerAd> loaded = new AtomicReference<>();
            AdRequest request = new AdRequest();
            request.spaceId = 11;
            // Space 11 is requested. The click on the loaded banner's view starts the download
            // that ends at the installer stub.
            TapAdManager.createAdNative(activity).loadBannerAd(request, new TapAdNative.BannerAdListener() {
                public void onBannerAdLoad(TapBannerAd ad) { loaded.set(ad); }
                public void onError(int code, String message) { throw new AssertionError(code); }
            });
            TapBannerAd banner = Await.until(loaded::get);
            banner.getBannerView().performClick();

            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            // Creating the stub records the pending install. The package added broadcast then
            // confirms it, and the install event carries the banner's ad type.
            Robolectric.buildActivity(Stub_Install_or_OpenApp_Translucent_Activity.class, shadowOf(app).getNextStartedActivity()).create();
            install(AdService.APP_PACKAGE);
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + AdService.APP_PACKAGE)));
            String trackId = ((TapBannerAdImpl) banner).adInfo.trackId;
            await(() -> !events.of("ad_install", trackId).isEmpty());
            assertEquals("Banner", events.of("ad_install", trackId).get(0).get("ad_type"));
        } finally {
            events.stop();
        }
    }

    @Test
    public void theInstallerStartsOnceIn500msAndRecordsThePendingInstall() throws Exception {
        File apk = new File(app.getFilesDir(), "tapad_download/i1.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        // The file is created first, under tapad_download in the app's files directory, where the
        // content URI asserted later points.
        InstallController controller = new InstallController(app, apk, appAd("i1", "com.example.i1", "unused"), AdType.RewardedAd);

        // Two calls in a row start only one activity, because the second falls inside the 500 ms
        // window. After the clock moves 600 ms, a third call starts another.
        controller.startInstallActivity();
        controller.startInstallActivity();
        Intent stub = shadowOf(app).getNextStartedActivity();
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        controller.startInstallActivity();
        assertNotNull(shadowOf(app).getNextStartedActivity());

        // Creating the stub from the first intent makes it hand the file to the system installer
        // as a content URI and finish itself. It also records the pending install in memory and in
        // shared preferences as JSON whose ctx.pkg is the package.
        Activity activity = Robolectric.buildActivity(Stub_Install_or_OpenApp_Translucent_Activity.class, stub).create().get();
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Uri.parse("content://com.tapsdk.tapad.apk/tapad_download/i1.apk"), installer.getData());
        assertTrue(activity.isFinishing());
        assertEquals(AdType.RewardedAd, InstallTracker.getInstance().pendingInstalls.get("com.example.i1").adType);
        String persisted = app.getSharedPreferences("tapad_pending_install", Context.MODE_PRIVATE).getString("pending_install_info", "{}");
        assertEquals("com.example.i1", new JSONObject(persisted).getJSONObject("ctx").getString("pkg"));
    }

    /**
     * Registers the package with the shadow package manager, so lookups in the ad module find it
     * as installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void anAddedPackageConfirmsItsInstallAndItsReportUrlIsHit() throws Exception {
        AdInfo ad = appAd("d1", "com.example.d1", "unused");
        // The recorded install waits for this package. Once the package is registered, the added
        // broadcast confirms it.
        InstallTracker.getInstance().recordInstall(0, AdType.Banner, DownloadInfo2.from(ad, AdType.Banner), "com.example.d1", true);

        install("com.example.d1");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.d1")));
        shadowOf(Looper.getMainLooper()).idle();

        // One confirmation hits the install report URL and sends both install events. With nothing
        // left pending, the package receiver is also unregistered.
        assertTrue(TrackedEvents.hit("/monitor/install", "d1"));
        assertEquals("intent", event("ad_install", "track_id", "d1").getString("install_method"));
        assertEquals("broadcast_receiver", event("ab76d7c5", "track_id", "d1").getString("detection_method"));
        assertFalse(LifecycleEnvTracker.instance.packageReceiverRegistered.get());
    }

    @Test
    public void anInstallFoundOnTheNextStartIsReportedAsRestartDetection() throws Exception {
        AdInfo ad = appAd("r1", "com.example.r1", "unused");
        // Recording also writes the shared-preferences entry. Clearing the in-memory map
        // afterwards leaves only the persisted record, which a later start must find on its own.
        InstallTracker.getInstance().recordInstall(0, AdType.Banner, DownloadInfo2.from(ad, AdType.Banner), "com.example.r1", true);
        InstallTracker.getInstance().pendingInstalls.clear();

        install("com.example.r1");
        // The second start reads the persisted record, finds the package installed, and reports it
        // as a restart detection.
        StandIn.startAdModule(app);

        assertEquals("restart_detection", event("ad_install", "track_id", "r1").getString("install_method"));
        // The report request is sent apart from the event, so the server's hits are polled for up
        // to about 3 s.
        for (int i = 0; i < 300 && !StandIn.server.hits("/monitor/install").stream().anyMatch(h -> "track_id=r1".equals(h.query)); i++) {
            Thread.sleep(10);
        }
        assertTrue(StandIn.server.hits("/monitor/install").stream().anyMatch(h -> "track_id=r1".equals(h.query)));
        assertFalse(app.getSharedPreferences("tapad_pending_install", Context.MODE_PRIVATE).contains("pending_install_info"));
    }

    @Test
    public void aUserWhoBacksOutOfTheInstallerIsReportedAsCancelled() throws Exception {
        AdInfo ad = appAd("c1", "com.example.c1", "unused");
        // The install was recorded 3 s ago and its package is never added. The tracker must
        // therefore conclude the user left the installer.
        InstallTracker.getInstance().pendingInstalls.put("com.example.c1", new InstallTracker.TrackedInstall("com.example.c1",
                DownloadInfo2.from(ad, AdType.Banner), AdType.Banner, System.currentTimeMillis() - 3000, true));

        // Starting an activity and moving the main clock 16 s lets the lifecycle tracker run its
        // delayed check on the pending install. The install is then reported as failed and removed
        // from the map.
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));

        JSONObject failed = event("4031fd86", "track_id", "c1");
        assertEquals("user_cancel", failed.getString("fail_reason"));
        assertEquals("lifecycle_tracker", failed.getString("detection_source"));
        assertTrue(InstallTracker.getInstance().pendingInstalls.isEmpty());
    }
}
