package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * Stand-in for the MSA OAID SDK (a vendor library an app may bundle; a build without it leaves
 * these classes out). It is a version without the certificate step: InitSdk answers the
 * listener at once with the device's OAID and returns 1008610, the SDK's "ok".
 */
public final class MdidSdkHelper {
    /** The OAID of the stand-in device. */
    public static volatile String deviceOaid = "6b1ce1f0-8f0e-4c6e-9d2a-3f5b7a9c1d20";

    private MdidSdkHelper() {}

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(true, () -> deviceOaid);
        return 1008610;
    }
}
