/*
 * Tests each TapAdNative load against StandIn's server: splash with its cache, reward video's
 * load-then-cached order, interstitial price and extras, feed and banner, error codes, throttling,
 * and win and loss notices. One Listener stores every success and error in results, in arrival
 * order, and awaitResult waits for a given entry. The space id picks the server's answer, and the
 * debounce switch is removed after each test.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.AdService;
import standin.Await;
import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdLoadingTest {
    private TapAdNative adNative;
    /**
     * Every callback appends here, so entry N is the Nth callback from all the loads in a test; an
     * error is stored as its Integer code.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void start() {
        StandIn.startAdModule(RuntimeEnvironment.getApplication());
        adNative = TapAdManager.createAdNative(RuntimeEnvironment.getApplication());
    }

    @After
    public void switchOff() {
        // Removes the switch that loadsFailFastWithoutAStartAndWhenThrottled sets, so later tests
        // load without it.
        RemoteConfig.values.remove("ad_show_debounce_switch");
    }

    private static AdRequest request(long spaceId) {
        AdRequest request = new AdRequest();
        request.spaceId = spaceId;
        // Reward name and amount are set on every request, whatever the ad type.
        request.rewardName = "coin";
        request.rewardAmount = 5;
        return request;
    }

    /**
     * Abstract, so the anonymous subclass below supplies only the success callbacks; one object
     * serves every listener interface.
     */
    private abstract class Listener implements TapAdNative.SplashAdListener, TapAdNative.RewardVideoAdListener,
            TapAdNative.InterstitialAdListener, TapAdNative.FeedAdListener, TapAdNative.BannerAdListener {
        @Override
        public void onError(int code, String message) {
            results.add(code);
        }
    }

    private final Listener listener = new Listener() {
        public void onSplashAdLoad(TapSplashAd ad) { results.add(ad); }
        public void onRewardVideoAdLoad(TapRewardVideoAd ad) { results.add("load"); }
        public void onRewardVideoCached(TapRewardVideoAd ad) { results.add("cached"); }
        public void onInterstitialAdLoad(TapInterstitialAd ad) { results.add(ad); }
        public void onFeedAdLoad(List<TapFeedAd> ads) { results.add(ads); }
        public void onBannerAdLoad(TapBannerAd ad) { results.add(ad); }
    };

    private Object awaitResult(int count) throws Exception {
        // count starts at 1, so 2 means the second entry; until that many entries exist, the
        // lambda returns null.
        return Await.until(() -> results.size() >= count ? results.get(count - 1) : null);
    }

    @Test
    public void splashLoadsAnImageAdAndTheNextLoadComesFromTheEncryptedCache() throws Exception {
        // Counts /bid/ hits before loading, so the last check can expect exactly one new bid for
        // the two loads.
        int bids = StandIn.server().hits("/bid/").size();
        adNative.loadSplashAd(request(1), listener);
        SplashAdImpl first = (SplashAdImpl) awaitResult(1);
        adNative.loadSplashAd(request(1), listener);
        SplashAdImpl second = (SplashAdImpl) awaitResult(2);

        assertTrue(first.adInfo.materialInfo.imageInfoList.get(0).imageUrl.endsWith("image.png"));
        // The second load must still have its own trackId while the server saw only one bid, so
        // that ad came from the cache.
        assertTrue(!first.adInfo.trackId.equals(second.adInfo.trackId));
        assertEquals(bids + 1, StandIn.server.hits("/bid/").size());
    }

    @Test
    public void loadsFailFastWithoutAStartAndWhenThrottled() throws Exception {
        // A TapAdNativeImpl built with null fails with 100004. results is read without waiting, so
        // this error must arrive synchronously.
        new TapAdNativeImpl(RuntimeEnvironment.getApplication(), null).loadSplashAd(request(1), listener);
        assertEquals(100004, results.get(0));

        // results already holds 100004, so awaitResult(2) is the first result of the two loads
        // after the switch, and it must be the throttling error 103004.
        RemoteConfig.set("ad_show_debounce_switch", true);
        adNative.loadSplashAd(request(3), listener);
        adNative.loadSplashAd(request(3), listener);
        assertEquals(103004, awaitResult(2));
    }

    @Test
    public void rewardVideoIsLoadedThenCached() throws Exception {
        adNative.loadRewardVideoAd(request(2), listener);
        // Waits for both callbacks, then checks that load arrived before cached.
        awaitResult(2);
        assertEquals("load", results.get(0));
        assertEquals("cached", results.get(1));
    }

    @Test
    public void interstitialCarriesThePriceExtrasAndValidityOfTheBid() throws Exception {
        adNative.loadInterstitialAd(request(3), listener);
        TapInterstitialAd ad = (TapInterstitialAd) awaitResult(1);

        // Space 3's answer sets the price 1003 and media_id "1000", and the ad must still be
        // valid.
        assertEquals(1003, ad.getPrice());
        assertEquals("1000", ad.getMediaExtraInfo().get("media_id"));
        assertTrue(ad.isValid());
    }

    @Test
    public void feedAndBannerLoadsReturnTheirAds() throws Exception {
        adNative.loadFeedAd(request(4), listener);
        // Space 4 returns two ads; space 5 returns one banner.
        assertEquals(2, ((List<?>) awaitResult(1)).size());
        adNative.loadBannerAd(request(5), listener);
        assertTrue(awaitResult(2) instanceof TapBannerAd);
    }

    @Test
    public void aSpaceWithoutAdsGivesTheNoAdError() throws Exception {
        adNative.loadBannerAd(request(9), listener);
        // Space 9 has no ads, so onError gets the common no-ad code.
        assertEquals(TapErrorCode.COMMON_NO_AD_ERROR.type.code, awaitResult(1));
    }

    @Test
    public void anInterstitialLoadErrorCarriesTheServersCode() throws Exception {
        adNative.loadInterstitialAd(request(99), listener);
        // Space 99 is unknown, and the server's own error code must reach onError unchanged.
        assertEquals(AdService.UNKNOWN_SPACE, awaitResult(1));
    }

    @Test
    public void winAndLossNoticesReachTheServerWithTheirMacrosFilled() throws Exception {
        // Started before the load, so the loss event for this ad is recorded.
        TrackedEvents events = TrackedEvents.start();
        adNative.loadInterstitialAd(request(3), listener);
        TapInterstitialAd ad = (TapInterstitialAd) awaitResult(1);
        Map<String, Object> win = new HashMap<>();
        // expect_cost_price 900 must reach the server, encrypted, as the win notice's price
        // parameter.
        win.put("expect_cost_price", 900);
        ad.sendWinNotification(win);
        Map<String, Object> loss = new HashMap<>();
        loss.put("lose_reason", 1);
        ad.sendLossNotification(loss);

        StandInServer.Hit winHit = StandIn.server.awaitHit("/notice/win", 3000);
        // Putting "?" in front lets Uri parse the raw query string into parameters.
        String price = Uri.parse("?" + winHit.query).getQueryParameter("price");
        // Decrypts with the first 32 characters of the media key, and the bytes must read "900".
        assertEquals("900", new String(CryptoUtils.decrypt(price, TapAdManager.getConfig().mMediaKey.substring(0, 32))));
        StandInServer.Hit lossHit = StandIn.server.awaitHit("/notice/loss", 3000);
        assertNotNull(lossHit);
        assertEquals("1", Uri.parse("?" + lossHit.query).getQueryParameter("lose_reason"));
        // The loss must also be tracked as ad_bid_loss with media_id "1000".
        assertEquals("1000", events.of("ad_bid_loss", ((InterstitialAdImpl) ad).adInfo.trackId).get(0).get("media_id"));
        events.stop();
    }
}
