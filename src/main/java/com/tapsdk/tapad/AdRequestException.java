/*
 * An unchecked exception for a failed ad-service call. AdResultHelper.notifyError unwraps it and
 * passes its code and message to the listener. The constructor sets no cause.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.TrackBackData;

/** A failed request to the ad service: the HTTP or service code, its message and the body. */
public class AdRequestException extends RuntimeException {
    public final int code;
    public final String body;
    public final TrackBackData trackBackData;

    public AdRequestException(int code, String message, String body, TrackBackData trackBackData) {
        super(message);
        this.code = code;
        this.body = body;
        this.trackBackData = trackBackData;
    }
}
