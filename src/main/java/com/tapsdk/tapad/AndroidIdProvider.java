/*
 * Caches the ANDROID_ID from the secure settings after the first read.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.provider.Settings;

/** The device's ANDROID_ID, read once. */
public final class AndroidIdProvider {
    public static volatile AndroidIdProvider instance;

    private String androidId;

    public synchronized String getAndroidId(Context context) {
        // The context is used only on the first call; a null result is read again on the next
        // call.
        if (androidId == null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }
}
