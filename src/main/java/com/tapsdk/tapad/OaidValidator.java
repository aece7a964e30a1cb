/*
 * Rejects empty ids and ids that match an ID_SET entry once surrounding whitespace is trimmed.
 */
package com.tapsdk.tapad;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Tells a real OAID from the all-zero ids a service gives when it has none or tracking is limited. */
public final class OaidValidator {
    public static final Set<String> ID_SET = new HashSet<>(Arrays.asList(
            "00000000-0000-0000-0000-000000000000",
            "00000000000000000000000000000000",
            "0000000000000000000000000000000000000000000000000000000000000000"));

    private OaidValidator() {}

    public static boolean isValid(String id) {
        // isEmpty covers null, so normalize never sees null; an id padded with spaces still
        // matches its set entry.
        return !TextUtils.isEmpty(id) && !ID_SET.contains(normalize(id));
    }

    public static String normalize(String id) {
        return id.trim();
    }
}
