/*
 * Robolectric tests of interstitial ads shown from a plain activity standing for the game. load
 * waits for a space's ad, keeps it in ads and records every interaction callback in calls. show
 * starts the ad and builds the page it started from the intent, then the tests reach the
 * InterstitialAdView and its video controller and player through that page. They check layout,
 * callback order, monitor hits, sound toggling, player errors, showing an ad twice, and dispose
 * under the remote switch.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.internal.ui.views.web.BrowserActivity;
import com.tapsdk.tapad.stub.activity.Stub_Landscape_Activity;
import com.tapsdk.tapad.stub.activity.Stub_Portrait_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.Await;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private Activity game;
    private TapAdNative adNative;
    /**
     * Records callback names in the order they fire; the tests compare it as a whole list.
     */
    private final List<String> calls = new ArrayList<>();
    /** The ads the test shows: as a game does, it keeps them, since an open page holds its listener weakly. */
    private final List<TapInterstitialAd> ads = new ArrayList<>();

    @Before
    public void start() {
        StandIn.startAdModule(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        adNative = TapAdManager.createAdNative(game);
        // The host's player knows the stand-in's video, as a device's would after fetching it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StandIn.server.baseUrl() + "/creative/video.mp4"),
                new ShadowMediaPlayer.MediaInfo(15000, 0));
    }

    @After
    public void switchOff() {
        // One test turns this remote switch on; removing it keeps the shared value from reaching
        // later tests.
        RemoteConfig.values.remove("interstitial_dismiss_enable_switch");
    }

    private TapInterstitialAd load(long spaceId) throws Exception {
        AtomicReference<TapInterstitialAd> loaded = new AtomicReference<>();
        AdRequest request = new AdRequest();
        request.spaceId = spaceId;
        adNative.loadInterstitialAd(request, new TapAdNative.InterstitialAdListener() {
            public void onInterstitialAdLoad(TapInterstitialAd ad) { loaded.set(ad); }
            public void onError(int code, String message) { throw new AssertionError(code); }
        });
        // Blocks until the ad has loaded; onError throws an AssertionError carrying the code
        // instead.
        TapInterstitialAd ad = Await.until(loaded::get);
        ads.add(ad);
        ad.setInteractionListener(new TapInterstitialAd.InterstitialAdInteractionListener() {
            public void onAdShow() { calls.add("show"); }
            public void onAdValidShow() { calls.add("valid"); }
            public void onAdClick() { calls.add("click"); }
            public void onAdClose() { calls.add("close"); }
            public void onAdError() { calls.add("error"); }
        });
        return ad;
    }

    /** Shows the ad and opens the page it starts, as the system would; null when none was started. */
    @SuppressWarnings("unchecked")
    private Activity show(TapInterstitialAd ad) throws Exception {
        ad.show(game);
        // Reading the next started intent also consumes it, so null means this show started no
        // page.
        Intent intent = shadowOf(game).getNextStartedActivity();
        if (intent == null) return null;
        Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        // Running the page's posted work lets playback and the show callback happen before the
        // page is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static InterstitialAdView view(Activity page) {
        // The ad view is taken as the first child of the page's content frame.
        return (InterstitialAdView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static MediaPlayer player(Activity page) {
        return view(page).videoController.mediaWrapper.mediaPlayer;
    }

    @Test
    public void aVideoInterstitialPlaysIsClickedAndClosesWithTheCallbacksInOrder() throws Exception {
        // Starts capturing tracked events so the ad_valid_show events can be counted for this ad;
        // it is stopped once they are checked.
        TrackedEvents events = TrackedEvents.start();
        Activity page = show(load(7));
        // Space 7 opens the landscape page with a playing, looping video, and its cover image is
        // hidden.
        assertTrue(page instanceof Stub_Landscape_Activity);
        InterstitialAdView view = view(page);
        assertEquals(View.GONE, view.coverImage.getVisibility());
        assertEquals(View.VISIBLE, view.videoController.videoView.getVisibility());
        assertTrue(player(page).isPlaying());
        assertTrue(player(page).isLooping());
        String trackId = view.adData.trackId;
        // The video monitor request for this ad is recognised by its trackId in the query.
        assertTrue(Await.until(() -> StandIn.server.hits("/monitor/video").stream().anyMatch(h -> h.query.contains(trackId))));
        assertEquals(Arrays.asList("show"), calls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once a second of main-looper time has passed, exactly one ad_valid_show event has been
        // tracked for this trackId.
        assertEquals(1, events.of("ad_valid_show", trackId).size());
        events.stop();

        // Tapping the video opens BrowserActivity and logs "click"; closing then finishes the
        // page, giving show, valid, click, close in that order.
        view.videoController.videoContainer.performClick();
        assertEquals(BrowserActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        view.closeView.performClick();

        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList("show", "valid", "click", "close"), calls);
    }

    @Test
    public void theSoundStartsOffAndATapTogglesItAndItsIcon() throws Exception {
        InterstitialVideoController controller = view(show(load(7))).videoController;
        MediaPlayer player = controller.mediaWrapper.mediaPlayer;
        // Sound starts at volume 0; each tap on clickArea flips the volume between 0 and 1 and
        // swaps the icon to match.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);

        controller.clickArea.performClick();
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(R.drawable.tapad_ic_sound_on, shadowOf(controller.soundIcon.getDrawable()).getCreatedFromResId());

        controller.clickArea.performClick();
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(R.drawable.tapad_ic_sound_off, shadowOf(controller.soundIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPlayerErrorEndsThePageWithOnAdErrorAndFreesTheAd() throws Exception {
        TapInterstitialAd ad = load(7);
        Activity page = show(ad);
        // A player error finishes the page and reports "error" instead of "close".
        shadowOf(player(page)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList("show", "error"), calls);
        // A second show of the same ad starts a page again, so the failed showing has released the
        // ad.
        assertNotNull(show(ad));
    }

    @Test
    public void anOpenAdIsNotShownTwiceAndCanBeShownAgainOnceClosed() throws Exception {
        TapInterstitialAd ad = load(3);
        Activity page = show(ad);
        // Space 3 opens the portrait page without a video controller.
        assertTrue(page instanceof Stub_Portrait_Activity);
        assertNull(view(page).videoController);
        // While the page is open, a second show starts no page.
        assertNull(show(ad));

        view(page).skipView.performClick();
        assertTrue(page.isFinishing());
        // After skipping, a second of looper time passes before "close" is checked, and the ad can
        // then be shown again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("show", "close"), calls);
        assertNotNull(show(ad));
    }

    @Test
    public void disposeClosesTheOpenPageOnlyWhenTheSwitchIsOn() throws Exception {
        TapInterstitialAd ad = load(7);
        Activity page = show(ad);
        // With the switch unset, dispose leaves the open page running.
        ad.dispose();
        assertFalse(page.isFinishing());

        RemoteConfig.set("interstitial_dismiss_enable_switch", 1);
        // With the switch at 1, dispose finishes the page once the main looper runs, and the
        // listener gets "close".
        ad.dispose();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList("show", "close"), calls);
    }
}
