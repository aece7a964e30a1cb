/*
 * A loaded reward video: its listener receives the granted reward's amount and name and the close,
 * and the video is shown on a given activity.
 */
package com.tapsdk.tapad;

import android.app.Activity;

/** A loaded reward video. */
public interface TapRewardVideoAd {
    interface RewardAdInteractionListener {
        void onRewardVerify(int rewardAmount, String rewardName);

        void onAdClose();
    }

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);
}
