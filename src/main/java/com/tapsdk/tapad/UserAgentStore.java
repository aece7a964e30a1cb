/*
 * Picks the User-Agent per request: URLs under the SDK's base URL get a fixed SDK string built
 * from the SDK version, Android release and device model, all others get the browser's string.
 */
package com.tapsdk.tapad;

import android.os.Build;

/** The user agents of the module's requests: the SDK's own and the browser's. */
public final class UserAgentStore {
    /**
     * Holds the one shared instance, created when Holder is first used.
     */
    public static final class Holder {
        public static final UserAgentStore INSTANCE = new UserAgentStore();
    }

    /** The web view's user agent, once the module has read it. */
    public volatile String browserUserAgent;
    public final String sdkUserAgent = "TapAdSDK/" + TapAdManager.SDK_VERSION
            + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";

    /** The SDK's user agent for the SDK's own hosts, the browser's elsewhere. */
    public String getUserAgent(String url) {
        // Until browserUserAgent is set, non-SDK URLs get null.
        return isSdkHost(url) ? sdkUserAgent : browserUserAgent;
    }

    public static boolean isSdkHost(String url) {
        String base = AdHttpClientProvider.Holder.INSTANCE.baseUrl;
        // A prefix match on the whole base URL; an unset or empty base means no URL counts as the
        // SDK's.
        return url != null && base != null && !base.isEmpty() && url.startsWith(base);
    }
}
