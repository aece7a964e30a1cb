/*
 * Each completed lookup overwrites the shared static field with the new id; a failed lookup leaves
 * the field unchanged.
 */
package com.tapsdk.tapad;

import android.content.Context;

import oaid.OaidListener;

/** Keeps the advertising id GaidSource fetched in DeviceInfo.gaid, where GaidSource reads it. */
public final class GaidCallback implements OaidListener {
    public GaidCallback(GaidSource source, Context context) {
    }

    @Override
    public void onOAIDGetComplete(String oaid) {
        DeviceInfo.gaid = oaid;
    }

    @Override
    public void onFailed() {
    }
}
