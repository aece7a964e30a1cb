/*
 * Records a reward banner's impression at most once, on whichever pulse callback arrives first.
 * Both callbacks run the same check: the banner must not be marked yet, and the chain from adInfo
 * through tapADTrackerObject to impressionTracker must be non-null.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.internal.ui.views.banner.NewRewardCompleteBannerView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;

public final class RewardBannerListener implements AvatarSurfaceView.PulseListener {
    public final NewRewardCompleteBannerView view;

    public RewardBannerListener(NewRewardCompleteBannerView bannerView) {
        this.view = bannerView;
    }

    @Override
    public final void onPulsePlayed() {
        NewRewardCompleteBannerView bannerView = this.view;
        if (!bannerView.impressionTracked && bannerView.adInfo != null && bannerView.adInfo.tapADTrackerObject != null && bannerView.adInfo.tapADTrackerObject.impressionTracker != null) {
            // The flag is set before trackImpression runs, so a later pulse is skipped. When any
            // link in the chain is null, the flag stays false and a later pulse tries again.
            bannerView.impressionTracked = true;
            bannerView.adInfo.tapADTrackerObject.impressionTracker.trackImpression(bannerView);
        }
    }

    @Override
    public final void onPulseCompleted() {
        NewRewardCompleteBannerView bannerView = this.view;
        if (!bannerView.impressionTracked && bannerView.adInfo != null && bannerView.adInfo.tapADTrackerObject != null && bannerView.adInfo.tapADTrackerObject.impressionTracker != null) {
            bannerView.impressionTracked = true;
            bannerView.adInfo.tapADTrackerObject.impressionTracker.trackImpression(bannerView);
        }
    }
}
