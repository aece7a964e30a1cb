/*
 * Sends install events through the shared EventTracker, each built by an EventBuilder chain.
 * reportInstall and reportInstallWithIds send the same success event: the first reads the ids from
 * a DownloadInfo2 and adds the ad type and auto_report, while the second takes bare ids and sets
 * neither. report sends the failure event with the error details, the package name from the info,
 * and apk as both the download type and the install type.
 */
package com.tapsdk.tapad;

/**
 * Install outcomes of a downloaded ad app as tracked events: "ad_install" once it is installed,
 * install_failed ("4031fd86") when the install did not happen.
 */
public final class InstallEventReporter {
    private InstallEventReporter() {}

    /**
     * addParam takes the value first and the key second. The duration is sent in milliseconds.
     */
    public static void reportInstall(long durationMs, AdType adType, DownloadInfo2 info, String packageName,
            String method, String triggerSource, boolean autoReport) {
        EventTracker.getInstance().track("ad_install", new EventBuilder()
                .setRequestId(info.requestId)
                .setTrackId(info.trackId)
                .setAdType(adType)
                .addParam(packageName, "package_name")
                .addParam(durationMs, "install_duration_ms")
                .addParam(method, "install_method")
                .addParam(triggerSource, "trigger_source")
                .addParam(autoReport, "auto_report")
                .build());
    }

    public static void reportInstallWithIds(String requestId, String trackId, String packageName, long durationMs,
            String method, String triggerSource) {
        EventTracker.getInstance().track("ad_install", new EventBuilder()
                .setRequestId(requestId)
                .setTrackId(trackId)
                .addParam(packageName, "package_name")
                .addParam(durationMs, "install_duration_ms")
                .addParam(method, "install_method")
                .addParam(triggerSource, "trigger_source")
                .build());
    }

    /**
     * detectionMethod is sent under install_method, the key that carries method in the success
     * events, and caller is sent under detection_source.
     */
    public static void report(DownloadInfo2 info, AdType adType, int errorCode, String errorMessage, String failReason,
            String detectionMethod, String triggerSource, boolean autoReport, String caller) {
        EventTracker.getInstance().track("4031fd86", new EventBuilder()
                .setRequestId(info.requestId)
                .setTrackId(info.trackId)
                .setAdType(adType)
                .addParam(info.packageName, "package_name")
                .addParam("apk", "download_type")
                .addParam("apk", "install_type")
                .addParam(errorCode, "error_code")
                .addParam(errorMessage, "error_message")
                .addParam(failReason, "fail_reason")
                .addParam(detectionMethod, "install_method")
                .addParam(triggerSource, "trigger_source")
                .addParam(autoReport, "auto_report")
                .addParam(caller, "detection_source")
                .build());
    }
}
