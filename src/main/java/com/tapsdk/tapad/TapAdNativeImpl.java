/*
 * Implements the native ad entry point. Each load method checks that a config is present, and
 * splash, reward video and interstitial loads also pass a per-space throttle; it then runs an
 * AdSelectTask and hands the result or exception to a callback. Splash selection serves ads from
 * an encrypted per-space cached bid response plus a stored list of not-yet-served track ids,
 * consuming one id per call. Feed ads share this object's exposure state: updateExposure takes
 * sets of visible and removed feed items, fires exposure reports and callbacks, and lets only the
 * top-ranked visible video play. pause, resume and dispose gate or tear down that state, and
 * reportBiddingResult sends win and loss notices for bids.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.tapsdk.tapad.internal.feed.views.FeedAdVideoView;
import com.tapsdk.tapad.internal.tracker.ExposureTrackerObject;
import com.tapsdk.tapad.internal.tracker.TapADTrackerObject;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.HtmlInfo;
import com.tapsdk.tapad.model.entities.ImageInfo;
import com.tapsdk.tapad.model.entities.InteractionInfo;
import com.tapsdk.tapad.model.entities.RenderStyles;
import com.tapsdk.tapad.model.entities.TapAdResp;
import com.tapsdk.tapad.model.entities.TrackBackData;
import com.tapsdk.tapad.model.entities.VideoInfo;
import com.tapsdk.tapad.stub.activity.Stub_Landscape_Activity;
import com.tapsdk.tapad.stub.activity.Stub_Playable_Landscape_Activity;
import com.tapsdk.tapad.stub.activity.Stub_Playable_Portrait_Activity;
import com.tapsdk.tapad.stub.activity.Stub_Portrait_Activity;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Landscape_Activity;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Portrait_Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class TapAdNativeImpl implements TapAdNative {
    /**
     * Held weakly so this object does not keep an Activity alive; every reader must handle a
     * cleared reference.
     */
    public final WeakReference<Context> contextRef;
    public final AdLoader adLoader;
    public final TapAdConfig config;
    public final MediaHelper mediaHelper;
    public FloatingDialogFragment floatingDialog;
    // 屏幕可元素检测相关字段
    public final HashSet<FeedViewTracker.Item> exposedAds = new HashSet<>();
    /**
     * Scratch list for one updateExposure pass: it is filled with the visible items, sorted by
     * compareByPriority, then cleared at the end of the pass.
     */
    public final ArrayList<FeedViewTracker.Item> pendingAds = new ArrayList<>();

    /**
     * One tracker per Activity, created lazily by getFeedManager. Weak keys let an entry go once
     * its Activity is collected.
     */
    public final WeakHashMap<Context, FeedViewTracker<TapFeedAd>> feedManagers;
    /**
     * Track ids of interstitials whose Activity has been started and not yet closed or failed;
     * showInterstitialAd refuses a second open of any id in here.
     */
    public final ConcurrentHashMap<String, Boolean> activeTrackIds;

    /**
     * Video views of feed ads, keyed weakly by their host view. The map is handed to every
     * TapFeedAdImpl at creation, and pause and dispose walk it.
     */
    public final WeakHashMap<View, FeedAdVideoView> videoViews = new WeakHashMap<>();
    /**
     * Tracker for the Activity behind the constructor's context. It is null when no Activity was
     * found or tracker creation threw, and it is passed to each feed ad created here.
     */
    public FeedViewTracker<TapFeedAd> activityFeedManager;
    // 是否暂停中，暂停中不会响应曝光回调
    public volatile boolean paused = false;
    // 已经回调过 onDistinctAdShow 的广告 trackId，相同的广告不再重复回调
    public final HashSet<String> shownTrackIds = new HashSet<>();

    public TapAdNativeImpl(Context context, TapAdConfig tapConfig) {
        this.feedManagers = new WeakHashMap<>();
        this.activeTrackIds = new ConcurrentHashMap<>();
        this.contextRef = new WeakReference<>(context);
        this.adLoader = new AdLoader();
        this.config = tapConfig;
        this.mediaHelper = new MediaHelper();
        // The context may be an application or wrapper context, so the Activity is looked up. Any
        // exception while building its tracker is swallowed, leaving activityFeedManager null.
        Activity activity = ActivityUtils.findActivity(context);
        if (activity != null) {
            try {
                this.activityFeedManager = getFeedManager(activity);
            } catch (Exception ignore) {

            }
        }
    }

    // Static entry points to the private methods below, for AdSelectTask and NativeAdDelegate
    public static AdInfo accessSelectInterstitialAd(TapAdNativeImpl impl, AdRequest request) {
        return impl.selectInterstitialAd(request);
    }

    public static FeedViewTracker accessGetFeedManager(TapAdNativeImpl impl, Activity activity) {
        return impl.getFeedManager(activity);
    }

    public static AdInfo accessSelectRewardAd(TapAdNativeImpl impl, AdRequest request) {
        return impl.selectRewardAd(request);
    }

    public static AdInfo accessSelectBannerAd(TapAdNativeImpl impl, AdRequest request) {
        return impl.selectBannerAd(request);
    }

    public static AdInfo accessPreloadImage(TapAdNativeImpl impl, AdInfo adInfo) {
        return impl.preloadImage(adInfo);
    }

    public static AdInfo accessSelectRewardVideoAd(TapAdNativeImpl impl, AdRequest request) {
        return impl.selectRewardVideoAd(request);
    }

    public static AdInfo accessSelectSplashAd(TapAdNativeImpl impl, AdRequest request) {
        return impl.selectSplashAd(request);
    }

    public static void accessReportBidding(TapAdNativeImpl impl, AdType adType, boolean success, AdInfo bid, Map params) {
        impl.reportBidding(adType, success, bid, params);
    }

    public static List accessSelectNativeFeedAds(TapAdNativeImpl impl, AdRequest request) {
        return impl.selectNativeFeedAds(request);
    }

    public static void accessUpdateExposure(TapAdNativeImpl impl, Set added, Set removed) {
        impl.updateExposure(added, removed);
    }

    @Override
    public void loadSplashAd(final AdRequest request, final TapAdNative.SplashAdListener listener) {
        // Without a config no ad can be requested, so the listener gets the init error code at
        // once and no task runs.
        if (config == null) {
            listener.onError(AdErrorType.INIT_ERROR.code, "SDK \u672a\u521d\u59cb\u5316");
            return;
        }

        // 检查限流
        if (!AdShowDebouncer.tryShowByKey(AdType.SplashAd, String.valueOf(request.spaceId))) {
            // When AdShowDebouncer refuses this splash type and space id, the call ends with error
            // 103004 before any selection starts.
            listener.onError(103004, "\u8bf7\u6c42\u8fc7\u4e8e\u9891\u7e41");
            return;
        }

        // The AdSelectTask result, or its exception, is handed to the anonymous callback below.
        AsyncTasks.runAsync(new AdSelectTask(this, request, 4))
                .deliverToAsync(new AsyncTasks.ResultCallback<AdInfo>() {
                    @Override
                    public void onSuccess(AdInfo adInfo) {
                        Context context = contextRef.get();
                        // The first image is preloaded through Glide with the application context
                        // so it is cached before display. A null ad or one without images skips
                        // the preload but still reaches onSplashAdLoad.
                        if (context != null && adInfo != null
                                && adInfo.materialInfo != null && !adInfo.materialInfo.imageInfoList.isEmpty()) {
                            Glide.with(context.getApplicationContext())
                                    .load(adInfo.materialInfo.imageInfoList.get(0).imageUrl).preload();
                        }
                        listener.onSplashAdLoad(new SplashAdImpl(TapAdNativeImpl.this, adInfo));
                    }

                    @Override
                    public void onFailure(Exception e) {
                        AdResultHelper.notifyError(e, listener, request.spaceId, AdType.SplashAd);
                    }
                });
    }

    @Override
    public void loadRewardVideoAd(final AdRequest request, final TapAdNative.RewardVideoAdListener listener) {
        if (config == null) {
            listener.onError(AdErrorType.INIT_ERROR.code, "SDK \u672a\u521d\u59cb\u5316");
            return;
        }

        // 检查限流
        if (!AdShowDebouncer.tryShowByKey(AdType.RewardedAd, String.valueOf(request.spaceId))) {
            // Same throttle rule as splash, keyed on the rewarded type and this space id.
            listener.onError(103004, "\u8bf7\u6c42\u8fc7\u4e8e\u9891\u7e41");
            return;
        }

        AsyncTasks.runAsync(new AdSelectTask(this, request, 5))
                .deliverToAsync(new AsyncTasks.ResultCallback<AdInfo>() {
                    @Override
                    public void onFailure(Exception e) {
                        AdResultHelper.notifyError(e, listener, request.spaceId, AdType.RewardedAd);
                    }

                    @Override
                    public void onSuccess(AdInfo adInfo) {
                        // The load and cached callbacks fire back to back, each with its own
                        // RewardVideoAdImpl wrapping the same ad and request.
                        if (listener != null) {
                            listener.onRewardVideoAdLoad(new RewardVideoAdImpl(request, TapAdNativeImpl.this, adInfo));
                            listener.onRewardVideoCached(new RewardVideoAdImpl(request, TapAdNativeImpl.this, adInfo));
                        }
                    }
                });
    }

    /**
     * Reward load path that takes a RewardReportHelper handler. It has the same config check as
     * loadRewardVideoAd but no throttle, and its result goes to a RewardAdLoadCallback holding the
     * request, listener, this loader and the handler.
     */
    public final void loadAdWithListener(final AdRequest request, final RewardVideoLoadListener listener,
            final RewardReportHelper.Handler reportHandler) {
        if (config == null) {
            listener.onError(AdErrorType.INIT_ERROR.code, "SDK \u672a\u521d\u59cb\u5316");
            return;
        }
        AsyncTasks.runAsync(new AdSelectTask(this, request, 0))
                .deliverToAsync(new RewardAdLoadCallback(request, listener, this, reportHandler));
    }

    @Override
    public void loadInterstitialAd(final AdRequest request, final InterstitialAdListener listener) {
        if (config == null) {
            listener.onError(AdErrorType.INIT_ERROR.code, "SDK \u672a\u521d\u59cb\u5316");
            return;
        }

        // 检查限流
        if (!AdShowDebouncer.tryShowByKey(AdType.InterstitialAd, String.valueOf(request.spaceId))) {
            listener.onError(103004, "\u8bf7\u6c42\u8fc7\u4e8e\u9891\u7e41");
            return;
        }

        // The selection task's future is chained with a NativeAdDelegate, and it is the chain's
        // outcome, not the raw selection, that reaches the callback.
        AsyncTasks.ChainedTask task = AsyncTasks.runAsync(new AdSelectTask(this, request, 2));
        NativeAdDelegate delegate = new NativeAdDelegate(this);
        AsyncTasks.chain(task.future, delegate)
                .deliverToAsync(new InterstitialAdLoadCallback(request) {
                    @Override
                    public void onFailure(Exception e) {
                        AdResultHelper.notifyError(e, listener, request.spaceId, AdType.InterstitialAd);
                    }

                    @Override
                    public void onSuccess(AdInfo adInfo) {
                        if (listener != null) {
                            // The callback object itself is passed to InterstitialAdImpl. Through
                            // getAdNativeImpl and getRequest the ad can later reach this loader
                            // and the original request.
                            listener.onInterstitialAdLoad(new InterstitialAdImpl(this, adInfo));
                        }
                    }
                });
    }

    @Override
    public void loadFeedAd(AdRequest request, FeedAdListener listener) {
        String requestId = request.requestId;

        if (config == null) {
            listener.onError(AdErrorType.INIT_ERROR.code, "SDK \u672a\u521d\u59cb\u5316");
            return;
        }
        // Feed loads are not throttled; FeedLoadCallback forwards the built list or routes the
        // error.
        AsyncTasks.runAsync(new AdSelectTask(this, request, 3))
                .deliverToAsync(new FeedLoadCallback(listener, request));
    }

    @Override
    public void loadBannerAd(AdRequest request, BannerAdListener listener) {
        if (config == null) {
            listener.onError(AdErrorType.INIT_ERROR.code, "SDK \u672a\u521d\u59cb\u5316");
            return;
        }
        // Banner loads are not throttled either. BannerLoadCallback builds the banner and routes
        // its bidding reports back to reportBiddingResult.
        AsyncTasks.runAsync(new AdSelectTask(this, request, 1))
                .deliverToAsync(new BannerLoadCallback(this, listener, request));
    }

    /**
     * Returns the tracker for the given Activity. It creates and caches one on first use, or when
     * the stored value is null, with a NativeAdDelegate on this object as its listener.
     */
    private FeedViewTracker<TapFeedAd> getFeedManager(Activity activity) {
        if (!feedManagers.containsKey(activity) || feedManagers.get(activity) == null) {
            FeedViewTracker<TapFeedAd> feedAdFeedManager = new FeedViewTracker<>(activity);
            feedAdFeedManager.listener = new NativeAdDelegate(this);
            feedManagers.put(activity, feedAdFeedManager);
        }
        return feedManagers.get(activity);
    }

    /**
     * Shared delegate given to every feed ad as its host, alongside the separate NativeAdDelegate
     * that createFeedAd builds per ad.
     */
    public final TapFeedAdImpl.HostDelegate hostDelegate = new NativeAdDelegate(this);

    /** The delivery of a loaded interstitial, which the ad keeps to reach its loader and request. */
    public abstract class InterstitialAdLoadCallback implements AsyncTasks.ResultCallback<AdInfo> {
        public final AdRequest request;

        public InterstitialAdLoadCallback(AdRequest request) {
            this.request = request;
        }

        public TapAdNativeImpl getAdNativeImpl() {
            return TapAdNativeImpl.this;
        }

        public AdRequest getRequest() {
            return request;
        }
    }

    /**
     * Shows the floating dialog for a feed ad. At most one dialog tracked in floatingDialog is
     * attached at a time.
     */
    public final TapFeedAdImpl.FloatingDialogListener floatingDialogListener = new TapFeedAdImpl.FloatingDialogListener() {
        @Override
        public void showFloatingDialog(TapFeedAd feedAd, boolean fromView) {
            TapFeedAdImpl ad = (TapFeedAdImpl) feedAd;
            Context context = ad.contextRef.get();
            if (context == null) {
                return;
            }
            // The Activity hosting the ad view is preferred, falling back to the one behind the
            // ad's own context. An unavailable Activity drops the request silently.
            Activity targetActivity = ad.adView != null ? ActivityUtils.findActivity(ad.adView.getContext()) : null;
            if (targetActivity == null) {
                targetActivity = ActivityUtils.findActivity(context);
            }
            if (ActivityUtils.isActivityUnavailable(targetActivity)) {
                return;
            }
            // A dialog that is already attached blocks a new one, so repeated triggers do not
            // stack dialogs.
            if (floatingDialog != null && floatingDialog.isAdded()) {
                return;
            }
            Bundle bundle = new Bundle();
            FloatingDialogFragment dialogFragment = new FloatingDialogFragment();
            // The ad info is put as a Parcelable argument under extra_ad_info, where the fragment
            // reads it from its arguments.
            bundle.putParcelable("extra_ad_info", ad.adInfo);
            dialogFragment.setArguments(bundle);
            floatingDialog = dialogFragment;
            FloatingDialogFragment dialog = floatingDialog;
            AdActionListener listener = ad.actionListener;
            // The dismiss observer is added to the ad's action listener only while the new dialog
            // has no listener yet, and only if an equal observer is not already registered.
            if (dialog.actionListener == null) {
                FloatingDialogObserver dismissListener = new FloatingDialogObserver(dialog);
                if (!listener.observers.contains(dismissListener)) {
                    listener.observers.add(dismissListener);
                }
            }
            dialog.actionListener = listener;
            floatingDialog.callback = new FloatingDialogFragment.Callback() {
            };
            floatingDialog.show(targetActivity.getFragmentManager(), "FloatingDialogFragment");
            InteractionInfo interactionInfo;
            // fromView selects the ad body's interaction info, otherwise the button's. An action
            // type of 1 then fires an AdPlayEvent on the ad's action listener after the dialog is
            // shown.
            if (fromView) {
                interactionInfo = ad.adInfo.viewInteractionInfo;
            } else {
                interactionInfo = ad.adInfo.btnInteractionInfo;
            }
            if (interactionInfo != null) {
                if (1 == interactionInfo.actionType) {
                    ad.actionListener.onEvent(new AdActionListener.AdPlayEvent(ad.adInfo));
                }
            }
        }
    };

    /**
     * Private bridge reached through accessReportBidding; it adds nothing to reportBiddingResult.
     */
    private void reportBidding(AdType adType, boolean success, AdInfo bid, Map<String, Object> params) {
        reportBiddingResult(adType, success, bid, params);
    }


    /**
     * Loads all feed ads for the request. An empty load throws a RuntimeException wrapping an
     * AdLoadException with the no-ad code and an empty request id. Each ad is stamped with the
     * media id and the request's mina id, and ads without material are dropped, so the result can
     * be empty even when ads were loaded.
     */
    private List<TapFeedAd> selectNativeFeedAds(final AdRequest request) {
        ArrayList<AdInfo> data = AdLoader.loadAds(request, config, AdType.NativeFeedAd);
        if (data.isEmpty()) {
            TapErrorCode error = TapErrorCode.COMMON_NO_AD_ERROR;
            throw new RuntimeException(new AdLoadException(error.type.code,
                    error.message, ""));
        }
        long mediaId = this.config.mMediaId;
        long minaId = request.minaId;
        List<TapFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            AdInfo ad = data.get(i);
            ad.mediaId = mediaId;
            ad.minaId = minaId;
            TapFeedAd feedAd = createFeedAd(ad);
            if (feedAd != null) {
                ads.add(feedAd);
            }
        }
        return ads;
    }

    /**
     * Builds a feed ad only when material is present, otherwise returns null. Each ad receives the
     * shared context reference, the constructor's Activity tracker (possibly null), the shared
     * video-view map, media helper and floating-dialog listener, a fresh NativeAdDelegate, and the
     * shared hostDelegate.
     */
    public final TapFeedAdImpl createFeedAd(AdInfo data) {
        if (data.materialInfo != null) {
            return new TapFeedAdImpl(data, contextRef, activityFeedManager, videoViews, mediaHelper, floatingDialogListener, new NativeAdDelegate(this), this.hostDelegate);
        }
        return null;
    }

    /**
     * Uses only the first loaded ad. An empty load throws with the no-ad code, and expired video
     * or HTML material throws with the init-error code; both carry the request id.
     */
    private AdInfo selectInterstitialAd(final AdRequest request) {
        ArrayList<AdInfo> data = AdLoader.loadAds(request, config, AdType.InterstitialAd);
        if (data.isEmpty()) {
            TapErrorCode error = TapErrorCode.COMMON_NO_AD_ERROR;
            throw new RuntimeException(new AdLoadException(error.type.code,
                    error.message, request.requestId));
        }
        AdInfo adInfo = data.get(0);
        if (!isMaterialValid(adInfo)) {
            TapErrorCode error = TapErrorCode.COMMON_INIT_ERROR;
            throw new RuntimeException(new AdLoadException(error.type.code,
                    error.message, request.requestId));
        }
        adInfo.mediaId = config.mMediaId;
        adInfo.minaId = request.minaId;
        return adInfo;
    }

    /**
     * Follows the same steps as selectInterstitialAd but without the material expiry check: the
     * first loaded ad is stamped and returned.
     */
    private AdInfo selectBannerAd(final AdRequest request) {
        ArrayList<AdInfo> data = AdLoader.loadAds(request, config, AdType.Banner);
        if (data.isEmpty()) {
            TapErrorCode error = TapErrorCode.COMMON_NO_AD_ERROR;
            throw new RuntimeException(new AdLoadException(error.type.code,
                    error.message, request.requestId));
        }
        AdInfo adInfo = data.get(0);
        adInfo.mediaId = config.mMediaId;
        adInfo.minaId = request.minaId;
        return adInfo;
    }

    /**
     * Warms the Glide cache with the first image at its declared width and height. This happens
     * only when the context resolves to an Activity that is neither destroyed nor finishing, and
     * the ad is returned unchanged either way. materialInfo must be non-null.
     */
    private AdInfo preloadImage(AdInfo data) {
        // preload image
        if (!data.materialInfo.imageInfoList.isEmpty()) {
            ImageInfo imageInfo = data.materialInfo.imageInfoList.get(0);
            Activity context = ActivityUtils.findActivity(contextRef.get());
            if (context != null && !context.isDestroyed() && !context.isFinishing()) {
                Glide.with(context.getApplicationContext())
                        .load(imageInfo.imageUrl).preload(imageInfo.width, imageInfo.height);
            }
        }
        return data;
    }

    /**
     * Checks only expiry. A null ad or null material counts as valid, as does any material type
     * other than video or HTML, or one whose list is empty.
     */
    public static boolean isMaterialValid(AdInfo data) {
        if (data == null || data.materialInfo == null) {
            return true;
        }
        // video material expire
        if (MaterialType.values()[data.materialInfo.materialType] == MaterialType.MaterialType_video
                && data.materialInfo.videoInfoList.size() > 0) {
            // materialType is used as an ordinal into MaterialType.values(), and only the first
            // entry's expiry is checked.
            VideoInfo videoInfo = (VideoInfo) data.materialInfo.videoInfoList.get(0);
            // expireTime is in seconds, so the clock is divided by 1000, and -1 means no expiry.
            // Example: expireTime 1700 with the clock at 1699999 ms gives 1699 s, and 1700 >= 1699
            // keeps the ad valid.
            return videoInfo.expireTime == -1 || videoInfo.expireTime >= System.currentTimeMillis() / 1000;
        } else if (MaterialType.values()[data.materialInfo.materialType] == MaterialType.MaterialType_html
                && data.materialInfo.htmlInfoList.size() > 0) {
            HtmlInfo htmlInfo = (HtmlInfo) data.materialInfo.htmlInfoList.get(0);
            return htmlInfo.expireTime == -1 || htmlInfo.expireTime >= System.currentTimeMillis() / 1000;
        }
        return true;
    }

    /**
     * Same flow as selectInterstitialAd for rewarded inventory: first ad only, the no-ad and
     * expired-material errors, then stamping with the media and mina ids.
     */
    private AdInfo selectRewardAd(final AdRequest request) {
        ArrayList<AdInfo> data = AdLoader.loadAds(request, config, AdType.RewardedAd);
        if (data.isEmpty()) {
            TapErrorCode error = TapErrorCode.COMMON_NO_AD_ERROR;
            throw new RuntimeException(new AdLoadException(error.type.code,
                    error.message, request.requestId));
        }
        AdInfo adInfo = data.get(0);
        if (!isMaterialValid(adInfo)) {
            TapErrorCode error = TapErrorCode.COMMON_INIT_ERROR;
            throw new RuntimeException(new AdLoadException(error.type.code,
                    error.message, request.requestId));
        }
        adInfo.mediaId = config.mMediaId;
        adInfo.minaId = request.minaId;
        return adInfo;
    }

    /**
     * Same steps as selectRewardAd, also loading AdType.RewardedAd.
     */
    private AdInfo selectRewardVideoAd(final AdRequest request) {
        ArrayList<AdInfo> data = AdLoader.loadAds(request, config, AdType.RewardedAd);
        if (data.isEmpty()) {
            TapErrorCode error = TapErrorCode.COMMON_NO_AD_ERROR;
            throw new RuntimeException(new AdLoadException(error.type.code,
                    error.message, request.requestId));
        }
        AdInfo adInfo = data.get(0);
        if (!isMaterialValid(adInfo)) {
            TapErrorCode error = TapErrorCode.COMMON_INIT_ERROR;
            throw new RuntimeException(new AdLoadException(error.type.code,
                    error.message, request.requestId));
        }
        adInfo.mediaId = config.mMediaId;
        adInfo.minaId = request.minaId;
        return adInfo;
    }

    /**
     * Serves a splash ad from a per-space cached bid response when one has ads, otherwise from a
     * live bid whose response then becomes the cache. Next to the cache, a stored list of track
     * ids names the ads not yet served. A returned ad's id is removed from that list, and when the
     * list empties the cached response is dropped so the next call bids again. Any failure before
     * filtering yields an empty list and ends in the no-ad exception.
     */
    private AdInfo selectSplashAd(final AdRequest request) {
        AdLoader.prepareRequest(request, AdType.SplashAd);
        ArrayList<AdInfo> data = null;
        boolean loadedFromCache = false;
        try {
            // Both the cache and the live path need the media key, whose characters from index 32
            // onward serve as the encryption key. A key shorter than 64 characters skips straight
            // to the empty list.
            if (null != config && null != config.mMediaKey && config.mMediaKey.length() >= 64) {
                // 优先使用本地缓存的开屏广告
                try {
                    String predownloadKey = AdLoader.predownloadKey(config.mMediaId, request.spaceId);
                    // Any failure while reading, decrypting or parsing the cache is swallowed,
                    // leaving loadedFromCache false so a live bid follows.
                    String passiveCache = (String) adLoader.storage.get(predownloadKey, String.class, 2);
                    if (null == passiveCache) {
                        passiveCache = "";
                    }
                    String secretKey = config.mMediaKey.substring(32);
                    TapAdResp.BidResponse localBidResponse = TapAdResp.BidResponse.parseFrom(CryptoUtils.decrypt(passiveCache, secretKey));
                    if (localBidResponse.getAdsCount() > 0) {
                        // Cached ads go through adLoader.parseAds, whereas live ads below are
                        // built directly as AdInfo objects.
                        data = adLoader.parseAds(localBidResponse.getAdsList(), request, config, localBidResponse);
                        loadedFromCache = true;
                    }
                } catch (Throwable ignore) {
                }
                // 无可用的本地缓存, 请求广告
                if (!loadedFromCache) {
                    TapAdResp.BidResponse resp = AdLoader.requestBid(request, config);
                    if (resp != null) {
                        // save bidResponse to storage after download success
                        String key = AdLoader.predownloadKey(config.mMediaId, request.spaceId);
                        // The whole response is stored encrypted under the predownload key, so
                        // later calls can serve the remaining ads from the cache path.
                        byte[] bytes = resp.toByteArray();
                        String secretKey = config.mMediaKey.substring(32);
                        String encryptData = CryptoUtils.encrypt(secretKey, bytes);
                        adLoader.storage.put(key, encryptData, 2);
                        if (resp.getAdsCount() > 0) {
                            data = new ArrayList<>();
                            // Every returned track id is collected, and the stored list is
                            // replaced rather than merged.
                            ArrayList<String> allTrackIds = new ArrayList<>();
                            for (TapAdResp.AdObject adObject : resp.getAdsList()) {
                                String trackId = adObject.getTrackId();
                                allTrackIds.add(trackId);
                                AdInfo info = new AdInfo(adObject, new TrackBackData(resp.getRequestId(), resp.getReqUuid(), request.spaceId));
                                data.add(info);
                            }
                            String currentShowIdsKey = AdLoader.trackIdsKey(config.mMediaId, request.spaceId);
                            adLoader.removeCache(AdLoader.trackIdsKey(config.mMediaId, request.spaceId));
                            String[] allTrackIdsArray = new String[allTrackIds.size()];
                            allTrackIds.toArray(allTrackIdsArray);
                            // Arrays.toString writes the list in a form such as "[t1, t2]", and
                            // the filter below parses exactly that shape back.
                            String allTrackIdsStr = Arrays.toString(allTrackIdsArray);
                            adLoader.storage.put(currentShowIdsKey, allTrackIdsStr, 2);
                        } else {
                            // A response without ads is still cached but adds no candidates, so
                            // the no-ad exception follows; a null response ends the same way.
                            data = adLoader.emptyAds;
                        }
                    } else {
                        data = adLoader.emptyAds;
                    }
                }
            } else {
                data = adLoader.emptyAds;
            }
        } catch (Throwable t) {
            // Any throwable in the cache or live path, including from the network request, becomes
            // an empty list instead of propagating.
            data = adLoader.emptyAds;
        }
        // keep only ads whose track id is still in the stored list
        ArrayList<AdInfo> filtered = new ArrayList<>();
        // Reads back the track-id list. A value of length 2 or less ("[]" or missing) leaves the
        // allowed set empty, so nothing can be served.
        String currentShowIdsKey = AdLoader.trackIdsKey(config.mMediaId, request.spaceId);
        String currentShowIdsStr = (String) adLoader.storage.get(currentShowIdsKey, String.class, 2);
        if (null == currentShowIdsStr) {
            currentShowIdsStr = "";
        }
        String[] storedTrackIdArray = new String[0];
        if (currentShowIdsStr.length() > 2) {
            // it's string array, []
            currentShowIdsStr = currentShowIdsStr.substring(1, currentShowIdsStr.length() - 1);
            // Example: "[t1, t2, t1]" yields t1 and t2 after the brackets are stripped, the string
            // is split on ", " and the HashSet removes duplicates.
            String[] split = currentShowIdsStr.split(", ");
            List<String> allTrackIdList = Arrays.asList(split);
            HashSet<String> allTrackIds = new HashSet<>(allTrackIdList);
            storedTrackIdArray = new String[allTrackIds.size()];
            new ArrayList<>(allTrackIds).toArray(storedTrackIdArray);
        }
        List<String> storedTrackIdList = Arrays.asList(storedTrackIdArray);
        HashSet<String> storedTrackIds = new HashSet<>(storedTrackIdList);
        // An ad qualifies only if it has at least one image and its track id is still listed.
        // Order follows the response, so the earliest qualifying ad in it wins.
        for (AdInfo item : data) {
            if (item.materialInfo != null && !item.materialInfo.imageInfoList.isEmpty()
                    && storedTrackIds.contains(item.trackId)) {
                filtered.add(item);
            }
        }
        if (!filtered.isEmpty()) {
            // Only the first qualifying ad is returned, stamped with the media id, the mina id and
            // the request's ad type.
            AdInfo selected = filtered.get(0);
            selected.mediaId = config.mMediaId;
            selected.minaId = request.minaId;
            selected.adType = request.adType;
            String trackId = selected.trackId;
            String[] shownTrackIdsArray = null;
            String storedIdsKey = AdLoader.trackIdsKey(config.mMediaId, request.spaceId);
            // The list is read again under the same key and parsed the same way, so the chosen id
            // can be removed from it.
            String storedIds = (String) adLoader.storage.get(storedIdsKey, String.class, 2);
            if (null == storedIds) {
                storedIds = "";
            }
            if (storedIds.length() > 2) {
                storedIds = storedIds.substring(1, storedIds.length() - 1);
                String[] split = storedIds.split(", ");
                List<String> allTrackIdList = Arrays.asList(split);
                HashSet<String> allTrackIds = new HashSet<>(allTrackIdList);
                shownTrackIdsArray = new String[allTrackIds.size()];
                new ArrayList<>(allTrackIds).toArray(shownTrackIdsArray);
            }
            if (shownTrackIdsArray != null && shownTrackIdsArray.length > 0) {
                List<String> allTrackIdList = Arrays.asList(shownTrackIdsArray);
                HashSet<String> allTrackIds = new HashSet<>(allTrackIdList);
                // Example: with "[t1, t2]" stored and t1 chosen, the entry is rewritten as "[t2]".
                // Choosing t2 on a later call leaves the set empty, so the cached response is
                // removed as well and the next call bids live.
                allTrackIds.remove(trackId);
                // no stored track ids left, drop the cached response
                if (allTrackIds.size() == 0) {
                    adLoader.removeCache(AdLoader.predownloadKey(config.mMediaId, request.spaceId));
                }
                ArrayList<String> newShownTrackIds = new ArrayList<>(allTrackIds);
                String remainingIdsKey = AdLoader.trackIdsKey(config.mMediaId, request.spaceId);
                // The old entry is removed before the remaining ids are written back. Because they
                // pass through a HashSet, the rewritten list need not keep the original order.
                adLoader.removeCache(AdLoader.trackIdsKey(config.mMediaId, request.spaceId));
                String[] newShownTrackIdsArray = new String[newShownTrackIds.size()];
                newShownTrackIds.toArray(newShownTrackIdsArray);
                String allShownTrackIdsActual = Arrays.toString(newShownTrackIdsArray);
                adLoader.storage.put(remainingIdsKey, allShownTrackIdsActual, 2);
            }
            return selected;
        }
        // No qualifying ad remains, so the no-ad error is thrown with an empty request id.
        TapErrorCode noAdError = TapErrorCode.COMMON_NO_AD_ERROR;
        throw new RuntimeException(new AdLoadException(noAdError.type.code,
                noAdError.message, ""));
    }

    /**
     * 刷新广告中可交互元素
     *
     * @param adRefs     此次更新涉及的广告元素
     * @param removedRef 此次更新被移除曝光的广告元素
     */
    private void updateExposure(Set<FeedViewTracker.Item> adRefs, Set<FeedViewTracker.Item> removedRef) {
        // While paused nothing is reported and no video is started or stopped. exposedAds also
        // keeps its last contents, so after resume an ad counts as new only if it was absent from
        // that set.
        if (paused) return;

        List<FeedAdVideoView> visibleVideos = new ArrayList<FeedAdVideoView>();
        List<FeedAdVideoView> removedVideos = new ArrayList<FeedAdVideoView>();

        // trigger ad exposure
        if (adRefs != null && adRefs.size() > 0) {
            for (FeedViewTracker.Item adRef : adRefs) {
                // Only items missing from the previous visible set are handled, so an ad that
                // stays on screen across passes is reported once per appearance.
                if (adRefs.contains(adRef) && !exposedAds.contains(adRef) && adRef != null) {

                    TapFeedAdImpl tapFeedAd = (TapFeedAdImpl) adRef.ad;
                    if (tapFeedAd == null) continue;
                    // A failure for one ad is swallowed so the rest of the set is still processed.
                    try {
                        AdInfo adInfo = tapFeedAd.adInfo;
                        TapADTrackerObject trackerObject = adInfo.tapADTrackerObject;
                        ExposureTrackerObject exposureTracker = trackerObject != null ? trackerObject.exposureTracker : null;
                        // With no enabled exposure tracker, the ad's view monitor URLs are
                        // reported directly with its header wrapper; otherwise the tracker records
                        // the exposure.
                        if (exposureTracker == null || !exposureTracker.enabled) {
                            AdMonitorReporter.report(adInfo.viewMonitorUrls, null, adInfo.getViewMonitorHeaderListWrapper());
                        } else {
                            exposureTracker.trackExposure();
                        }
                        TapFeedAd.AdInteractionListener extListener = tapFeedAd.interactionListener;
                        if (extListener != null) {
                            AdInfo data = tapFeedAd.adInfo;
                            // onDistinctAdShow fires once per non-empty track id for the life of
                            // this object, while onAdShow fires on every fresh appearance.
                            // Example: an ad scrolled out and back in gets onAdShow twice and
                            // onDistinctAdShow once.
                            if (data != null && data.trackId != null && data.trackId.length() > 0 && !shownTrackIds.contains(data.trackId)) {
                                shownTrackIds.add(data.trackId);
                                extListener.onDistinctAdShow(tapFeedAd);
                            }
                            extListener.onAdShow(tapFeedAd);
                        }
                    } catch (Exception ignored) {

                    }
                }
            }
        }

        // remove recorded ad exposure
        exposedAds.clear();
        // The visible set replaces the old one entirely. A null set leaves it empty, so every ad
        // counts as new on the next pass.
        if (adRefs != null) {
            exposedAds.addAll(adRefs);
        }

        // 更新所有曝光广告元素
        if (adRefs != null) {
            pendingAds.addAll(adRefs);
            // Sorting puts the highest-priority item first, so the first playable video found
            // below is the one that plays.
            Collections.sort(pendingAds, TapAdNativeImpl::compareByPriority);

            for (FeedViewTracker.Item ad : pendingAds) {
                View adView = ad.viewRef == null ? null : ad.viewRef.get();
                if (adView == null) {
                    continue;
                }

                // Only views containing the feed video container id contribute a video, and items
                // whose view has been collected are skipped.
                FeedAdVideoView feedAdVideoView = adView.findViewById(R.id.tapad_feedAdVideoContainerView);
                if (feedAdVideoView != null) {
                    visibleVideos.add(feedAdVideoView);
                }
            }
        }

        try {
            boolean play = false;
            for (FeedAdVideoView feedAdVideoView : visibleVideos) {
                // At most one video plays: the first in priority order that is not forbidden from
                // playing. All others, forbidden ones included, are stopped.
                if (!feedAdVideoView.getForbiddenPlay() && !play) {
                    feedAdVideoView.startPlay();
                    play = true;
                } else {
                    feedAdVideoView.stopPlay();
                }
            }
        } catch (Throwable t) {
            // Player errors are reported through ErrorReporter instead of being thrown, so the
            // exposure state updated above stands.
            ErrorReporter.report(TapErrorCode.MEDIA_PLAYER_FAIL_TO_UPDATE_STATUS, t, Collections.emptyMap());
        }

        // 更新所有移除曝光广告元素
        removedVideos.clear();

        if (removedRef != null) {
            // Videos of items that left the screen are collected the same way and stopped below.
            for (FeedViewTracker.Item ad : removedRef) {
                View adView = ad.viewRef == null ? null : ad.viewRef.get();
                if (adView == null) {
                    continue;
                }

                FeedAdVideoView feedAdVideoView = adView.findViewById(R.id.tapad_feedAdVideoContainerView);
                if (feedAdVideoView != null) {
                    removedVideos.add(feedAdVideoView);
                }
            }
        }

        try {
            for (FeedAdVideoView feedAdVideoView : removedVideos) {
                feedAdVideoView.stopPlay();
            }
        } catch (Throwable t) {
            ErrorReporter.report(TapErrorCode.MEDIA_PLAYER_FAIL_TO_UPDATE_STATUS, t, Collections.emptyMap());
        }

        // Clearing the scratch list keeps items from one pass out of the next.
        pendingAds.clear();
    }

    /**
     * 比较器，返回优先级高的元素
     *
     * @param a 被比较元素
     * @param b 被比较元素
     * @return a 与 b 比较相对优先级
     */
    public static int compareByPriority(FeedViewTracker.Item a, FeedViewTracker.Item b) {
        // Orders by larger visible area first, then smaller y, then smaller x. Example: areas 80
        // and 50 give 50 - 80 = -30, so a sorts first; with equal areas, y values 10 and 40 give
        // -30, putting the upper item first. An item without a position sorts before the other.
        FeedViewTracker.Position la = a.position;
        FeedViewTracker.Position lb = b.position;

        if (la == null) return -1;
        if (lb == null) return 1;

        if (la.visibleArea != lb.visibleArea) {
            return lb.visibleArea - la.visibleArea;
        } else if (la.y != lb.y) {
            return la.y - lb.y;
        } else {
            return la.x - lb.x;
        }
    }

    @Override
    public void reportBiddingResult(AdType adType, boolean success, AdInfo bid, Map<String, Object> params) {
        // monitorSettings comes from the process-wide SdkEnv holder and supplies the generic loss
        // notice URL.
        MonitorSettings monitor = SdkEnv.Holder.INSTANCE.monitorSettings;
        // Without a bid only a loss can be reported: media_id is added to the caller's map and the
        // loss URL is built from it. A success with no bid sends nothing.
        if (bid == null) {
            if (!success) {
                params.put("media_id", config.mMediaId);
                String finalUrl = UrlUtils.appendParams(monitor.lossNoticeUrl, params);
                // do loss report
                AdMonitorReporter.report(finalUrl, null, null);
            }
        } else {
            // With a bid, a missing type or params map, or a first win notice URL that is absent
            // or invalid, stops the call with a log line and no report.
            if (adType == null || params == null) {
                TapADLogger.e("reportBiddingResult illegal params");
                return;
            }
            if (bid.winNoticeUrls == null || bid.winNoticeUrls.size() == 0
                    || !UrlUtils.isValidUrl(bid.winNoticeUrls.get(0))) {
                TapADLogger.e("reportBiddingResult illegal url");
                return;
            }

            // The first win notice URL is the template for both the win and the loss report.
            String growthMonitorUrlTemplate = bid.winNoticeUrls.get(0);

            // Any throwable while building or sending either report is swallowed.
            try {
                // finalParams is a copy with media_id and the bid's space_id added. The caller's
                // params map is also read and, on a win, modified.
                Map<String, Object> finalParams = new HashMap<>(params);
                finalParams.put("media_id", config.mMediaId);
                finalParams.put("space_id", bid.spaceId);
                if (success) {
                    String url;
                    // replace expect_cost_price with encrypted price
                    if (params.containsKey("expect_cost_price")) {
                        Object expectCost = params.get("expect_cost_price");
                        params.remove("expect_cost_price");
                        String encodedPrice = PriceEncryptor.encrypt(String.valueOf(expectCost));
                        params.put("price", encodedPrice);
                    }
                    // Macros in the template are filled from the caller's map, then finalParams,
                    // now carrying dsp_track_id, are appended to the result.
                    String parsedParams = UrlUtils.replaceMacros(growthMonitorUrlTemplate, params);
                    finalParams.put("dsp_track_id", bid.trackId);
                    url = UrlUtils.appendParams(parsedParams, finalParams);
                    // do win report
                    AdMonitorReporter.report(url, null, null);
                    // report dot api win
                    String requestId = bid.trackBackData != null ? bid.trackBackData.requestId : null;

                    // win_price may arrive as a Number or as text. Unparsable text leaves it null,
                    // and a null price is sent as 0.0.
                    Object rawPrice = finalParams.get("win_price");
                    Double winPrice = null;
                    if (rawPrice != null) {
                        if (rawPrice instanceof Number) {
                            winPrice = ((Number) rawPrice).doubleValue();
                        } else {
                            try {
                                winPrice = Double.parseDouble(String.valueOf(rawPrice));
                            } catch (Throwable ignore) {
                            }
                        }
                    }
                    // expect_cost_price is read from finalParams, which still holds the caller's
                    // original value, and may stay null.
                    Object expectRaw = finalParams.get("expect_cost_price");
                    Double expectCost = null;
                    if (expectRaw != null) {
                        if (expectRaw instanceof Number) {
                            expectCost = ((Number) expectRaw).doubleValue();
                        } else {
                            try {
                                expectCost = Double.parseDouble(String.valueOf(expectRaw));
                            } catch (Throwable ignore) {
                            }
                        }
                    }
                    // An encrypted price is taken from finalParams when the caller supplied one,
                    // otherwise derived from winPrice; an encryption failure leaves it null.
                    String price = (String) finalParams.get("price");
                    if (price == null && winPrice != null) {
                        try {
                            price = PriceEncryptor.encrypt(String.valueOf(winPrice));
                        } catch (Throwable ignore) {
                        }
                    }
                    String mediaId = config != null ? String.valueOf(config.mMediaId) : null;
                    // String.valueOf of the config's id is never null or empty, so only an id of 0
                    // falls back to the bid's own media id, and only when that id is positive.
                    // Example: config id 0 and bid mediaId 42 send "42".
                    if (mediaId == null || mediaId.length() == 0 || "0".equals(mediaId)) {
                        if (bid.mediaId > 0) mediaId = String.valueOf(bid.mediaId);
                    }
                    EventTracker.getInstance().reportWin(requestId, bid.trackId, adType, bid.spaceId, winPrice != null ? winPrice.doubleValue() : 0.0, expectCost, price, mediaId);
                } else {
                    // On a loss, the caller's params are merged over the copy along with the bid's
                    // req_uuid and request_id. The URL is then built from the win template and the
                    // monitor's loss URL.
                    finalParams.putAll(params);
                    finalParams.put("req_uuid", bid.trackBackData.reqUuid);
                    finalParams.put("request_id", bid.trackBackData.requestId);
                    String url = UrlUtils.buildLossUrl(growthMonitorUrlTemplate, monitor.lossNoticeUrl, finalParams);
                    // do lose report
                    AdMonitorReporter.report(url, null, null);
                    // report dot api loss
                    String requestId = bid.trackBackData != null ? bid.trackBackData.requestId : null;

                    // lose_reason, highest_loss_price and adn_id each accept a Number or numeric
                    // text; anything else leaves the value null.
                    Object loseRaw = finalParams.get("lose_reason");
                    Integer loseReason = null;
                    if (loseRaw != null) {
                        if (loseRaw instanceof Number) {
                            loseReason = ((Number) loseRaw).intValue();
                        } else {
                            try {
                                loseReason = Integer.parseInt(String.valueOf(loseRaw));
                            } catch (Throwable ignore) {
                            }
                        }
                    }
                    String loseCode;
                    if (loseReason == null) {
                        loseCode = null;
                    } else {
                        int reason = loseReason;
                        // Reason codes map to labels: 1 is LOW_PRICE, 2 NO_AD, 101 NOT_COMPETITION
                        // and 10001 OTHER, while any other code is sent as its digits, so 7
                        // becomes "7". A missing reason is sent as -1 with a null label.
                        loseCode = reason != 1
                                ? reason != 2
                                ? reason != 101 ? reason != 10001 ? String.valueOf(loseReason) : "OTHER"
                                : "NOT_COMPETITION" : "NO_AD" : "LOW_PRICE";
                    }
                    Object highestRaw = finalParams.get("highest_loss_price");
                    Double highestPrice = null;
                    if (highestRaw != null) {
                        if (highestRaw instanceof Number) {
                            highestPrice = ((Number) highestRaw).doubleValue();
                        } else {
                            try {
                                highestPrice = Double.parseDouble(String.valueOf(highestRaw));
                            } catch (Throwable ignore) {
                            }
                        }
                    }
                    Object adnRaw = finalParams.get("adn_id");
                    Integer adnId = null;
                    if (adnRaw != null) {
                        if (adnRaw instanceof Number) {
                            adnId = ((Number) adnRaw).intValue();
                        } else {
                            try {
                                adnId = Integer.parseInt(String.valueOf(adnRaw));
                            } catch (Throwable ignore) {
                            }
                        }
                    }
                    String mediaIdStr = null;
                    mediaIdStr = config != null ? String.valueOf(config.mMediaId) : mediaIdStr;
                    EventTracker.getInstance().reportLoss(requestId, bid.trackId, adType, bid.spaceId, loseReason != null ? loseReason.intValue() : -1, loseCode, highestPrice, adnId, mediaIdStr);
                }

            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Picks the stub Activity class. Material type 5 selects the Playable pair and any other type
     * the Standard pair; orientation 1 selects the landscape variant and any other value portrait.
     * The intent carries no extras, and renderStyles must be non-null.
     */
    public static Intent createRenderIntent(Activity activity, AdInfo adInfo) {
        Intent intent = null;
        if (adInfo.materialInfo != null && 5 == adInfo.materialInfo.materialType) {
            intent = new Intent(activity, adInfo.renderStyles.orientation != 1 ?
                    Stub_Playable_Portrait_Activity.class : Stub_Playable_Landscape_Activity.class);
        } else {
            intent = new Intent(activity, adInfo.renderStyles.orientation != 1 ?
                    Stub_Standard_Portrait_Activity.class : Stub_Standard_Landscape_Activity.class);
        }
        return intent;
    }

    // 被动下载被动拉取能力

    @Override
    public int canSwitchPassiveConnection() {
        // Reads the switch from RemoteConfig on each call, passing 0 as the default.
        return (Integer) RemoteConfig.get("tapfeedad_passive_native_support_switch", Integer.class, 0);
    }

    @Override
    public void sendLossNotification(String bidLoss, Map<String, Object> extraParams) {
        // Parses the bid loss string into track-back data and copies its request id, request uuid
        // and non-negative space id into the caller's map. It then reports a Banner loss with no
        // bid, which uses the monitor's generic loss URL. A null parse result sends nothing, and
        // any throwable is swallowed.
        try {
            TrackBackData bidParamsInfo = AdResultHelper.parseTrackBackData(bidLoss);
            if (bidParamsInfo != null) {
                if (bidParamsInfo.requestId != null && bidParamsInfo.requestId.length() > 0) {
                    extraParams.put("request_id", bidParamsInfo.requestId);
                }
                if (bidParamsInfo.reqUuid != null && bidParamsInfo.reqUuid.length() > 0) {
                    extraParams.put("req_uuid", bidParamsInfo.reqUuid);
                }
                if (bidParamsInfo.spaceId >= 0) {
                    extraParams.put("space_id", bidParamsInfo.spaceId);
                }
                reportBiddingResult(AdType.Banner, false, null, extraParams);
            }
        } catch (Throwable throwable) {
        }
    }

    @Override
    public Context getContext() {
        // Returns null once the context has been collected.
        return contextRef.get();
    }

    @Override
    public void pause() {
        // 暂停响应回调
        paused = true;
        // Each tracked video is paused, has its progress updates stopped and shows its cover. The
        // volume mode is reset from the view's config, and mode 0 mutes the player. Errors are
        // swallowed per view so one bad view does not end the loop.
        for (Map.Entry<View, FeedAdVideoView> entry : videoViews.entrySet()) {
            FeedAdVideoView view = entry.getValue();
            if (view != null) {
                try {
                    view.volumeMode = view.config.volumeMode;
                    view.pausePlayer();
                    view.stopProgressUpdate();
                    view.showCover();
                    if (view.player != null && view.volumeMode == 0) {
                        view.player.setVolume(0.0F, 0.0F);
                    }
                    view.isPlaying = false;
                    view.loadingView.setVisibility(View.GONE);
                } catch (Throwable ignore) {

                }
            }
        }
    }

    @Override
    public void resume() {
        // Only lifts the exposure gate. No video restarts here; the next updateExposure pass
        // decides which one plays.
        paused = false;
    }

    /** 资源释放 */
    @Override
    public void dispose() {
        // Every tracked player is released and its listener detached before the map is cleared.
        for (Map.Entry<View, FeedAdVideoView> entry : videoViews.entrySet()) {
            FeedAdVideoView view = entry.getValue();
            if (view != null) {
                PlaybackController player = view.player;
                if (player != null) {
                    player.release();
                    view.player = null;
                    view.playerListener = null;
                }
            }
        }
        videoViews.clear();
        // These playback maps are reached through the FeedVideoState class, so clearing them drops
        // everything kept there, not only this object's ads.
        FeedVideoState.playProgress.clear();
        FeedVideoState.playStates.clear();

        try {
            // Each tracker is stopped and its handler's queued callbacks and messages removed, so
            // nothing it scheduled runs after disposal. A throw ends this loop silently.
            for (Map.Entry<Context, FeedViewTracker<TapFeedAd>> entry : feedManagers.entrySet()) {
                FeedViewTracker<TapFeedAd> manager = entry.getValue();
                if (manager != null) {
                    manager.stop();
                    manager.handler.removeCallbacksAndMessages(null);
                    manager.items.clear();
                }
            }
        } catch (Throwable ignore) {

        }
        // shownTrackIds and activeTrackIds are not cleared here, so the distinct-show and
        // open-once bookkeeping survives dispose.
        feedManagers.clear();
        exposedAds.clear();
        pendingAds.clear();
    }

    /**
     * Opens the interstitial stub Activity for an ad with a non-empty track id; a null ad or empty
     * id does nothing. The id is marked active before the Activity starts, and a second call for
     * the same id returns silently until the ad closes or errors.
     */
    public final void showInterstitialAd(Activity activity, final AdInfo adInfo, final AdRequest request,
            TapInterstitialAd.InterstitialAdInteractionListener listener) {
        if (adInfo != null) {
            String trackId = adInfo.trackId;
            if (trackId != null && trackId.length() != 0) {
                // 同一个广告正在展示时不再重复打开
                if (activeTrackIds.containsKey(adInfo.trackId)) {
                    return;
                }
                RenderStyles renderStyles = adInfo.renderStyles;
                // Orientation 1 selects the landscape stub; null render styles or any other value
                // select portrait.
                Class<?> activityClass = renderStyles != null && renderStyles.orientation == 1 ? Stub_Landscape_Activity.class
                        : Stub_Portrait_Activity.class;
                Intent intent = new Intent(activity, activityClass);
                activeTrackIds.put(adInfo.trackId, Boolean.TRUE);
                // The app's listener is held weakly, so events arriving after it is collected are
                // dropped instead of keeping it alive.
                final WeakReference<TapInterstitialAd.InterstitialAdInteractionListener> listenerRef = new WeakReference<>(listener);
                AdCallbackRegistry.Callback callback = new AdCallbackRegistry.Callback() {
                    @Override
                    public void onAdClick() {
                        TapInterstitialAd.InterstitialAdInteractionListener extListener = listenerRef.get();
                        if (extListener != null) {
                            extListener.onAdClick();
                        }
                    }

                    @Override
                    public void onAdError(Throwable e) {
                        // Clearing the id on error, as on close, lets the same ad be opened again.
                        // The error is reported with code 104001 and the request id through
                        // AdResultHelper with no listener, then onAdError is called; both steps
                        // are skipped if the listener was collected.
                        activeTrackIds.remove(adInfo.trackId);
                        TapInterstitialAd.InterstitialAdInteractionListener extListener = listenerRef.get();
                        if (extListener != null) {
                            String message = e.getMessage();
                            String requestId = request.requestId;
                            AdResultHelper.notifyError(new AdLoadException(104001, message, requestId), null, request.spaceId, AdType.InterstitialAd);
                            extListener.onAdError();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        activeTrackIds.remove(adInfo.trackId);
                        TapInterstitialAd.InterstitialAdInteractionListener extListener = listenerRef.get();
                        if (extListener != null) {
                            extListener.onAdClose();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        TapInterstitialAd.InterstitialAdInteractionListener extListener = listenerRef.get();
                        if (extListener != null) {
                            extListener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdValidShow() {
                        TapInterstitialAd.InterstitialAdInteractionListener extListener = listenerRef.get();
                        if (extListener != null) {
                            extListener.onAdValidShow();
                        }
                    }
                };
                Bundle bundle = new Bundle();
                // 回调通过 hashCode 注册, 由展示页面按 c_id 取回
                if (callback.hashCode() != Integer.MIN_VALUE) {
                    int hashCode = callback.hashCode();
                    AdCallbackRegistry.callbacks.put(hashCode, callback);
                    bundle.putInt("c_id", hashCode);
                }
                // The ad and request are put as Parcelable extras along with the type label, then
                // the stub Activity is started from the given Activity.
                bundle.putParcelable("data", adInfo);
                bundle.putParcelable("request", request);
                bundle.putString("adType", "InterstitialAd");
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        }
    }
}
