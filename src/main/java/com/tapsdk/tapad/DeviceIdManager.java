/*
 * Reads the id from the "tapad_device" preferences under "device_id" and, when it is absent,
 * stores a new random UUID there; the shared INSTANCE is the only object.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** This install's device id: a random id made on first use and kept in preferences. */
public final class DeviceIdManager {
    public static final DeviceIdManager INSTANCE = new DeviceIdManager();

    private DeviceIdManager() {}

    /**
     * synchronized so that two first calls cannot each make and store a different id.
     */
    public synchronized String getDeviceId() {
        SharedPreferences prefs = AppContextHolder.context.getSharedPreferences("tapad_device", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
