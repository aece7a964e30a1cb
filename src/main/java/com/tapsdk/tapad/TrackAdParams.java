/*
 * Specialises EventBuilder for ad tracking events. The with* methods and setSpaceId return
 * TrackAdParams so calls chain without casts, while the overridden setters keep EventBuilder as
 * their return type. toMap passes the five keys an ad event needs to requireFields before
 * returning the base map.
 */
package com.tapsdk.tapad;

import java.util.HashMap;

/**
 * Advertising Tracking Event Data
 */
public final class TrackAdParams extends EventBuilder {
    @Override
    public final HashMap toMap() {
        requireFields("request_id", "track_id", "ad_type", "space_id", "timestamp");
        return super.toMap();
    }

    public final TrackAdParams withAdType(AdType value) {
        super.setAdType(value);

        return this;
    }

    public final TrackAdParams withRequestId(String requestId) {
        super.setRequestId(requestId);

        return this;
    }

    public final TrackAdParams withTrackId(String trackId) {
        super.setTrackId(trackId);

        return this;
    }

    @Override
    public final EventBuilder setAdType(AdType value) {
        super.setAdType(value);

        return this;
    }

    @Override
    public final EventBuilder setTrackId(String trackId) {
        super.setTrackId(trackId);

        return this;
    }

    @Override
    public final EventBuilder setRequestId(String requestId) {
        super.setRequestId(requestId);

        return this;
    }

    /**
     * space_id goes straight into params as a Long, bypassing any EventBuilder setter.
     */
    public final TrackAdParams setSpaceId(long spaceId) {
        this.params.put("space_id", Long.valueOf(spaceId));

        return this;
    }
}
