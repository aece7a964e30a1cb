/*
 * Builds a new map on each collect call from the SDK version constant, the context's package name,
 * and Build's brand, model and release; the caller may change the map freely.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/** The device facts that go with every crash report. */
public final class DeviceInfoCollector {
    public final Context context;

    public DeviceInfoCollector(Context context) {
        this.context = context;
    }

    public Map<String, String> collect() {
        Map<String, String> info = new HashMap<>();
        info.put("sdk_version", TapAdManager.SDK_VERSION);
        info.put("app_package", context.getPackageName());
        info.put("device_brand", Build.BRAND);
        info.put("device_model", Build.MODEL);
        info.put("os_version", Build.VERSION.RELEASE);
        return info;
    }
}
