/*
 * Handles a tap on an ad's button or image in three steps. A splash host's interaction listener is
 * told, a click event is reported with the area, and AdClickHelper runs the ad's click action.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.view.View;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.HashMap;
import java.util.Map;

/** A click on an ad's button or image: its page hears of it, the click is reported and the ad's click action runs. */
public final class ButtonClickHandler {
    private ButtonClickHandler() {}

    /** The page a click comes from; a SplashClickHost is the splash view's. */
    public interface ButtonClickHost {
    }

    public static void handleClick(ButtonClickHost host, Activity activity, AdInfo adInfo, String clickArea, View view) {
        // This stays null for any host other than a splash, so the click event then carries no ad
        // type.
        AdType adType = null;
        if (host instanceof SplashClickHost) {
            adType = AdType.SplashAd;
            ((SplashClickHost) host).owner.interactionListener.onAdClick();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("click_area", clickArea);
        EventTracker.getInstance().reportAdClick(adInfo.trackBackData != null ? adInfo.trackBackData.requestId : "",
                adInfo.trackId, adType, params);
        AdClickHelper.handle(activity, adInfo, null, 1, true, true, null);
    }
}
