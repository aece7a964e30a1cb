/*
 * The names are used as they are for the ad_type value of load-error events.
 */
package com.tapsdk.tapad;

/** The ad kinds the module loads. */
public enum AdType {
    SplashAd,
    RewardedAd,
    InterstitialAd,
    NativeFeedAd,
    Banner
}
