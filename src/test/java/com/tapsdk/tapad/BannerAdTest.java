/*
 * Tests a banner ad's reporting and interactions. A banner is loaded through TapAdManager for a
 * space id and shown as the activity's content. The test then moves the main looper's clock to
 * check when the show and valid-show callbacks fire, and checks taps, shakes and the close button.
 * calls keeps the listener callbacks in order. events records analytics for the test; it starts in
 * start() and stops in stop().
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.internal.ui.views.web.BrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.Await;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    private Activity activity;
    private final List<String> calls = new ArrayList<>();
    private TrackedEvents events;

    @Before
    public void start() {
        StandIn.startAdModule(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        events = TrackedEvents.start();
    }

    @After
    public void stop() {
        events.stop();
    }

    /** Loads a banner of the space and shows its view as the activity's content. */
    private TapBannerAdImpl show(long spaceId) throws Exception {
        AtomicReference<TapBannerAd> loaded = new AtomicReference<>();
        AdRequest request = new AdRequest();
        request.spaceId = spaceId;
        TapAdManager.createAdNative(activity).loadBannerAd(request, new TapAdNative.BannerAdListener() {
            public void onBannerAdLoad(TapBannerAd ad) { loaded.set(ad); }
            public void onError(int code, String message) { throw new AssertionError(code); }
        });
        TapBannerAdImpl ad = (TapBannerAdImpl) Await.until(loaded::get);
        ad.setBannerInteractionListener(new TapBannerAd.BannerInteractionListener() {
            public void onAdShow() { calls.add("show"); }
            public void onAdValidShow() { calls.add("validShow"); }
            public void onAdClick() { calls.add("click"); }
            public void onAdClose() { calls.add("close"); }
        });
        activity.setContentView(ad.getBannerView());
        idle(0);
        return ad;
    }

    /**
     * Moves the paused main looper's clock by ms and runs every task that falls due; idle(0) runs
     * only what is due now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aShownBannerReportsItsShowAndAfterASecondItsValidShow() throws Exception {
        TapBannerAdImpl ad = show(5);
        assertEquals(List.of("show"), calls);
        assertTrue(TrackedEvents.hit("/monitor/view", ad.adInfo.trackId));
        assertEquals(1, events.of("ad_exposure", ad.adInfo.trackId).size());
        assertEquals(1, events.of("ad_show", ad.adInfo.trackId).size());

        // One second after being shown, the valid show fires once, both as a callback and as an
        // event.
        idle(1000);
        assertEquals(List.of("show", "validShow"), calls);
        assertEquals(1, events.of("ad_valid_show", ad.adInfo.trackId).size());
    }

    @Test
    public void aBannerHiddenBeforeItsSecondGetsNoValidShow() throws Exception {
        TapBannerAdImpl ad = show(5);
        // At 500 ms the view is hidden and laid out, which drops the pending valid show. Making it
        // visible again and waiting a full second does not bring it back.
        idle(500);
        ad.bannerView.setVisibility(View.INVISIBLE);
        ad.bannerView.requestLayout();
        idle(0);
        ad.bannerView.setVisibility(View.VISIBLE);
        idle(1000);
        assertEquals(List.of("show"), calls);
    }

    @Test
    public void aTapReportsTheClickAndOpensTheLandingPage() throws Exception {
        TapBannerAdImpl ad = show(5);
        ad.bannerView.performClick();

        assertTrue(calls.contains("click"));
        // A tap sends a click event flagged as a supplement, hits the click monitor URL and opens
        // the landing page for this track id.
        assertTrue(events.of("ad_click", ad.adInfo.trackId).get(0).get("is_click_supplement").equals(true));
        assertTrue(TrackedEvents.hit("/monitor/click", ad.adInfo.trackId));
        Intent page = nextStarted();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("/landing?track_id=" + ad.adInfo.trackId));
    }

    @Test
    public void aShakeClicksOnceAndIsArmedAgainAfterAWhile() throws Exception {
        SensorManager sensors = (SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE);
        // The accelerometer is added before the banner is shown, so the banner can find it and
        // register its listener.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        TapBannerAdImpl ad = show(5);
        Runnable shake = () -> shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {25f, 0f, 9.8f}).build());

        // Two shakes in a row give one click, and the listener is taken off after the first. After
        // 1200 ms it is registered again, so a third shake clicks again.
        shake.run();
        shake.run();
        assertEquals(1, calls.stream().filter("click"::equals).count());
        assertFalse(shadowOf(sensors).hasListener(ad.component.interactionHelper));

        idle(1200);
        shake.run();
        assertEquals(2, calls.stream().filter("click"::equals).count());
        assertEquals(2, events.of("ad_click", ad.adInfo.trackId).size());
        assertNotNull(nextStarted());
    }

    @Test
    public void theCloseButtonHidesTheBannerAndReportsOnce() throws Exception {
        TapBannerAdImpl ad = show(5);
        // The close button is the banner view's second child. Every press reaches the listener,
        // but only the first sends an ad_close event.
        View close = ((ViewGroup) ad.bannerView).getChildAt(1);
        close.performClick();
        close.performClick();

        assertEquals(View.GONE, ad.bannerView.getVisibility());
        assertEquals(2, calls.stream().filter("close"::equals).count());
        assertEquals(1, events.of("ad_close", ad.adInfo.trackId).size());
    }
}
