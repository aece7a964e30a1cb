/*
 * Drives one full run of the example under Robolectric. It first sets up the device: a permission,
 * the maker, a system property, an ID provider, a bound service, and media info for the creative
 * video. It then builds ExampleActivity and advances the main looper in 100 ms steps through pass.
 * pass hands every activity the game or the SDK starts to open, which builds the page, records it
 * in pages and, for the install page, installs the advertised package. After the clicks and the
 * waiting, every page except the game is backed out. The test then prints what the recording log,
 * the server and the analytics service received.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.tapsdk.tapad.DeviceInfo;
import com.tapsdk.tapad.stub.activity.Stub_Install_or_OpenApp_Translucent_Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.AdService;
import standin.RecordingOpenLog;
import standin.VendorIdProvider;
import standin.VendorIdService;

/**
 * Runs the example game under Robolectric, the Android host here. This class plays the host's
 * part only: the device (maker, ID services, the video decoder), the system starting the pages
 * the game asks for, time passing, and the installer putting the downloaded app on the device.
 * It taps the game's banners as the player would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class RunExample {
    /**
     * Controllers of every page built, with the game first. pass iterates over a copy of this list
     * because open appends to it during the loop.
     */
    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    @Test
    public void run() throws Exception {
        ExampleApplication app = (ExampleApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        ShadowBuild.setManufacturer("vivo");
        ShadowSystemProperties.override("persist.sys.identifierid.supported", "1");
        // Registers VendorIdProvider under this authority and gives it "example-oaid" to answer
        // with.
        Robolectric.setupContentProvider(VendorIdProvider.class, "com.vivo.vms.IdProvider").oaid = "example-oaid";
        // Bound services connect at once, so the service set below reaches the caller without
        // waiting on the looper.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("device", "IdService"),
                new VendorIdService("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService", "example-gaid"));
        // The video is registered under both data source forms, by context and Uri and by plain
        // string, so ShadowMediaPlayer knows its 15000 ms duration whichever form the player uses.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(ExampleApplication.server.baseUrl() + "/creative/video.mp4")),
                new ShadowMediaPlayer.MediaInfo(15000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ExampleApplication.server.baseUrl() + "/creative/video.mp4"),
                new ShadowMediaPlayer.MediaInfo(15000, 0));

        // setup creates, starts and resumes the game, so its jobs and ad loads begin here. Its
        // controller goes first in pages.
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity game = controller.get();
        pages.add(controller);
        // banner and downloadBanner are set only by load callbacks, so without this wait the
        // clicks below would find null.
        pass(3000);
        ExampleActivity.print("gaid " + DeviceInfo.gaid);
        // The player taps the banner (to its landing page) and the download ad (to its download).
        game.banner.getBannerView().performClick();
        game.downloadBanner.getBannerView().performClick();
        pass(3000);
        // A further 20 seconds, longer than the 15000 ms video duration registered above.
        pass(20000);
        // Every page except the game gets a back press. Only pages that then report finishing are
        // paused, stopped and destroyed; the others stay open.
        for (ActivityController<? extends Activity> page : pages) {
            if (page == controller) continue;
            page.get().onBackPressed();
            if (page.get().isFinishing()) page.pause().stop().destroy();
        }
        pass(2000);

        // poll takes only the first recorded log, or null when nothing was recorded, which prints
        // as "none".
        RecordingOpenLog.Log log = ExampleApplication.openLog.logs.poll();
        ExampleActivity.print("profile event received: " + (log == null ? "none" : log.module + " " + log.action));
        ExampleActivity.print("win notices at the server: " + ExampleApplication.server.hits("/notice/win").size());
        List<String> keys = new ArrayList<>();
        // An event without a "key" still adds an entry, so the list has one entry per event
        // received.
        for (JSONObject event : ExampleApplication.analytics.events) keys.add(event.optString("key"));
        ExampleActivity.print("analytics events received: " + keys);
    }

    /** Lets time pass on the device, starting every page the game asks for on the way. */
    private void pass(long ms) throws Exception {
        // Each step advances the main looper 100 ms, sleeps 5 ms of real time so threads outside
        // the looper can run, then opens every started activity. For ms 3000 that is 30 steps; a
        // value not divisible by 100 rounds up, so 250 runs steps at 0, 100 and 200.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
            // Iterates over a copy because open appends to pages. A page opened in this step is
            // first checked on the next step.
            for (ActivityController<? extends Activity> page : new ArrayList<>(pages)) {
                for (Intent next; (next = shadowOf(page.get()).getNextStartedActivity()) != null; ) open(next);
            }
            // Activities started from the application context rather than from a page are caught
            // here.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) open(next);
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        // An intent without a component, such as an ACTION_VIEW for a URL, is only printed and
        // never built.
        if (intent.getComponent() == null) {
            ExampleActivity.print("opened outside the game: " + intent.getData());
            return;
        }
        ExampleActivity.print("page opened: " + intent.getComponent().getShortClassName());
        // The class comes from the intent's component name, and the page is built with that same
        // intent so its extras reach the page.
        Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        pages.add(Robolectric.buildActivity(page, intent).setup());
        // For the install page, the host acts as the installer once the page is set up: it adds
        // AdService.APP_PACKAGE to the package manager and broadcasts ACTION_PACKAGE_ADDED for it.
        if (page == Stub_Install_or_OpenApp_Translucent_Activity.class) {
            PackageInfo info = new PackageInfo();
            info.packageName = AdService.APP_PACKAGE;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + AdService.APP_PACKAGE)));
            ExampleActivity.print("the installer put " + AdService.APP_PACKAGE + " on the device");
        }
    }
}
