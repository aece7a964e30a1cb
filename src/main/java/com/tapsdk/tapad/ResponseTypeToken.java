/*
 * Subclasses turn a response's JSON object into T and throw JSONException on bad fields.
 */
package com.tapsdk.tapad;

import org.json.JSONException;
import org.json.JSONObject;

/** The type a JSON response is read into. */
public abstract class ResponseTypeToken<T> {
    public abstract T fromJson(JSONObject json) throws JSONException;
}
