package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

/**
 * Stand-in for Play Services' advertising id client (a library an app may bundle): without the
 * Play Services package on the device it throws as the library does (1, SERVICE_MISSING);
 * otherwise it answers with the stand-in device's id.
 */
public final class AdvertisingIdClient {
    /** The advertising id of the stand-in device. */
    public static volatile String deviceId = "38400000-8cf0-11bd-b23e-10b96e40000d";

    private AdvertisingIdClient() {}

    /**
     * This stub makes no main-thread check, unlike Play Services, whose call throws
     * IllegalStateException on the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) throws GooglePlayServicesNotAvailableException {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new GooglePlayServicesNotAvailableException(1);
        }
        return new Info(deviceId);
    }

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
