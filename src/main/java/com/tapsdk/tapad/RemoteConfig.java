/*
 * A process-wide concurrent map from keys to values; typed reads fall back to the default when a
 * key is missing or holds a value of another type.
 */
package com.tapsdk.tapad;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The module's switches and settings, as the configuration delivers them; unset keys read their default. */
public final class RemoteConfig {
    public static final Map<String, Object> values = new ConcurrentHashMap<>();

    private RemoteConfig() {}

    public static void set(String key, Object value) {
        // ConcurrentHashMap rejects null keys and values, so calling set with null throws.
        values.put(key, value);
    }

    public static Object get(String key, Class<?> type, Object defaultValue) {
        Object value = values.get(key);
        return type.isInstance(value) ? value : defaultValue;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        // e.g. a key that holds the string "true" is not a Boolean, so the default is returned.
        return (Boolean) get(key, Boolean.class, defaultValue);
    }

    public static Integer getInt(String key) {
        // Null when the key is unset or its value is not an Integer.
        return (Integer) get(key, Integer.class, null);
    }
}
