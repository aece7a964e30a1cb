/*
 * Declares the single callback that receives the ad when a reward load succeeds.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;

/** Reports of a reward load to the caller that asked for them. */
public final class RewardReportHelper {
    private RewardReportHelper() {}

    public interface Handler {
        void onLoaded(AdInfo adInfo);
    }
}
