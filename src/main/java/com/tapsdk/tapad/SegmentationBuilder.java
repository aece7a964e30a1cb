/*
 * Builds the JSON text of a crash event's segmentation. The custom segments go in first, then
 * fixed underscore keys for the error, the fatal and native flags, the OS name and version, the
 * device model and the app package.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.os.Build;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The segmentation of a crash event: the error, the device and the custom crash segments. */
public final class SegmentationBuilder {
    /**
     * May be null; build then writes only the fixed keys.
     */
    public final Map<String, String> customSegments;

    public SegmentationBuilder(Map<String, String> customSegments) {
        this.customSegments = customSegments;
    }

    public String build(Context context, String error, boolean nonfatal, boolean nativeCrash) throws JSONException {
        JSONObject segmentation = new JSONObject();
        if (customSegments != null) {
            for (Map.Entry<String, String> e : customSegments.entrySet()) segmentation.put(e.getKey(), e.getValue());
        }
        // The fixed keys are put after the custom ones, so a custom segment named, for example,
        // _error is overwritten by the fixed value.
        segmentation.put("_error", error);
        segmentation.put("_nonfatal", nonfatal);
        segmentation.put("_native", nativeCrash);
        segmentation.put("_os", "Android");
        segmentation.put("_os_version", Build.VERSION.RELEASE);
        segmentation.put("_device", Build.MODEL);
        segmentation.put("_app_package", context.getPackageName());
        return segmentation.toString();
    }
}
