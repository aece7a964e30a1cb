/*
 * Builds a scrolling vertical list as the page's content, creates the ad loader from TapAdManager,
 * then runs three groups of SDK calls in fixed order: achievements, layout bindings and a tracking
 * event; device IDs, network type and a user-action report; then six ad loads. Every result is
 * printed through print, which adds the "[example]" prefix. Each ad load answers through a
 * subclass of the nested Listener that overrides only the callback for its ad kind. Loaded feed
 * and banner views are appended to the shared list, and the interstitial and both banners are kept
 * in public fields that RunExample reads to tap them.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.GaidSource;
import com.tapsdk.tapad.NetworkTypeUtil;
import com.tapsdk.tapad.ReportResult;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapBannerAd;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.TapInterstitialAd;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.tapsdk.tapad.TapSplashAd;
import com.tapsdk.tapad.UserAction;
import com.taptap.sdk.achievement.TapAchievementCallback;
import com.taptap.sdk.achievement.TapTapAchievement;
import com.taptap.sdk.achievement.TapTapAchievementResult;
import com.taptap.sdk.achievement.internal.TapAchievementException;
import com.taptap.sdk.components.androidx.databinding.ComTaptapSdkUiListPopupwindowBinding;
import com.taptap.sdk.profile.androidx.databinding.ItemUserProfileHeaderPortraitBinding;
import com.taptap.sdk.profile.internal.track.event.DefaultTrackEvent;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import oaid.OaidListener;
import oaid.OaidManager;

/** The example game's one page: runs each job of the SDK once and prints what came back. */
public final class ExampleActivity extends Activity {
    /**
     * Vertical container inside the page's ScrollView. Feed and banner load callbacks append their
     * ad views here, so onCreate must create it before runAdJobs starts any load.
     */
    private LinearLayout list;
    /**
     * Created in onCreate from this activity, and every load in runAdJobs goes through it, so it
     * must exist before runAdJobs runs.
     */
    private TapAdNative adNative;
    /** The game keeps the ads it shows: an ad's page holds the game's listener only weakly. */
    public TapInterstitialAd interstitial;
    /**
     * Set only by the load callback for space 5, so it stays null until that load succeeds;
     * RunExample clicks its view.
     */
    public TapBannerAd banner;
    /**
     * Set only by the load callback for space 11; RunExample clicks its view as the download ad.
     */
    public TapBannerAd downloadBanner;

    /**
     * All output of the game and of RunExample goes through here to standard output, each line
     * prefixed with "[example]".
     */
    static void print(String line) {
        System.out.println("[example] " + line);
    }

    /**
     * A fresh request is built for every load because AdLoader.prepareRequest writes a request id
     * and ad type into it. Only spaceId differs between loads; the user, reward name and amount
     * are the same for all.
     */
    private static AdRequest request(long spaceId) {
        AdRequest request = new AdRequest();
        request.spaceId = spaceId;
        request.userId = "example-player";
        request.rewardName = "coin";
        request.rewardAmount = 5;
        return request;
    }

    /** Fails loudly on a load error; each listener below overrides the success it needs. */
    private abstract static class Listener implements TapAdNative.SplashAdListener, TapAdNative.RewardVideoAdListener,
            TapAdNative.InterstitialAdListener, TapAdNative.FeedAdListener, TapAdNative.BannerAdListener {
        /**
         * Shared by all five listener kinds, so a failed load of any ad kind only prints its code
         * and message.
         */
        public void onError(int code, String message) { print("load error " + code + " " + message); }
        /**
         * The empty defaults let each anonymous subclass implement only the one success callback
         * its load can deliver.
         */
        public void onSplashAdLoad(TapSplashAd ad) {}
        public void onRewardVideoAdLoad(TapRewardVideoAd ad) {}
        public void onRewardVideoCached(TapRewardVideoAd ad) {}
        public void onInterstitialAdLoad(TapInterstitialAd ad) {}
        public void onFeedAdLoad(List<TapFeedAd> ads) {}
        public void onBannerAdLoad(TapBannerAd ad) {}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is built and set as the content before any load, because the feed and banner
        // callbacks add views to it.
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
        // Android runs ExampleApplication.onCreate, which calls TapAdManager.init, before this
        // activity is created.
        adNative = TapAdManager.createAdNative(this);
        // The three groups run one after another on this thread. Any results that come back
        // through callbacks can print after a later group has started.
        runKitJobs();
        runDeviceJobs();
        runAdJobs();
    }

    private void runKitJobs() {
        // Registered before increment and unlock are called. Success prints the id, name and
        // current steps; failure prints the id and the exception message.
        TapTapAchievement.registerCallback(new TapAchievementCallback() {
            public void onAchievementSuccess(TapTapAchievementResult result) {
                print("achievement " + result.getAchievementId() + " " + result.getAchievementName() + " steps " + result.getCurrentSteps());
            }

            public void onAchievementFailure(TapAchievementException exception) {
                print("achievement " + exception.getAchievementId() + " failed: " + exception.getMessage());
            }
        });
        // Adds 3 steps to "ten_wins" and then unlocks "first_win", in that order.
        TapTapAchievement.increment("ten_wins", 3);
        TapTapAchievement.unlock("first_win");
        // Inflates two SDK layout bindings with this page's inflater and prints the class names of
        // their root views.
        print("layouts bound: " + ComTaptapSdkUiListPopupwindowBinding.inflate(getLayoutInflater()).getRoot().getClass().getSimpleName()
                + ", " + ItemUserProfileHeaderPortraitBinding.inflate(getLayoutInflater()).getRoot().getClass().getSimpleName());
        // Submits a track event named "profile_view" on page "profile". RunExample later takes the
        // first entry from ExampleApplication.openLog and prints its module and action.
        new DefaultTrackEvent.Builder("profile_view").page("profile").build().submit();
    }

    private void runDeviceJobs() {
        // The listener prints either the OAID it receives or a failure line.
        OaidManager.requestOaid(this, new OaidListener() {
            public void onOAIDGetComplete(String oaid) { print("oaid " + oaid); }
            public void onFailed() { print("oaid failed"); }
        });
        new GaidSource().fetchOaid(this);
        print("network type " + NetworkTypeUtil.getNetworkType(this));
        // Reports a single UserAction stamped with the current time, with the other constructor
        // arguments passed as they stand. The callback prints the result's code and message, or
        // the error.
        TapAdManager.reportUserActions(new UserAction[] {new UserAction(1, System.currentTimeMillis(), 30, true)},
                new TapAdManager.ReportCallback() {
                    public void onSuccess(ReportResult result) { print("user action report: " + result.code + " " + result.message); }
                    public void onFailure(Exception error) { print("user action report failed: " + error); }
                });
    }

    private void runAdJobs() {
        // The splash is shown on this page as soon as it loads, and its interaction listener is
        // set before show is called.
        adNative.loadSplashAd(request(1), new Listener() {
            public void onSplashAdLoad(TapSplashAd ad) {
                print("splash loaded");
                ad.setSplashInteractionListener(new TapSplashAd.AdInteractionListener() {
                    public void onAdClick() { print("splash click"); }
                    public void onAdSkip() { print("splash skip"); }
                });
                ad.show(ExampleActivity.this);
                print("splash shown");
            }
        });
        // Loading only prints. The video is shown from onRewardVideoCached, which sets the reward
        // listener first and then calls showRewardVideoAd.
        adNative.loadRewardVideoAd(request(2), new Listener() {
            public void onRewardVideoAdLoad(TapRewardVideoAd ad) { print("reward video loaded"); }
            public void onRewardVideoCached(TapRewardVideoAd ad) {
                print("reward video cached");
                ad.setRewardAdInteractionListener(new TapRewardVideoAd.RewardAdInteractionListener() {
                    public void onRewardVerify(int amount, String name) { print("reward verified: " + amount + " " + name); }
                    public void onAdClose() { print("reward video closed"); }
                });
                ad.showRewardVideoAd(ExampleActivity.this);
            }
        });
        // Prints the price and validity, keeps the ad in the interstitial field, sends a win
        // notice, then sets the listener and shows the ad. RunExample later counts the hits on
        // "/notice/win" at the server.
        adNative.loadInterstitialAd(request(3), new Listener() {
            public void onInterstitialAdLoad(TapInterstitialAd ad) {
                print("interstitial loaded, price " + ad.getPrice() + ", valid " + ad.isValid());
                interstitial = ad;
                // The notice carries expect_cost_price 900 inside a mutable HashMap rather than
                // the immutable map that Collections.singletonMap returns.
                ad.sendWinNotification(new java.util.HashMap<String, Object>(Collections.singletonMap("expect_cost_price", 900)));
                ad.setInteractionListener(new TapInterstitialAd.InterstitialAdInteractionListener() {
                    public void onAdShow() { print("interstitial show"); }
                    public void onAdValidShow() { print("interstitial valid show"); }
                    public void onAdClick() { print("interstitial click"); }
                    public void onAdClose() { print("interstitial close"); }
                    public void onAdError() { print("interstitial error"); }
                });
                ad.show(ExampleActivity.this);
            }
        });
        // Each feed ad gets its listener and its view is added to the list in the order received.
        // An empty list only prints a count of 0.
        adNative.loadFeedAd(request(4), new Listener() {
            public void onFeedAdLoad(List<TapFeedAd> ads) {
                print("feed ads loaded: " + ads.size());
                for (TapFeedAd ad : ads) {
                    ad.setInteractionListener(new TapFeedAd.AdInteractionListener() {
                        public void onDistinctAdShow(TapFeedAd a) { print("feed ad first shown"); }
                        public void onAdShow(TapFeedAd a) { print("feed ad shown"); }
                    });
                    list.addView(ad.getAdView());
                }
            }
        });
        // The space 5 banner is kept in banner, gets all four interaction callbacks, and its view
        // is added to the list.
        adNative.loadBannerAd(request(5), new Listener() {
            public void onBannerAdLoad(TapBannerAd ad) {
                banner = ad;
                ad.setBannerInteractionListener(new TapBannerAd.BannerInteractionListener() {
                    public void onAdShow() { print("banner show"); }
                    public void onAdValidShow() { print("banner valid show"); }
                    public void onAdClick() { print("banner click"); }
                    public void onAdClose() { print("banner close"); }
                });
                list.addView(ad.getBannerView());
            }
        });
        // A second banner load, for space 11, is printed as the download ad. It gets no
        // interaction listener; only the field is set and its view added.
        adNative.loadBannerAd(request(11), new Listener() {
            public void onBannerAdLoad(TapBannerAd ad) {
                print("download ad loaded");
                downloadBanner = ad;
                list.addView(ad.getBannerView());
            }
        });
    }
}
