/*
 * Decides and runs an ad's click action from its AdInfo. It picks the button's or the view's
 * interaction, then tries in order: launching the installed advertised app, starting a download, a
 * resolvable deeplink, and finally the landing page through AdNavigator. isActionable answers
 * before any click whether the button interaction is an app download with app info present.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.InteractionInfo;

/**
 * Runs an ad's click action: an installed advertised app opens, a download ad starts its
 * download, a deeplink opens when an app handles it, and otherwise the landing page opens.
 */
public final class AdClickHelper {
    private AdClickHelper() {}

    /** Whether the ad's click acts on an app (download, install, open) rather than only navigating. */
    public static boolean isActionable(AdInfo adInfo) {
        // Always uses the button side, which is btnInteractionInfo when set and otherwise
        // viewInteractionInfo.
        return adInfo.appInfo != null && interaction(adInfo, true) != null
                && interaction(adInfo, true).interactionType == InteractionType.InteractionType_appDownload.getNumber();
    }

    private static InteractionInfo interaction(AdInfo adInfo, boolean fromButton) {
        // With fromButton set but no button interaction, it falls back to the view's interaction.
        return fromButton && adInfo.btnInteractionInfo != null ? adInfo.btnInteractionInfo : adInfo.viewInteractionInfo;
    }

    /**
     * Runs the click action of the button's (or the view's) interaction; with report, the click
     * monitor URLs are hit first. Returns whether an action ran.
     */
    public static boolean handle(Activity activity, AdInfo adInfo, AdActionListener listener, int clickType,
            boolean fromButton, boolean report, Object ref) {
        // The report is sent before any action is chosen, so a click that ends with no action is
        // still reported.
        if (report) AdMonitorReporter.report(adInfo.clickMonitorUrls, null, null);
        InteractionInfo info = interaction(adInfo, fromButton);
        if (info == null) return false;
        // An installed app takes priority over every interaction type, landing-page ads included.
        // If the app has no launch intent, the checks below run instead.
        if (adInfo.appInfo != null && PackageInstallChecker.isInstalled(activity, adInfo.appInfo.packageName)) {
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(adInfo.appInfo.packageName);
            if (launch != null) {
                activity.startActivity(launch);
                return true;
            }
        }
        // Example: an appDownload interaction with a non-empty download URL starts the download
        // and returns true. With an empty URL, the code goes on to the deeplink and landing-page
        // checks.
        if (info.interactionType == InteractionType.InteractionType_appDownload.getNumber() && adInfo.appInfo != null
                && !adInfo.appInfo.downloadUrl.isEmpty()) {
            DownloadManager.downloadApp(activity, adInfo, adInfo.adType);
            return true;
        }
        if (info.deeplinkUrl != null && !info.deeplinkUrl.isEmpty()) {
            Intent deeplink = new Intent(Intent.ACTION_VIEW, Uri.parse(info.deeplinkUrl));
            // A deeplink that no installed app resolves falls through to the landing page instead
            // of failing.
            if (deeplink.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(deeplink);
                return true;
            }
        }
        if (info.landingUrl == null || info.landingUrl.isEmpty()) return false;
        // Starts the browser page in the current task and passes the listener through to navigate.
        AdNavigator.navigate(activity, false, adInfo, listener);
        return true;
    }
}
