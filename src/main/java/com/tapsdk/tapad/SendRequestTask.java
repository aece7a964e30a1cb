/*
 * Sends queued analytics requests one at a time. run reads the store's list and appends the
 * URL-encoded device id to each stored body, then posts it through send. A request leaves the
 * store only after send reports a 2xx answer. The first failure ends the run, so that request and
 * every later one stay queued in order for the next run.
 */
package com.tapsdk.tapad;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Posts the queued analytics requests to the server's /i endpoint, oldest first; each one leaves
 * the queue once the server took it, and a failure stops the run until the next send.
 */
public final class SendRequestTask implements Runnable {
    public final String serverUrl;
    public final EventStore store;
    public final RequestHelper requestHelper;
    public final SSLContext sslContext;
    public final Map<String, String> headers;
    public final CompassSdk sdk;

    public SendRequestTask(String serverUrl, EventStore store, RequestHelper requestHelper, SSLContext sslContext,
            Map<String, String> headers, CompassSdk sdk) {
        this.serverUrl = serverUrl;
        this.store = store;
        this.requestHelper = requestHelper;
        this.sslContext = sslContext;
        this.headers = headers;
        this.sdk = sdk;
    }

    @Override
    public void run() {
        List<String> requests = store.requests();
        for (String request : requests) {
            // Returning here leaves the failed request and all after it in the store. The device
            // id is appended anew on every attempt.
            if (!send(request + "&device_id=" + EventEncoder.encode(requestHelper.deviceId))) return;
            store.removeRequest(request);
        }
    }

    private boolean send(String body) {
        HttpURLConnection connection = null;
        try {
            // The endpoint is serverUrl with /i appended. Any exception from here on, such as a
            // malformed URL, a timeout or a refused connection, is caught below and makes send
            // return false.
            connection = (HttpURLConnection) new URL(serverUrl + "/i").openConnection();
            // A given SSL context replaces the socket factory only on HTTPS connections; on plain
            // HTTP it is ignored.
            if (sslContext != null && connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
            }
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Extra headers are set after Content-Type, so a header of that name replaces the
            // form-encoded type.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Integer division maps every code from 200 to 299 to 2, so any 2xx counts as
            // accepted. For example, 204 / 100 is 2, while 302, 404 and 500 give 3, 4 and 5 and
            // leave the request queued.
            return connection.getResponseCode() / 100 == 2;
        } catch (Exception e) {
            if (sdk.debugEnabled) com.tapsdk.tapad.log.TapADLogger.e("Compass: send failed", e);
            return false;
        } finally {
            // Runs on success and on failure alike, so no connection is left open.
            if (connection != null) connection.disconnect();
        }
    }
}
