/*
 * Maps any load failure to an error code and message, records an ad_load_error event with the
 * space and ad kind, then tells the listener. It also reads the track-back ids a game returns as
 * JSON text.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.TrackBackData;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/** Turns a failed load into the code and message the listener gets, and reports it. */
public final class AdResultHelper {
    private AdResultHelper() {}

    public static void notifyError(Exception e, TapAdNative.AdListener listener, long spaceId, AdType adType) {
        // Peels off RuntimeException and ExecutionException wrappers while they have a cause. For
        // example, an ExecutionException around a RuntimeException around an AdRequestException
        // with code 404 ends at that exception and yields 404.
        Throwable cause = e;
        while ((cause instanceof RuntimeException || cause instanceof ExecutionException) && cause.getCause() != null) {
            cause = cause.getCause();
        }
        int code;
        String message;
        if (cause instanceof AdLoadException) {
            code = ((AdLoadException) cause).code;
            message = cause.getMessage();
        } else if (cause instanceof AdRequestException) {
            code = ((AdRequestException) cause).code;
            message = cause.getMessage();
        } else if (cause instanceof NoAdException) {
            code = TapErrorCode.COMMON_NO_AD_ERROR.type.code;
            message = TapErrorCode.COMMON_NO_AD_ERROR.message;
        } else {
            code = ErrorCodes.DEFAULT_ERROR_CODE;
            // String.valueOf turns a null message into the text null instead of throwing.
            message = String.valueOf(cause.getMessage());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("space_id", spaceId);
        // adType must not be null, since name() is called on it.
        params.put("ad_type", adType.name());
        params.put("error_code", code);
        params.put("error_message", message);
        EventTracker.getInstance().trackEvent("ad_load_error", params);
        // The event is recorded even when no listener is given.
        if (listener != null) listener.onError(code, message);
    }

    /** The bid ids a game hands back as JSON text ({"request_id", "req_uuid", "space_id"}); null when unreadable. */
    public static TrackBackData parseTrackBackData(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // Missing keys give empty ids and a space id of -1 rather than a failure.
            return new TrackBackData(json.optString("request_id"), json.optString("req_uuid"), json.optLong("space_id", -1));
        } catch (Exception e) {
            return null;
        }
    }
}
