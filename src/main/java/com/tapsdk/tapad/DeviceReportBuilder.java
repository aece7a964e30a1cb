/*
 * Assembles one JSON report of app, device and account details plus a list of user actions, and
 * posts it to /user_activities/report through the TapAdSDK HTTP client. submitReport queues the
 * work on the network pool, while callBuildRequest exposes the private buildRequest, which builds
 * the JSON and blocks on the request. ReportResponseType turns the JSON reply into a
 * ReportResponse.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Advertising Device Data Reporting Builder
 */
public final class DeviceReportBuilder {
    /** Reads the report's answer. */
    public static final class ReportResponseType extends ResponseTypeToken<ReportResponse> {
        @Override
        public ReportResponse fromJson(JSONObject json) {
            return new ReportResponse(json);
        }
    }

    /**
     * Static access to the private buildRequest; the network call runs on the calling thread.
     */
    public static ReportResult callBuildRequest(DeviceReportBuilder builder, TapAdConfig tapAdConfig,
            UserAction[] userActions) {
        return builder.buildRequest(tapAdConfig, userActions);
    }

    /**
     * Null entries are skipped, so the array can be shorter than the input; an empty input gives
     * an empty array, and a null array throws NullPointerException.
     */
    public static JSONArray actionsToJson(UserAction[] userActions) throws JSONException {
        JSONArray jSONArray = new JSONArray();
        for (int i = 0; i < userActions.length; i++) {
            UserAction userAction = userActions[i];
            if (userAction != null) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("action_type", userAction.actionType);
                jSONObject.put("action_time", userAction.actionTime);
                jSONObject.put("amount", userAction.amount);
                jSONObject.put("is_win", userAction.winStatus);
                jSONArray.put(jSONObject);
            }
        }
        return jSONArray;
    }

    /**
     * Package reporting data
     */
    private ReportResult buildRequest(TapAdConfig tapAdConfig, UserAction[] userActions) {
        AdHttpClient httpClient = AdHttpClientProvider.Holder.INSTANCE.getClient("TapAdSDK");
        JSONObject jSONObject = new JSONObject();
        // A JSONException ends the filling early but is swallowed, so the request below still
        // posts whatever fields were set before it.
        try {
            jSONObject.put("api_version", "1");

            JSONObject media = new JSONObject();
            media.put("media_id", tapAdConfig.mMediaId);
            // request_id sits at the top level rather than inside media, with a fresh random UUID
            // per report.
            jSONObject.put("request_id", UUID.randomUUID());

            JSONObject app = new JSONObject();
            app.put("package_name", DeviceInfo.getPackageName(AppContextHolder.context));
            app.put("app_version", DeviceInfo.getAppVersion(AppContextHolder.context));

            String gameChannel = tapAdConfig.gameChannel;
            // channel is omitted when gameChannel is null or empty.
            if (gameChannel != null && gameChannel.length() > 0) {
                app.put("channel", tapAdConfig.gameChannel);
            }

            media.put("app", app);
            jSONObject.put("media", media);
            JSONObject device = new JSONObject();
            device.put("os_type", 1);

            String osVersion = Build.VERSION.RELEASE;
            if (osVersion == null) {
                osVersion = "unknown";
            }
            device.put("os_version", osVersion);
            String model = Build.MODEL;
            // Model names are cut to their first 40 characters; a null or empty model is sent as
            // an empty string.
            if (model == null || model.length() == 0) {
                model = "";
            } else if (model.length() > 40) {
                model = model.substring(0, 40);
            }
            device.put("model", model);
            device.put("brand", DeviceInfo.getBrand());
            DisplayMetrics displayMetrics = AppContextHolder.context.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            // The longer side is reported as the width
            if (height > width) {
                // Example: 1080 wide by 2400 high is reported as width 2400 and height 1080.
                int swap = width;
                width = height;
                height = swap;
            }
            device.put("screen_width", width);
            device.put("screen_height", height);
            // With phone-state use allowed, the IMEI comes from OaidManager; otherwise a
            // developer-supplied IMEI is sent only when non-empty, and no imei key appears at all
            // when it is empty.
            if (tapAdConfig.mCustomController.isCanUsePhoneState()) {
                device.put("imei", oaid.OaidManager.getImei(AppContextHolder.context));
            } else {
                String devImei = tapAdConfig.mCustomController.getDevImei();
                if (devImei != null && devImei.length() > 0) {
                    device.put("imei", devImei);
                }
            }

            Context context = AppContextHolder.context;
            TapAdCustomController customController = tapAdConfig.mCustomController;
            String androidId;
            // android_id is read only when the controller allows it, through an AndroidIdProvider
            // created once on first use under a class lock. Otherwise, or when the lookup returns
            // null, an empty string is sent.
            if (customController != null && customController.isCanUseAndroidId()) {
                if (AndroidIdProvider.instance == null) {
                    synchronized (AndroidIdProvider.class) {
                        if (AndroidIdProvider.instance == null) {
                            AndroidIdProvider.instance = new AndroidIdProvider();
                        }
                    }
                }
                androidId = AndroidIdProvider.instance.getAndroidId(context);
                if (androidId == null) {
                    androidId = "";
                }
            } else {
                androidId = "";
            }
            device.put("android_id", androidId);

            // oaid and taptap_id are always sent empty, and the two time fields as 0.
            device.put("oaid", "");
            device.put("device_id", DeviceIdManager.INSTANCE.getDeviceId());
            device.put("taptap_id", "");
            // Language joins the locale's language and country with a hyphen, e.g. "en-US"; an
            // empty country leaves a trailing hyphen, as in "en-".
            device.put("language",
                    Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
            // 2 for a tablet and 1 otherwise, as DeviceInfo.isTablet decides.
            device.put("device_type", DeviceInfo.isTablet(AppContextHolder.context) ? 2 : 1);
            device.put("country", Locale.getDefault().getCountry());
            device.put("device_name", DeviceInfo.getDeviceName());
            device.put("physical_memory_byte", DeviceInfo.getPhysicalMemoryBytes());
            device.put("system_update_time", 0);
            device.put("system_boot_time", 0);

            // The open id is read first from TapAccountStore's JSON. If that gives nothing or
            // fails to parse, the taptap_account entry in the taptap_sharepreference preferences
            // is tried. tap_open_id is set only when one of them yields a non-empty id.
            String tapId = "";
            try {
                JSONObject object = new JSONObject(TapAccountStore.getAccount());
                if (object.has("openid")) {
                    tapId = object.getString("openid");
                }
            } catch (JSONException ignore) {}
            if (tapId == null || tapId.length() == 0) {
                try {
                    String account = AppContextHolder.context.getSharedPreferences("taptap_sharepreference", Context.MODE_PRIVATE)
                            .getString("taptap_account", "");
                    tapId = "";
                    tapId = new JSONObject(account).optString("openid");
                } catch (Throwable ignore) {}
            }
            if (tapId != null && tapId.length() > 0) {
                device.put("tap_open_id", tapId);
            }

            InstalledPackages installedPackages = InstalledPackages.Holder.INSTANCE;
            String[] packageNames;
            // installed_package is one string made by Arrays.toString, such as "[com.a, com.b]",
            // and is left out when the list is null or empty.
            if (installedPackages.packageNames != null && !installedPackages.packageNames.isEmpty()) {
                packageNames = new String[installedPackages.packageNames.size()];
                installedPackages.packageNames.toArray(packageNames);
            } else {
                packageNames = new String[0];
            }
            if (packageNames.length > 0) {
                device.put("installed_package", Arrays.toString(packageNames));
            }

            jSONObject.put("device", device);
            jSONObject.put("user_action", actionsToJson(userActions));
        } catch (JSONException unused) {}

        // POST Request to Report Device Data
        ReportResponse responseDeviceData = (ReportResponse) httpClient.postAndParse(
                new ReportResponseType(), "/user_activities/report",
                new HashMap(), new HashMap(), jSONObject
        );
        // postAndParse throws rather than returns on failure, so AdRequestException or
        // JSONException reaches the caller instead of a result.
        return responseDeviceData;
    }

    /**
     * Submits the device information and the given user actions in the background.
     *
     * @param userActions  game events
     * @param tapAdConfig  tapadConfig
     * @param activateBack callback
     */
    public final void submitReport(UserAction[] userActions, TapAdConfig tapAdConfig,
            TapAdManager.ReportCallback activateBack) {
        // The work is handed to a ReportCallable on the network pool, so this method returns
        // without waiting for the network; the callback hears the answer on the main thread.
        ReportCallable reportCallable = new ReportCallable(this, tapAdConfig, userActions, 0);
        new ThreadPools.TrackedCallable<>(reportCallable).start(ThreadPools.networkExecutor, activateBack);
    }
}
