/*
 * Unchecked, with the fixed message "no ad"; it carries both request ids so the failure can be
 * traced to its bid.
 */
package com.tapsdk.tapad;

/** A bid that came back without ads. */
public final class NoAdException extends RuntimeException {
    public final String reqUuid;
    public final String requestId;

    public NoAdException(String reqUuid, String requestId) {
        super("no ad");
        this.reqUuid = reqUuid;
        this.requestId = requestId;
    }
}
