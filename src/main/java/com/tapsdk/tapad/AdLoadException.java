/*
 * Carries the listener's error code and the request id alongside the message, so a failed load can
 * be reported with both.
 */
package com.tapsdk.tapad;

/** A load that ended without an ad, with the code the listener gets. */
public final class AdLoadException extends Exception {
    public final int code;
    public final String requestId;

    public AdLoadException(int code, String message, String requestId) {
        super(message);
        this.code = code;
        this.requestId = requestId;
    }
}
