/*
 * The first call makes a random UUID and stores it, and later calls read it back. Because the
 * method is synchronized, two first calls on one instance cannot make different ids.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** A random id made once per install and kept in preferences. */
public final class InstallIdProvider {
    public static volatile InstallIdProvider instance;

    private final SharedPreferences prefs;

    public InstallIdProvider(Context context) {
        prefs = context.getSharedPreferences("tapad_install", Context.MODE_PRIVATE);
    }

    public synchronized String getInstallId() {
        String id = prefs.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes to disk before returning, so the id is stored before it is handed out.
            prefs.edit().putString("install_id", id).commit();
        }
        return id;
    }
}
