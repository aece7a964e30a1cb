/*
 * from builds a record from an AdInfo, toJson writes it as JSON, and fromJson reads it back, so a
 * pending install can be kept as text. The short keys pkg, rid, tid, adt, urls and headers are the
 * stored form and must match on both sides.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad behind a downloaded app, as install tracking needs it: the app's package, the ids its
 * reports carry and the URLs to hit once it is installed.
 */
public final class DownloadInfo2 implements Serializable {
    public String packageName;
    public String requestId;
    public String trackId;
    public AdType adType;
    public ArrayList<String> installReportUrls = new ArrayList<>();
    /** "Name: value" headers sent with the install report URLs. */
    public ArrayList<String> dynamicHeaders = new ArrayList<>();

    public static DownloadInfo2 from(AdInfo adInfo, AdType adType) {
        DownloadInfo2 info = new DownloadInfo2();
        // A missing appInfo or trackBackData leaves the field null instead of throwing; from never
        // fills dynamicHeaders.
        info.packageName = adInfo.appInfo != null ? adInfo.appInfo.packageName : null;
        info.requestId = adInfo.trackBackData != null ? adInfo.trackBackData.requestId : null;
        info.trackId = adInfo.trackId;
        info.adType = adType;
        if (adInfo.installReportUrls != null) info.installReportUrls.addAll(adInfo.installReportUrls);
        return info;
    }

    public JSONObject toJson() throws JSONException {
        // On Android, put with a null value removes the key, so null fields are absent from the
        // JSON and fromJson reads them back as null.
        return new JSONObject()
                .put("pkg", packageName)
                .put("rid", requestId)
                .put("tid", trackId)
                .put("adt", adType != null ? adType.name() : null)
                .put("urls", new JSONArray(installReportUrls))
                .put("headers", new JSONArray(dynamicHeaders));
    }

    /** Null when the record names no package. */
    public static DownloadInfo2 fromJson(JSONObject json) {
        String pkg = json.optString("pkg", null);
        if (pkg == null || pkg.isEmpty()) return null;
        DownloadInfo2 info = new DownloadInfo2();
        info.packageName = pkg;
        info.requestId = json.optString("rid", null);
        info.trackId = json.optString("tid", null);
        String adType = json.optString("adt", null);
        if (adType != null) {
            // A name that AdType does not have leaves adType null instead of failing the whole
            // record.
            try { info.adType = AdType.valueOf(adType); } catch (IllegalArgumentException ignored) {}
        }
        addAll(info.installReportUrls, json.optJSONArray("urls"));
        addAll(info.dynamicHeaders, json.optJSONArray("headers"));
        return info;
    }

    private static void addAll(List<String> to, JSONArray from) {
        // A missing array adds nothing; each element is added through optString.
        for (int i = 0; from != null && i < from.length(); i++) to.add(from.optString(i));
    }
}
