/*
 * Parses the text into a JSONObject and lets the token build the typed result; text that is not a
 * JSON object throws.
 */
package com.tapsdk.tapad;

import org.json.JSONObject;

/** Reads a JSON response text into the type of its token. */
public final class JsonMapper {
    private JsonMapper() {}

    public static Object fromJson(String json, ResponseTypeToken<?> type) throws Exception {
        return type.fromJson(new JSONObject(json));
    }
}
