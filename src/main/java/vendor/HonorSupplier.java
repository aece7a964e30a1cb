/*
 * Counts the ID service as present when its package is installed. To request an id, it hands
 * MsaImpl.call a bound-service request, built from the service's action, package and interface
 * descriptor, together with the listener.
 */
package vendor;

import android.content.Context;

import com.tapsdk.tapad.oaid.impl.MsaImpl;

import oaid.OaidListener;
import oaid.OaidSupplier;

/** Honor's ID service (package com.hihonor.id). */
public final class HonorSupplier implements OaidSupplier {
    public final Context context;

    public HonorSupplier(Context context) {
        this.context = context;
    }

    @Override
    public boolean supported() {
        return MsaImpl.hasPackage(context, "com.hihonor.id");
    }

    @Override
    public void request(OaidListener listener) {
        new MsaImpl(context).call(new MsaImpl.OaidRequest(MsaImpl.serviceIntent("com.hihonor.id.HnOaIdService", "com.hihonor.id", null),
                "com.hihonor.cloudservice.oaid.IOAIDService", 1), listener);
    }
}
