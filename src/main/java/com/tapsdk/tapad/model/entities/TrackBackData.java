/*
 * Holds the ids fixed at construction; only extra is mutable, so it can be filled in after the
 * object is built.
 */
package com.tapsdk.tapad.model.entities;

/** The ids of the bid an ad came from, sent back with its reports. */
public final class TrackBackData {
    public final String requestId;
    public final String reqUuid;
    public final long spaceId;
    /** Opaque pass-back of the bid, reported with the show event. */
    public String extra;

    public TrackBackData(String requestId, String reqUuid, long spaceId) {
        this.requestId = requestId;
        this.reqUuid = reqUuid;
        this.spaceId = spaceId;
    }
}
