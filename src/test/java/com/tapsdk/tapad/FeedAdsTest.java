/*
 * Robolectric tests of feed ads placed in a vertical list inside an activity. show loads a space's
 * ads through TapAdNativeImpl and gives each ad a listener that logs "distinct" and "show" lines
 * with its trackId into shows. It then places the views and advances the main looper so that
 * visibility checks run. The tests toggle visibility, pause and resume the native object, or tap
 * an ad, and then check the log, each video view's isPlaying, the monitor hits and the floating
 * dialog.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.tapsdk.tapad.internal.feed.views.FeedAdVideoView;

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
public class FeedAdsTest {
    private Activity activity;
    private TapAdNativeImpl adNative;
    /**
     * The log shared by the listeners of all ads in a test; tests clear it before a second phase
     * so only later reports are compared.
     */
    private final List<String> shows = new ArrayList<>();

    @Before
    public void start() {
        StandIn.startAdModule(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cast to TapAdNativeImpl gives the tests pause, resume and floatingDialog, which the
        // tests use.
        adNative = (TapAdNativeImpl) TapAdManager.createAdNative(activity);
    }

    /** Loads the space's feed ads and places their views in the activity. */
    private List<TapFeedAd> show(long spaceId) throws Exception {
        AtomicReference<List<TapFeedAd>> loaded = new AtomicReference<>();
        AdRequest request = new AdRequest();
        request.spaceId = spaceId;
        adNative.loadFeedAd(request, new TapAdNative.FeedAdListener() {
            public void onFeedAdLoad(List<TapFeedAd> ads) { loaded.set(ads); }
            public void onError(int code, String message) { throw new AssertionError(code); }
        });
        // Blocks until the listener has stored the list; onError throws an AssertionError carrying
        // the error code instead.
        List<TapFeedAd> ads = Await.until(loaded::get);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (TapFeedAd ad : ads) {
            ad.setInteractionListener(new TapFeedAd.AdInteractionListener() {
                public void onDistinctAdShow(TapFeedAd a) { shows.add("distinct " + ((TapFeedAdImpl) a).adInfo.trackId); }
                public void onAdShow(TapFeedAd a) { shows.add("show " + ((TapFeedAdImpl) a).adInfo.trackId); }
            });
            list.addView(ad.getAdView());
        }
        // The list becomes the content view before idling, so each ad view is attached and can be
        // judged visible.
        activity.setContentView(list);
        idle();
        return ads;
    }

    private static void idle() {
        // Moves the main looper clock 500 ms ahead and runs everything due in that window; every
        // visibility change in these tests is followed by it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String id(TapFeedAd ad) {
        return ((TapFeedAdImpl) ad).adInfo.trackId;
    }

    @Test
    public void exposureIsReportedOnEachAppearanceAndDistinctShowOnce() throws Exception {
        List<TapFeedAd> ads = show(4);
        String first = id(ads.get(0));
        assertTrue(shows.contains("distinct " + first));
        assertTrue(shows.contains("show " + first));
        // An exposure also requests the ad's view monitor URL on the server.
        assertNotNull(StandIn.server.awaitHit("/monitor/view", 3000));

        shows.clear();
        ads.get(0).getAdView().setVisibility(View.GONE);
        idle();
        ads.get(0).getAdView().setVisibility(View.VISIBLE);
        idle();
        // Hiding and showing the ad again logs only a plain "show": the distinct show is reported
        // once per ad, the plain show on every reappearance.
        assertEquals(java.util.Collections.singletonList("show " + first), shows);
    }

    @Test
    public void theBestPlacedVideoPlaysAndOneThatScrollsOutStops() throws Exception {
        List<TapFeedAd> ads = show(12);
        // In space 12 both ads have a video container; only the better placed first one plays.
        FeedAdVideoView top = ads.get(0).getAdView().findViewById(R.id.tapad_feedAdVideoContainerView);
        FeedAdVideoView below = ads.get(1).getAdView().findViewById(R.id.tapad_feedAdVideoContainerView);
        assertTrue(top.isPlaying);
        assertFalse(below.isPlaying);

        // When the top ad disappears its video stops and playback moves to the next visible one.
        ads.get(0).getAdView().setVisibility(View.GONE);
        idle();
        assertFalse(top.isPlaying);
        assertTrue(below.isPlaying);
    }

    @Test
    public void whilePausedNothingIsReportedAndVideosPause() throws Exception {
        List<TapFeedAd> ads = show(12);
        FeedAdVideoView top = ads.get(0).getAdView().findViewById(R.id.tapad_feedAdVideoContainerView);
        adNative.pause();
        // pause stops the video at once, before any idling.
        assertFalse(top.isPlaying);

        shows.clear();
        ads.get(0).getAdView().setVisibility(View.GONE);
        idle();
        ads.get(0).getAdView().setVisibility(View.VISIBLE);
        idle();
        // No exposure is logged while paused, even though the ad disappeared and came back.
        assertTrue(shows.isEmpty());

        adNative.resume();
        idle();
        // resume, followed by idling, restarts the video that was playing before.
        assertTrue(top.isPlaying);
    }

    @Test
    public void aTapOnADownloadAdOpensOneFloatingDialog() throws Exception {
        List<TapFeedAd> ads = show(13);
        // The second tap comes after the dialog from the first tap is open, and it must not add a
        // second dialog.
        ads.get(0).getAdView().performClick();
        idle();
        ads.get(0).getAdView().performClick();
        idle();

        // One dialog is attached under the tag "FloatingDialogFragment", and the ad's action
        // listener holds a single FloatingDialogObserver after both taps.
        assertTrue(adNative.floatingDialog.isAdded());
        assertEquals(adNative.floatingDialog, activity.getFragmentManager().findFragmentByTag("FloatingDialogFragment"));
        assertEquals(1, ((TapFeedAdImpl) ads.get(0)).actionListener.observers.stream()
                .filter(o -> o instanceof FloatingDialogObserver).count());
    }
}
