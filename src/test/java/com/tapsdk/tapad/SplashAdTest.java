/*
 * Drives a splash ad from load to end under Robolectric. Each test starts the ad module against
 * the StandIn server, loads a splash ad for space 1, shows it over a fresh activity and inspects
 * the SplashViewController that show() returns. TrackedEvents takes the analytics provider's place
 * for the test, so tracked events can be matched by the ad's track id, while TrackedEvents.hit
 * checks the monitor requests that reach the server. Time moves only when the test idles the
 * paused main looper, so the countdown is exact.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.tapsdk.tapad.internal.ui.views.web.BrowserActivity;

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
public class SplashAdTest {
    private Activity activity;
    /**
     * Listener callbacks in arrival order, as "click" or "skip"; JUnit makes a new test instance
     * per test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();
    private TrackedEvents events;

    @Before
    public void start() {
        StandIn.startAdModule(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Installed after startAdModule, so the provider it saves for stop() is the one present
        // once the module is running.
        events = TrackedEvents.start();
    }

    @After
    public void stop() {
        // Puts the saved provider back, so this test's recorder does not stay in the singleton
        // tracker for the next test.
        events.stop();
    }

    /** Loads a splash ad and shows it over the activity. */
    private SplashViewController show() throws Exception {
        AtomicReference<TapSplashAd> loaded = new AtomicReference<>();
        AdRequest request = new AdRequest();
        request.spaceId = 1;
        TapAdManager.createAdNative(activity).loadSplashAd(request, new TapAdNative.SplashAdListener() {
            public void onSplashAdLoad(TapSplashAd ad) { loaded.set(ad); }
            // A load error throws with the error code as the assertion message.
            public void onError(int code, String message) { throw new AssertionError(code); }
        });
        // Await.until idles the main looper and polls for about 5 s until the listener has stored
        // the ad; the cast relies on loadSplashAd handing out a SplashAdImpl.
        SplashAdImpl ad = (SplashAdImpl) Await.until(loaded::get);
        ad.setSplashInteractionListener(new TapSplashAd.AdInteractionListener() {
            public void onAdClick() { calls.add("click"); }
            public void onAdSkip() { calls.add("skip"); }
        });
        ad.show(activity);
        return ad.controller;
    }

    private static void idle(long ms) {
        // The paused looper runs only tasks due within the advanced clock, so each call moves the
        // countdown by exactly ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void theSplashCoversTheActivityCountsDownAndEndsByItself() throws Exception {
        SplashViewController splash = show();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertEquals(decor, splash.splashView.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, splash.splashView.getLayoutParams().height);
        // The skip label reads 5 before any time has passed.
        assertEquals("跳过 5", splash.skipView.getText().toString());
        assertEquals(1, events.of("ad_show", splash.adInfo.trackId).size());
        assertTrue(TrackedEvents.hit("/monitor/view", splash.adInfo.trackId));

        // Two idled seconds take the label from 5 to 3, one step per 1000 ms; three more, five in
        // all, end the countdown and detach the view.
        for (int i = 0; i < 2; i++) idle(1000);
        assertEquals("跳过 3", splash.skipView.getText().toString());
        for (int i = 0; i < 3; i++) idle(1000);
        assertNull(splash.splashView.getParent());
        // Ending by timeout calls neither onAdSkip nor onAdClick.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void skipEndsTheSplashAndTellsTheGame() throws Exception {
        SplashViewController splash = show();
        splash.skipView.performClick();
        assertNull(splash.splashView.getParent());
        assertEquals(List.of("skip"), calls);
    }

    @Test
    public void aTapTellsTheGameAndRunsTheClickAction() throws Exception {
        SplashViewController splash = show();
        // Tapping the splash view's first child must report a click and not a skip.
        splash.splashView.getChildAt(0).performClick();

        assertEquals(List.of("click"), calls);
        assertEquals("SplashAd", events.of("ad_click", splash.adInfo.trackId).get(0).get("ad_type"));
        assertTrue(TrackedEvents.hit("/monitor/click", splash.adInfo.trackId));
        // The click action starts BrowserActivity, which the shadow records as the next started
        // activity.
        assertEquals(BrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
