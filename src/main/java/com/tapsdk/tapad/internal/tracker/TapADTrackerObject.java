/*
 * Creates one ExposureTrackerObject and exposes it under three fields, so all three refer to the
 * same tracker and share its state.
 */
package com.tapsdk.tapad.internal.tracker;

import com.tapsdk.tapad.model.entities.AdInfo;

/** The trackers of one ad: exposure and valid exposure, end-card impression and video start. */
public final class TapADTrackerObject {
    public final ExposureTrackerObject exposureTracker;
    public final ExposureTrackerObject impressionTracker;
    public final ExposureTrackerObject tracker;

    public TapADTrackerObject(AdInfo adInfo) {
        this.exposureTracker = new ExposureTrackerObject(adInfo);
        this.impressionTracker = exposureTracker;
        this.tracker = exposureTracker;
    }
}
