/*
 * Turns an integer action code into a result for one ad shown in an activity. Codes 2 to 5 send an
 * event object to the listener. Code 1 asks the install checker about the ad's app package, code 6
 * hands off to the navigator, and unknown codes are logged. The four fields are fixed at
 * construction and shared by every call.
 */
package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.model.entities.AdInfo;

public final class AdActionHandler {
    public final Activity activity;

    public final AdInfo adInfo;
    public final AdActionListener listener;

    public final AdState state;

    public AdActionHandler(Activity activity, AdState adState, AdActionListener adActionListener, AdInfo adInfo) {
        this.activity = activity;
        this.state = adState;
        this.listener = adActionListener;
        this.adInfo = adInfo;
    }

    /**
     * Returns true when the code was handled. Codes 2 to 5 return false without acting when the
     * listener is null, while code 6 passes the listener on even if it is null. Code 4 sends a
     * complete event only when the state is available and the status check on its context and
     * package passes. Otherwise it sends a play event, so with an unavailable state code 4 acts
     * like code 5.
     */
    public final boolean handleAction(int adAction) {
        switch (adAction) {
            case 1:
                if (!state.isAvailable()) {
                    return false;
                }
                String packageName = adInfo.appInfo.packageName;
                return PackageInstallChecker.isInstalled(activity, packageName);
            case 2:
                if (listener == null) {
                    return false;
                }

                listener.onEvent(new AdActionListener.AdSkipEvent(adInfo));
                return true;
            case 3:
                if (listener == null) {
                    return false;
                }

                listener.onEvent(new AdActionListener.AdCloseEvent());
                return true;
            case 4:
                if (listener == null) {
                    return false;
                }

                if (state.isAvailable() && AdStatusChecker.check(state.context, state.packageName)) {
                    listener.onEvent(new AdActionListener.AdCompleteEvent(adInfo));
                    return true;
                }
                listener.onEvent(new AdActionListener.AdPlayEvent(adInfo));
                return true;
            case 5:
                if (listener == null) {
                    return false;
                }

                listener.onEvent(new AdActionListener.AdPlayEvent(adInfo));
                return true;
            case 6:
                AdNavigator.navigate(activity, false, adInfo, listener);
                return true;
            case 7:
                return true;
            default:
                // Any code outside 1 to 7, such as 0 or 8, is logged and reported as not handled.
                ActionLogger.log(adAction);
                return false;
        }
    }
}
