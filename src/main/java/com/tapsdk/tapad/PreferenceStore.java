/*
 * Reads and writes strings in the private "COMPASS" preferences file; get returns null when the
 * key is absent.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.content.SharedPreferences;

/** The analytics client's stored settings (the device id and its type among them). */
public final class PreferenceStore {
    public final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("COMPASS", Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        // apply writes in the background, so a value can be read back from memory at once but may
        // not yet be on disk.
        prefs.edit().putString(key, value).apply();
    }
}
