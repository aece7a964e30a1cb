/*
 * Turns one app entry of an ad response into an immutable value, copying each field as its getter
 * returns it.
 */
package com.tapsdk.tapad.model.entities;

public final class AppInfo {
    public final String appId;
    public final String appName;
    public final String packageName;
    public final ImageInfo appIconImage;
    public final String appDesc;
    /** Bytes. */
    public final long appSize;
    public final String downloadUrl;
    /** An ApkDownloadType number. */
    public final int apkDownloadType;

    public AppInfo(TapAdResp.App app) {
        this.appId = app.getAppId();
        this.appName = app.getAppName();
        this.packageName = app.getPackageName();
        // The icon is the only optional part: without one appIconImage is null, so readers such as
        // the reward page check it first.
        this.appIconImage = app.hasAppIcon() ? new ImageInfo(app.getAppIcon()) : null;
        this.appDesc = app.getAppDesc();
        this.appSize = app.getAppSize();
        this.downloadUrl = app.getDownloadUrl();
        this.apkDownloadType = app.getApkDownloadType();
    }
}
