/*
 * Checks for the older ID service's package. To request an id, it reuses OppoSupplier.request's
 * static path, which adds the app's package and signature hash to the request; only the intent and
 * the interface descriptor differ.
 */
package vendor;

import android.content.Context;

import com.tapsdk.tapad.oaid.impl.MsaImpl;

import oaid.OaidListener;
import oaid.OaidSupplier;

/** The older ColorOS ID service (package com.coloros.mcs), asked the same way as HeyTap's. */
public final class OppoFallbackSupplier implements OaidSupplier {
    public final Context context;

    public OppoFallbackSupplier(Context context) {
        this.context = context;
    }

    @Override
    public boolean supported() {
        return MsaImpl.hasPackage(context, "com.coloros.mcs");
    }

    @Override
    public void request(OaidListener listener) {
        OppoSupplier.request(context, MsaImpl.serviceIntent("action.com.oplus.stdid.ID_SERVICE", "com.coloros.mcs",
                "com.oplus.stdid.IdentifyService"), "com.oplus.stdid.IStdID", listener);
    }
}
