/*
 * Builds the URLs of tracking and win or loss notices: macros written as __name__ are filled from
 * a map, the same map is appended as query parameters, and header lines are split into a map.
 */
package com.tapsdk.tapad;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** URL helpers of the tracking and notice requests. Macros are written as __name__. */
public final class UrlUtils {
    private UrlUtils() {}

    public static boolean isValidUrl(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        // Only http or https with a host passes; a relative path or a null string gives false.
        return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && uri.getHost() != null;
    }

    /** Adds each parameter to the query; a null map leaves the URL as it is. */
    public static String appendParams(String url, Map params) {
        if (params == null || params.isEmpty()) return url;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Object key : params.keySet()) {
            Object value = params.get(key);
            // A null value becomes an empty parameter, e.g. {a=null} adds "a="; the builder
            // encodes names and values.
            builder.appendQueryParameter(String.valueOf(key), value == null ? "" : String.valueOf(value));
        }
        return builder.build().toString();
    }

    /** Replaces each __name__ in the URL by the encoded value of name. */
    public static String replaceMacros(String url, Map macros) {
        if (url == null || macros == null) return url;
        for (Object key : macros.keySet()) {
            Object value = macros.get(key);
            // Values are URI-encoded before insertion, so {price="1 2"} turns __price__ into
            // 1%202; a macro with no matching key stays as written.
            url = url.replace("__" + key + "__", Uri.encode(value == null ? "" : String.valueOf(value)));
        }
        return url;
    }

    /** The loss notice: the configured loss URL when there is one, else the win template, with the params. */
    public static String buildLossUrl(String template, String lossNoticeUrl, Map params) {
        String base = isValidUrl(lossNoticeUrl) ? lossNoticeUrl : template;
        // Macros are replaced first and the same params are then appended, so each value appears
        // both in place and as a query parameter.
        return appendParams(replaceMacros(base, params), params);
    }

    /** "Name: value" lines to a header map. */
    public static Map<String, String> toHeaderMap(List<String> headers) {
        Map<String, String> map = new HashMap<>();
        for (String line : headers) {
            int colon = line.indexOf(':');
            // Lines with no colon, or a colon at the start, are skipped; a later line with the
            // same name overwrites the earlier one.
            if (colon > 0) map.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
        return map;
    }
}
