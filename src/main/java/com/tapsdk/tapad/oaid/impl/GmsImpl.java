/*
 * Reads the Google advertising id by binding the Play Services identifier service through
 * MsaImpl's shared bind-and-call path.
 */
package com.tapsdk.tapad.oaid.impl;

import android.content.Context;

import com.tapsdk.tapad.oaid.IOAID;

import oaid.OaidListener;

/** The Google advertising id, read from Play Services' identifier service. */
public final class GmsImpl implements IOAID {
    public final Context context;

    public GmsImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean supported() {
        return MsaImpl.hasPackage(context, "com.google.android.gms");
    }

    @Override
    public void doGet(OaidListener getter) {
        // A new MsaImpl lends only its context to call(); the intent names the package but no
        // class, and the request sends transaction code 1 with no string arguments.
        new MsaImpl(context).call(new MsaImpl.OaidRequest(
                MsaImpl.serviceIntent("com.google.android.gms.ads.identifier.service.START", "com.google.android.gms", null),
                "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService", 1), getter);
    }
}
