/*
 * One tracking request: the URL, macros to fill into it, query parameters, header lines and a
 * mutable retry count that is 0 when the message is built.
 */
package com.tapsdk.tapad.internal.tracker.entities;

import java.util.List;
import java.util.Map;

/** One tracking ping for TrackMessageHandler. */
public final class TrackADMessage {
    public final String url;
    public final Map<String, String> macros;
    public final Map<String, Object> params;
    /** "Name: value" lines. */
    public final List<String> headers;
    public int retryCount;

    public TrackADMessage(String url, Map<String, String> macros, Map<String, Object> params, List<String> headers) {
        this.url = url;
        this.macros = macros;
        this.params = params;
        this.headers = headers;
    }
}
