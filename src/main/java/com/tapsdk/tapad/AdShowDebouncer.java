/*
 * Decides whether an ad show may go ahead by comparing the current time with the last accepted
 * show time, and rejects calls that come sooner than the interval for the ad type. All state is
 * static and shared by every caller: interval maps seeded with 500 ms per type, and three
 * timestamp maps, one per ad type, one per type and unit id, and one per type and caller key.
 * While the remote switch ad_show_debounce_switch is off, which is its default, every call is
 * allowed and nothing is recorded.
 */
package com.tapsdk.tapad;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告展示防抖器
 * 支持全局防抖和基于 adUnitId 的独立防抖
 * 由远程配置控制是否启用防抖机制
 */
public final class AdShowDebouncer {

    /**
     * Intervals in milliseconds read by tryShowByType, while minIntervals serves tryShowByKey; a
     * type with no entry falls back to 500.
     */
    public static final ConcurrentHashMap<AdType, Long> debounceIntervals = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<AdType, Long> minIntervals = new ConcurrentHashMap<>();

    /**
     * Written by both tryShowByType paths but read only when no unit id is given;
     * lastShowTimesByKey holds keys built as type name, underscore and unit id, such as
     * InterstitialAd_unit1.
     */
    public static final ConcurrentHashMap<AdType, Long> lastShowTimes = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, Long> lastShowTimesByKey = new ConcurrentHashMap<>();

    /**
     * Kept apart from lastShowTimesByKey, so tryShowByKey and tryShowByType never block each
     * other, even for equal keys.
     */
    public static final ConcurrentHashMap<String, Long> lastShowKeyTimes = new ConcurrentHashMap<>();

    static {
        long defaultDebounceInterval = 500L;
        debounceIntervals.put(AdType.InterstitialAd, defaultDebounceInterval);
        debounceIntervals.put(AdType.RewardedAd, defaultDebounceInterval);
        debounceIntervals.put(AdType.SplashAd, defaultDebounceInterval);

        minIntervals.put(AdType.InterstitialAd, defaultDebounceInterval);
        minIntervals.put(AdType.RewardedAd, defaultDebounceInterval);
        minIntervals.put(AdType.SplashAd, defaultDebounceInterval);
    }

    /**
     * 按类型尝试展示广告
     * 
     * @param adType 广告类型（激励视频/插屏/开屏）
     * @param adUnitId 广告位ID
     * @return true=可以展示，false=被防抖拦截
     */
    public static boolean tryShowByType(AdType adType, String adUnitId) {
        // 如果未提供adUnitId，使用全局防抖
        if (adUnitId == null || adUnitId.isEmpty()) {
            if (!RemoteConfig.getBoolean("ad_show_debounce_switch", false)) {
                return true;
            }

            long currentTime = System.currentTimeMillis();

            Long lastShowTime = lastShowTimes.get(adType);

            if (lastShowTime != null) {
                Long debounceInterval = debounceIntervals.get(adType);
                long interval = debounceInterval != null ? debounceInterval : 500L;
                long elapsedTime = currentTime - lastShowTime;

                // Worked case with 500 ms: an accepted show at t=1000 makes a call at t=1300 fail
                // (300 < 500) and one at t=1500 pass; a rejected call records nothing, so the
                // window always runs from the last accepted show.
                if (elapsedTime < interval) {
                    return false;
                }
            }

            lastShowTimes.put(adType, currentTime);
            return true;
        }

        if (!RemoteConfig.getBoolean("ad_show_debounce_switch", false)) {
            return true;
        }

        long currentTime = System.currentTimeMillis();
        String key = adType.name() + "_" + adUnitId;

        Long lastShowTime = lastShowTimesByKey.get(key);

        if (lastShowTime == null) {
            lastShowTimesByKey.put(key, currentTime);
            lastShowTimes.put(adType, currentTime); // 同时更新全局记录
            return true;
        }

        // The type-wide time is updated on this path but not checked here, so a show for one unit
        // blocks a later unit-less call of the same type yet never blocks a different unit.
        Long debounceInterval = debounceIntervals.get(adType);
        long interval = debounceInterval != null ? debounceInterval : 500L;
        long elapsedTime = currentTime - lastShowTime;

        if (elapsedTime < interval) {
            return false;
        }

        lastShowTimesByKey.put(key, currentTime);
        lastShowTimes.put(adType, currentTime); // 同时更新全局记录
        return true;
    }

    /**
     * 尝试展示广告（基于 key 的独立防抖）
     * 
     * @param adType 广告类型
     * @param key 防抖使用的 key
     * @return true=可以展示，false=被防抖拦截
     */
    public static boolean tryShowByKey(AdType adType, String key) {
        if (key == null || key.isEmpty()) {
            // 如果 key 为空，不进行防抖检查（允许展示）
            return true;
        }

        if (!RemoteConfig.getBoolean("ad_show_debounce_switch", false)) {
            return true;
        }

        long currentTime = System.currentTimeMillis();
        String cacheKey = adType.name() + "_" + key;

        // 使用基于 key 的防抖检查
        Long lastShowTime = lastShowKeyTimes.get(cacheKey);
        if (lastShowTime != null) {
            long elapsedTime = currentTime - lastShowTime;
            Long minInterval = minIntervals.get(adType);
            long interval = minInterval != null ? minInterval : 500L;
            if (elapsedTime < interval) {
                return false;
            }
        }

        // 更新最后展示时间
        lastShowKeyTimes.put(cacheKey, currentTime);
        return true;
    }
}
