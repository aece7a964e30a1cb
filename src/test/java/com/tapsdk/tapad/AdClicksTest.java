/*
 * Robolectric tests of what follows an ad click: the landing page with the ad's banner, a download
 * banner on the landing page, deeplinks that fall back to the landing page, and playable ads. Each
 * test starts the ad module with StandIn and loads an ad for a space id whose answer sets up the
 * case. The test then builds the started activities and advances the main looper by hand.
 * TrackedEvents records events during a test and is stopped after it.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.internal.ui.views.playable.PlayableCompleteView;
import com.tapsdk.tapad.internal.ui.views.web.BrowserActivity;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Playable_Landscape_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.Await;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AdClicksTest {
    private Activity activity;
    private TapAdNative adNative;
    private TrackedEvents events;

    @Before
    public void start() {
        StandIn.startAdModule(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so clicks can start
        // activities from it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adNative = TapAdManager.createAdNative(activity);
        // Started for each test and stopped in stop(), so each test sees only its own tracked
        // events.
        events = TrackedEvents.start();
    }

    @After
    public void stop() {
        events.stop();
    }

    private static AdRequest request(long spaceId) {
        AdRequest request = new AdRequest();
        request.spaceId = spaceId;
        return request;
    }

    /**
     * Any load error fails the test with an AssertionError carrying the code; the cast to
     * TapBannerAdImpl gives access to the adInfo field.
     */
    private AdInfo banner(long spaceId) throws Exception {
        AtomicReference<TapBannerAd> loaded = new AtomicReference<>();
        adNative.loadBannerAd(request(spaceId), new TapAdNative.BannerAdListener() {
            public void onBannerAdLoad(TapBannerAd ad) { loaded.set(ad); }
            public void onError(int code, String message) { throw new AssertionError(code); }
        });
        return ((TapBannerAdImpl) Await.until(loaded::get)).adInfo;
    }

    private Intent click(AdInfo adInfo) {
        // Handles the click through AdClickHelper and returns the activity it started, or null if
        // it started none.
        AdClickHelper.handle(activity, adInfo, null, 1, true, true, null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs the tasks that are due by then;
        // idle(0) runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void theLandingPageOpensWithTheAdsBannerUnderIt() throws Exception {
        // Space 5 gives an ad whose click opens BrowserActivity with the landing URL.
        AdInfo adInfo = banner(5);
        // The page is built from the Intent the click started, so it sees exactly the click's
        // extras.
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, click(adInfo)).setup().get();
        // Lets the tasks the page posted during setup run before the checks.
        idle(0);

        assertEquals(adInfo.viewInteractionInfo.landingUrl, shadowOf(page.webView).getLastLoadedUrl());
        ViewGroup bannerRoot = page.adController.bannerView.rootLayout;
        // The banner must sit in the page's overlay view, and showing it must count as exactly one
        // ad_show for this ad's trackId.
        assertEquals(page.overlayView, bannerRoot.getParent());
        assertEquals(1, events.of("ad_show", adInfo.trackId).size());

        // Clicking the banner body opens another BrowserActivity; clicking its second child (index
        // 1) hides the whole overlay.
        bannerRoot.performClick();
        assertEquals(BrowserActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        bannerRoot.getChildAt(1).performClick();
        assertEquals(View.GONE, page.overlayView.getVisibility());
    }

    @Test
    public void aDownloadAdsBannerInTheLandingPageAsksForItsDownload() throws Exception {
        // Space 11 gives the download ad. The page gets the button's landing URL in "url" and the
        // whole ad in "data".
        AdInfo adInfo = banner(11);
        Intent landing = new Intent(activity, BrowserActivity.class)
                .putExtra("url", adInfo.btnInteractionInfo.landingUrl).putExtra("data", adInfo);
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, landing).setup().get();
        List<AdActionListener.AdEvent> seen = new ArrayList<>();
        // Records every event the page's listener reports, in the order they arrive.
        page.adActionListener.observers.add(seen::add);

        // Calls the banner callback directly instead of clicking a view; the first event must be
        // an AdPlayEvent.
        page.adController.bannerView.callback.onAdClick(adInfo);
        assertTrue(seen.get(0) instanceof AdActionListener.AdPlayEvent);
    }

    @Test
    public void aDeeplinkOpensWhenAnAppHandlesItElseTheLandingPage() throws Exception {
        AdInfo adInfo = banner(10);
        // No app handles the deeplink yet, so the click falls back to BrowserActivity with the
        // button's landingUrl in "url".
        Intent fallback = click(adInfo);
        assertEquals(BrowserActivity.class.getName(), fallback.getComponent().getClassName());
        assertEquals(adInfo.btnInteractionInfo.landingUrl, fallback.getStringExtra("url"));

        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.example.handler";
        handler.activityInfo.name = "Handler";
        // Registers an activity for the deeplink's VIEW intent; the same click must then start
        // that VIEW intent with the deeplink as its data.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.btnInteractionInfo.deeplinkUrl)), handler);
        Intent opened = click(adInfo);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(adInfo.btnInteractionInfo.deeplinkUrl, opened.getDataString());
    }

    @Test
    public void aPlayablePageReportsMraidReadyAndCompletesAfterItsTime() throws Exception {
        AtomicReference<TapRewardVideoAd> loaded = new AtomicReference<>();
        adNative.loadRewardVideoAd(request(14), new TapAdNative.RewardVideoAdListener() {
            public void onRewardVideoAdLoad(TapRewardVideoAd ad) { loaded.set(ad); }
            public void onRewardVideoCached(TapRewardVideoAd ad) { }
            public void onError(int code, String message) { throw new AssertionError(code); }
        });
        // Showing the reward ad from space 14 starts the playable activity, and the page is built
        // from that started Intent.
        Await.until(loaded::get).showRewardVideoAd(activity);
        Stub_Playable_Landscape_Activity page = Robolectric.buildActivity(Stub_Playable_Landscape_Activity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        List<AdActionListener.AdEvent> seen = new ArrayList<>();
        page.adActionListener.observers.add(seen::add);

        String url = shadowOf(page.webView).getLastLoadedUrl();
        // The page must load the playable creative from the server's /creative/playable.html path.
        assertTrue(url.endsWith("/creative/playable.html"));
        // Finishing the page load leads the page to evaluate JavaScript; answering that callback
        // with the JSON string "ready" must track an event with mraid_version "3.0".
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, url);
        shadowOf(page.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"ready\"");
        assertEquals("3.0", events.of("9369bff3", page.adInfo.trackId).get(0).get("mraid_version"));

        // Example: with DURATION_SECONDS of 5, four idle(1000) calls leave seen empty, and the
        // fifth brings AdCompleteEvent, full progress and the complete view.
        for (int i = 0; i < PlayableController.DURATION_SECONDS - 1; i++) idle(1000);
        assertTrue(seen.isEmpty());
        idle(1000);
        assertTrue(seen.get(0) instanceof AdActionListener.AdCompleteEvent);
        assertEquals(100, page.progressView.bar.getProgress());
        // The complete view must be root's last child, so it is drawn over every other child.
        assertTrue(page.root.getChildAt(page.root.getChildCount() - 1) instanceof PlayableCompleteView);
    }
}
