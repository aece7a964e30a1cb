/*
 * Builds one AdHttpClient per name on first request and caches it in the Holder singleton; all
 * clients share one OkHttpClient with 10-second connect and read timeouts. Only the name
 * "TapAdSDK" gets the base URL, and every other name gets an empty one. setBaseUrl clears the
 * cache, so the next getClient builds its client with the new URL.
 */
package com.tapsdk.tapad;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The module's HTTP clients by name: "TapAdSDK" talks to the ad service at its base URL,
 * "AdRecord" sends tracking pings to absolute URLs.
 */
public final class AdHttpClientProvider {
    public static final class Holder {
        public static final AdHttpClientProvider INSTANCE = new AdHttpClientProvider();
    }

    /** The ad service; set by the module's start. */
    public volatile String baseUrl = "";
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    private final Map<String, AdHttpClient> clients = new HashMap<>();

    public synchronized AdHttpClient getClient(String name) {
        AdHttpClient client = clients.get(name);
        if (client == null) {
            AdHttpClient.Config config = new AdHttpClient.Config();
            config.baseUrl = "TapAdSDK".equals(name) ? baseUrl : "";
            // The user agent is read only when a client is first built. A later change reaches
            // only clients built after the next setBaseUrl.
            config.userAgent = UserAgentStore.Holder.INSTANCE.sdkUserAgent;
            config.httpClient = okHttpClient;
            client = new AdHttpClient(config);
            clients.put(name, client);
        }
        return client;
    }

    /** Points the clients at another ad service. */
    public synchronized void setBaseUrl(String url) {
        baseUrl = url;
        clients.clear();
    }
}
