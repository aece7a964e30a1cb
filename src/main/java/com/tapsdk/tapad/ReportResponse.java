/*
 * Reads code and message from the server's JSON; a missing code becomes -1, which never equals the
 * success code 0.
 */
package com.tapsdk.tapad;

import org.json.JSONObject;

/** A user action report's answer as the server sends it: {"code": .., "message": ..}. */
public final class ReportResponse extends ReportResult {
    public ReportResponse(JSONObject json) {
        super(json.optInt("code", -1), json.optString("message"));
    }
}
