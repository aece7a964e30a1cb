/*
 * Implements TapInterstitialAd around one AdInfo and the load callback that produced it, which
 * supplies the native implementation and the original request. Price and media extras are read
 * from the AdInfo, and bidding results go through the native implementation. show first passes a
 * debounce for the ad type and track. For videoType 2 with verticalAd 0 it starts a stub activity
 * itself, passing the ad, the request and a registered callback key in the intent. videoType 1, or
 * videoType 2 with another verticalAd value, goes to showInterstitialAd, and any other video type
 * shows nothing.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.RenderStyles;
import com.tapsdk.tapad.stub.activity.Stub_Landscape_Activity;
import com.tapsdk.tapad.stub.activity.Stub_Portrait_Activity;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 插屏广告实现类
 */
public final class InterstitialAdImpl implements TapInterstitialAd {
    /** 广告交互监听器 */
    public TapInterstitialAd.InterstitialAdInteractionListener interactionListener;
    /** 广告持有者 */
    public final TapAdNativeImpl.InterstitialAdLoadCallback holder;
    /** 广告数据 */
    public final AdInfo adInfo;

    /**
     * 构造函数
     * @param holder 广告持有者
     * @param adInfo 广告数据
     */
    public InterstitialAdImpl(TapAdNativeImpl.InterstitialAdLoadCallback holder, AdInfo adInfo) {
        this.holder = holder;
        this.adInfo = adInfo;
    }


    /**
     * 获取广告价格
     * @return 广告价格
     */
    @Override
    public final long getPrice() {
        return adInfo.bidPrice;
    }

    /**
     * 获取媒体透传
     * @return 媒体透传
     */
    @Override
    public final Map<String, Object> getMediaExtraInfo() {
        return adInfo.mediaExtraInfoMap;
    }

    /**
     * 设置插屏广告交互监听器
     * @param listener 监听器
     */
    @Override
    public final void setInteractionListener(InterstitialAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * 向SDK发送竞胜结果
     * @param resultMap 竞胜结果
     */
    @Override
    public final void sendWinNotification(Map<String, Object> resultMap) {
        holder.getAdNativeImpl()
                .reportBiddingResult(AdType.InterstitialAd, true, adInfo, resultMap);
    }

    /**
     * 向SDK发送竞败结果
     * @param resultMap 竞败结果
     */
    @Override
    public final void sendLossNotification(Map<String, Object> resultMap) {
        holder.getAdNativeImpl()
                .reportBiddingResult(AdType.InterstitialAd, false, adInfo, resultMap);
    }

    /**
     * 展示插屏广告
     * @param activity 宿主Activity
     */
    @Override
    public final void show(final Activity activity) {
        // The debounce is keyed by ad type and trackId; a refused show returns without any
        // callback.
        if (!AdShowDebouncer.tryShowByType(AdType.InterstitialAd, adInfo.trackId)) {
            // 不满足展示条件时不再触发展示逻辑
            return;
        }
        if (adInfo.materialInfo.videoType == 2) {
            if (adInfo.renderStyles.verticalAd == 0) {
                TapAdNativeImpl adNative = holder.getAdNativeImpl();
                AdRequest req = holder.getRequest();
                InterstitialAdInteractionListener listener = this.interactionListener;
                String trackId = adInfo.trackId;
                // A null or empty trackId ends the show silently, because trackId keys
                // activeTrackIds.
                if (trackId == null || trackId.length() == 0) {
                    return;
                }
                // Marking the trackId before the launch means a second show of the same ad returns
                // here.
                if (adNative.activeTrackIds.containsKey(adInfo.trackId)) {
                    return;
                }
                adNative.activeTrackIds.put(adInfo.trackId, Boolean.TRUE);

                // orientation 为 1 时使用横屏 Activity，否则使用竖屏 Activity
                RenderStyles renderStyles = adInfo.renderStyles;
                Class<?> activityClass;
                if (renderStyles != null && renderStyles.orientation == 1){
                    activityClass = Stub_Landscape_Activity.class;
                } else {
                    activityClass = Stub_Portrait_Activity.class;
                }
                Intent intent = new Intent(activity, activityClass);

                // The listener is held only weakly, so the registered callback does not by itself
                // keep it reachable.
                WeakReference<InterstitialAdInteractionListener> listenerRef =
                        new WeakReference<>(listener);

                WeakInterstitialListener callback =
                        new WeakInterstitialListener(adNative, listenerRef, adInfo);
                Bundle bundle = new Bundle();
                // c_id：回调在注册表中的键
                if(callback.hashCode() != Integer.MIN_VALUE){
                    int hash = callback.hashCode();
                    AdCallbackRegistry.callbacks.put(hash, callback);
                    bundle.putInt("c_id", hash);
                }
                // data：广告数据
                bundle.putParcelable("data", adInfo);
                bundle.putParcelable("request", req);
                bundle.putString("adType", "InterstitialAd");
                intent.putExtras(bundle);
                activity.startActivity(intent);
                return;
            }
        } else if (adInfo.materialInfo.videoType != 1) {
            return;
        }
        // Reached for videoType 1, and for videoType 2 ads whose verticalAd is not 0.
        holder.getAdNativeImpl().showInterstitialAd(activity,
                adInfo, holder.getRequest(), interactionListener);
    }

    /**
     * 释放广告对象
     */
    @Override
    public final void dispose() {
        // 开关开启时通知该广告已被关闭
        if (adInfo.materialInfo.videoType != 2
                && ((Integer) RemoteConfig.get("interstitial_dismiss_enable_switch", Integer.class, -1)).intValue() == 1) {
            // The dismiss event is posted only for ads that are not videoType 2, when the remote
            // switch reads 1 (the default -1 applies when it is missing) and the trackId is
            // non-empty.
            String trackId = adInfo.trackId;
            if (trackId != null && trackId.length() > 0) {
                AdEventBus.DEFAULT.post(new AdEvents.InterstitialDismissEvent(adInfo.trackId));
            }
        }
    }

    /**
     * 判断广告是否有效
     * @return 广告是否有效
     */
    @Override
    public final boolean isValid() {
        // expireTime is scaled by 1000 before comparing; for example, expireTime 100 stays valid
        // while now() is below 100000. The long literal keeps the product in long arithmetic.
        return adInfo.expireTime * 1000L > TimeSource.now();
    }
}
