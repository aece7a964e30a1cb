/*
 * Both report overloads lead to send, which builds a client_error event for EventTracker. A
 * ClientErrorType has no numeric code, so it is sent with -1.
 */
package com.tapsdk.tapad;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Sends a client-error event for a failure the module caught. */
public final class ErrorReporter {
    private ErrorReporter() {}

    public static void report(TapErrorCode code, Throwable t, Map<String, Object> params) {
        send(code.name(), code.type.code, t, params);
    }

    public static void report(ClientErrorType type, Throwable t, Map<String, Object> params) {
        send(type.name(), -1, t, params);
    }

    private static void send(String type, int code, Throwable t, Map<String, Object> params) {
        Map<String, Object> event = new HashMap<>();
        // Caller params go in first, so the error_ keys below overwrite any params with the same
        // name.
        if (params != null) event.putAll(params);
        event.put("error_type", type);
        event.put("error_code", code);
        // A null message becomes the text "null"; a null Throwable leaves both message and stack
        // null.
        event.put("error_message", t != null ? String.valueOf(t.getMessage()) : null);
        event.put("error_stack", t != null ? Log.getStackTraceString(t) : null);
        EventTracker.getInstance().trackEvent("client_error", event);
    }
}
