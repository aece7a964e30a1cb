/*
 * Robolectric tests of reward videos shown from a plain activity standing for the game. show loads
 * a space's ad with the reward "coin" × 5, records the reward and close callbacks in calls, and
 * builds the page the ad starts, asserting its class first. play advances the main-looper clock,
 * which drives both the 15 s media and the page's countdown. The tests check the progress and
 * countdown text, the reward, the end card and closing, and the skip dialog's resume and abort
 * choices.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.tapsdk.tapad.stub.activity.Stub_Standard_Landscape_Activity;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Portrait_Activity;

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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.Await;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    /**
     * Holds callback lines such as "reward 5 coin" and "close" in the order they fired.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity game;
    private TapAdNative adNative;

    @Before
    public void start() {
        StandIn.startAdModule(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        adNative = TapAdManager.createAdNative(game);
        // The host plays the stand-in's 15 s video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(game, Uri.parse(StandIn.server.baseUrl() + "/creative/video.mp4")),
                new ShadowMediaPlayer.MediaInfo(15000, 0));
    }

    /** Loads the space's reward video, shows it as a game does and opens the page it starts. */
    private <T extends Activity> T show(long spaceId, Class<T> page) throws Exception {
        AdRequest request = new AdRequest();
        request.spaceId = spaceId;
        // The name and amount set here come back through onRewardVerify, giving the line "reward 5
        // coin".
        request.rewardName = "coin";
        request.rewardAmount = 5;
        AtomicReference<TapRewardVideoAd> loaded = new AtomicReference<>();
        adNative.loadRewardVideoAd(request, new TapAdNative.RewardVideoAdListener() {
            public void onRewardVideoAdLoad(TapRewardVideoAd ad) { loaded.set(ad); }
            public void onRewardVideoCached(TapRewardVideoAd ad) {}
            public void onError(int code, String message) { throw new AssertionError(code); }
        });
        TapRewardVideoAd ad = Await.until(loaded::get);
        ad.setRewardAdInteractionListener(new TapRewardVideoAd.RewardAdInteractionListener() {
            public void onRewardVerify(int amount, String name) { calls.add("reward " + amount + " " + name); }
            public void onAdClose() { calls.add("close"); }
        });
        ad.showRewardVideoAd(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The page started has to be the portrait or landscape page the caller expects for this
        // space.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static void play(long ms) {
        // Advances the main-looper clock by ms and runs everything due, so playback and countdown
        // move on together.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static RewardSkipDialog skipDialog(Activity page) {
        // The skip dialog is found under the fragment tag "AdPermissions".
        return (RewardSkipDialog) page.getFragmentManager().findFragmentByTag("AdPermissions");
    }

    @Test
    public void portraitVideoPlaysToTheRewardAndCloses() throws Exception {
        Stub_Standard_Portrait_Activity page = show(2, Stub_Standard_Portrait_Activity.class);
        play(5000);
        // After 5 s of play the progress bar has moved past 300, and no callback has fired yet.
        assertTrue(page.progressBar.getProgress() > 300);
        // The accepted 9 to 11 s range leaves a second of slack either way for timer rounding.
        assertTrue(page.rewardTipTextView.getText().toString().matches("Reward in (9|10|11) s"));
        assertTrue(calls.isEmpty());

        // A further 11 s brings the total to 16 s, past the 15 s media, so the reward is granted
        // once and the complete banner appears.
        play(11000);
        assertEquals(Collections.singletonList("reward 5 coin"), calls);
        assertEquals(View.VISIBLE, page.completeBannerView.getVisibility());
        // Tapping the tip text closes the page and adds "close" after the reward.
        page.rewardTipTextView.performClick();
        assertEquals(Arrays.asList("reward 5 coin", "close"), calls);
        assertTrue(page.isFinishing());
    }

    @Test
    public void landscapeVideoCountsDownToTheRewardThenTheEndCardCloses() throws Exception {
        Stub_Standard_Landscape_Activity page = show(8, Stub_Standard_Landscape_Activity.class);
        play(5000);
        // The landscape page shows its countdown text with the same 9 to 11 s range.
        assertTrue(page.rewardTipTextView.getText().toString().matches("(9|10|11) 秒后可获得奖励"));

        play(11000);
        assertEquals(Collections.singletonList("reward 5 coin"), calls);
        // At the end the video container gives way to the end card, and the skip label changes to
        // "Close"; tapping it closes the page.
        assertEquals(View.GONE, page.videoContainer.getVisibility());
        assertEquals(View.VISIBLE, page.completeLayout.getVisibility());
        assertEquals("Close", page.skipTextView.getText().toString());
        page.skipLayout.performClick();
        assertEquals(Arrays.asList("reward 5 coin", "close"), calls);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLandscapeVideoWithoutAnAppEndsOnItsEndCard() throws Exception {
        // Space 15 has no app, yet it still rewards and ends on its end card after 16 s.
        Stub_Standard_Landscape_Activity page = show(15, Stub_Standard_Landscape_Activity.class);
        play(16000);
        assertEquals(Collections.singletonList("reward 5 coin"), calls);
        assertEquals(View.VISIBLE, page.completeLayout.getVisibility());
    }

    @Test
    public void closingBeforeTheRewardAsksAndGivingUpGrantsNothing() throws Exception {
        Stub_Standard_Landscape_Activity page = show(8, Stub_Standard_Landscape_Activity.class);
        play(3000);
        // Closing at 3 s, before the reward, opens the skip dialog, pauses the player and hides
        // the change-ad option.
        page.closeImageView.performClick();
        play(100);
        assertTrue(RewardSkipDialog.isRewardDialogShowing(page));
        assertEquals(View.GONE, skipDialog(page).changeAdTextView.getVisibility());
        assertEquals(PlayerView.PAUSED, page.playState.value);

        // Choosing to resume hides the dialog and sets the play state back to playing.
        skipDialog(page).resumePlayTextView.performClick();
        play(100);
        assertFalse(RewardSkipDialog.isRewardDialogShowing(page));
        assertEquals(PlayerView.PLAYING, page.playState.value);

        page.closeImageView.performClick();
        play(100);
        // Giving up on the second close ends the page; even after 20 s more of play, only "close"
        // is reported and no reward.
        skipDialog(page).abortRewardTextView.performClick();
        play(20000);
        assertEquals(Collections.singletonList("close"), calls);
        assertTrue(page.isFinishing());
    }
}
