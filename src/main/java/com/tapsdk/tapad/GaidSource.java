/*
 * Provides the Google advertising id (GAID) as an OaidSource. getOaid returns the cached value or
 * an empty string. fetchOaid asks Google Play services for the id only while no value is cached,
 * and ignores any exception from that request.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.text.TextUtils;

import com.tapsdk.tapad.oaid.IOAID;
import com.tapsdk.tapad.oaid.impl.GmsImpl;

public final class GaidSource implements OaidSource {
    @Override
    public final String getOaid() {
        String oaid = DeviceInfo.gaid;
        return oaid != null ? oaid : "";
    }

    @Override
    public final String getName() {
        return "GAID";
    }

    @Override
    public final void fetchOaid(Context context) {
        if (TextUtils.isEmpty(getOaid())) {
            IOAID oaidHelper = new GmsImpl(context);
            try {
                oaidHelper.supported();
                // GaidCallback receives this source and the context. The result is reported
                // asynchronously through it.
                oaidHelper.doGet(new GaidCallback(this, context));
            } catch (Exception e) {
            }
        }
    }
}
