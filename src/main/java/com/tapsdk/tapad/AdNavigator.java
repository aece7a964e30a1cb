/*
 * Starts BrowserActivity with the landing URL and the whole AdInfo as extras.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Intent;

import com.tapsdk.tapad.internal.ui.views.web.BrowserActivity;
import com.tapsdk.tapad.model.entities.AdInfo;

/** Opens an ad's landing page in the module's browser page. */
public final class AdNavigator {
    private AdNavigator() {}

    public static void navigate(Activity activity, boolean newTask, AdInfo adInfo, AdActionListener listener) {
        // The view interaction's URL is used whenever that interaction exists, even when the URL
        // is empty. In that case nothing opens and the button's URL is not tried.
        String url = adInfo.viewInteractionInfo != null ? adInfo.viewInteractionInfo.landingUrl
                : adInfo.btnInteractionInfo != null ? adInfo.btnInteractionInfo.landingUrl : null;
        if (url == null || url.isEmpty()) return;
        Intent intent = new Intent(activity, BrowserActivity.class).putExtra("url", url).putExtra("data", adInfo);
        // When newTask is set, FLAG_ACTIVITY_NEW_TASK is added so the page starts in its own task.
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
