/*
 * Passes calls on to UrlUtils and to Android's Uri.encode. Uri.encode percent-encodes every
 * character except letters, digits and _-!.~'()*, and returns null for null.
 */
package com.tapsdk.tapad;

import android.net.Uri;

/** URL checks and encoding of the analytics requests. */
public final class EventEncoder {
    private EventEncoder() {}

    public static boolean isValidUrl(String url) {
        return UrlUtils.isValidUrl(url);
    }

    public static String encode(String text) {
        return Uri.encode(text);
    }
}
