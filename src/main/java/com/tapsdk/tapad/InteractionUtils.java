/*
 * Static checks on an ad's interaction info; both return false for null.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.InteractionInfo;

/** What an ad's interaction offers. */
public final class InteractionUtils {
    private InteractionUtils() {}

    /** A known interaction type (download, deeplink, landing page, mini program). */
    public static boolean isValidInteraction(InteractionInfo info) {
        // Passes every number from the download type's number to the mini program type's number,
        // both ends included.
        return info != null && info.interactionType >= InteractionType.InteractionType_appDownload.getNumber()
                && info.interactionType <= InteractionType.InteractionType_mini_program.getNumber();
    }

    /** Whether a click has something to open: a landing page, a deeplink or an app to download. */
    public static boolean hasClickAction(InteractionInfo info) {
        // A download ad counts even without any URL; other types need a non-empty landing or
        // deeplink URL.
        return info != null && (!isEmpty(info.landingUrl) || !isEmpty(info.deeplinkUrl)
                || info.interactionType == InteractionType.InteractionType_appDownload.getNumber());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
