/*
 * Queues crash events as request strings in an EventStore and sends them in the background.
 * recordCrash checks the configuration and the crashes feature, turns the crash text into a
 * one-event JSON array through formatCrashEvent, and hands it to queueRequest. queueRequest
 * prefixes the common app, time and SDK parameters and stores the request. sendPendingRequests
 * then submits a SendRequestTask to a lazily created single-thread executor, but only when the
 * store's CONNECTIONS entry is non-empty and no earlier send is still running.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.util.Log;

import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventSender {
    public String appKey;
    public Context context;
    public String serverUrl;
    public EventStore store;
    public CompassSdk sdk;
    public RequestHelper requestHelper;
    public ExecutorService executor;
    public SSLContext sslContext;
    public Future<?> sendFuture;
    public Map<String, String> headers;
    public SegmentationBuilder segmentationBuilder;

    /**
     * recordCrash and queueRequest call this first. It throws IllegalStateException for the first
     * missing setting, checked in the order context, app key, store, server URL.
     */
    public final void validateConfig() {
        if (context == null) {
            throw new IllegalStateException("context has not been set");
        }

        if (appKey == null || appKey.length() == 0) {
            throw new IllegalStateException("app key has not been set");
        }

        if (store == null) {
            throw new IllegalStateException("countly store has not been set");
        }

        if (serverUrl == null || !EventEncoder.isValidUrl(serverUrl)) {
            throw new IllegalStateException("server URL is not valid");
        }
    }


    public final void recordCrash(String crash, boolean nonfatal) {
        validateConfig();

        synchronized(sdk){}
        // If the crashes feature is off, sdk is notified and the crash is dropped.
        if (!CompassSdk.getInstance().isFeatureEnabled("crashes")) {
            sdk.onCrashesDisabled();
            return;
        }

        String crashText;
        // Nonfatal crash text is kept whole, while fatal text is cut to its first 20 000
        // characters. For example, a 25 000-character trace keeps characters 0 to 19 999.
        if (nonfatal) {
            crashText = crash;
        } else {
            crashText = crash.substring(0, Math.min(20000, crash.length()));
        }

        String events = formatCrashEvent(crashText, nonfatal);

        queueRequest(events);
    }

    public final void sendPendingRequests() {
        boolean debugEnabled;
        synchronized(sdk){
            debugEnabled = sdk.debugEnabled;
        }
        if (debugEnabled) {
            store.prefs.getString("CONNECTIONS", "");
            if (sendFuture != null) {
                sendFuture.isDone();
            }
        }

        // An empty CONNECTIONS value in the store's preferences means there is nothing to send, so
        // no task is started.
        if (store.prefs.getString("CONNECTIONS", "").length() == 0) {
            return;
        }

        // A new task is submitted only after the previous future is done. The executor is created
        // on first use and runs its tasks one at a time.
        if (sendFuture != null && !sendFuture.isDone()) {
            return;
        }

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        // The task receives the server URL, store, helper, SSL context, headers and sdk as they
        // stand at the moment of submission.
        sendFuture = executor.submit(new SendRequestTask(serverUrl, store, requestHelper, sslContext, headers, sdk));
    }

    public final void queueRequest(String events) {
        validateConfig();

        synchronized(sdk){}
        String request = buildRequestParams();
        // The events payload is appended after the common parameters. The request is stored before
        // a send is attempted, so it stays in the store even if no task starts now.
        request += "&events=" + events;

        store.addRequest(request);

        sendPendingRequests();
    }

    public final String buildRequestParams() {
        TimeHelper.TimeInfo timeInfo = TimeHelper.now();

        // tz is the current UTC offset in minutes; for UTC+8 that is 28 800 000 ms / 60 000 = 480.
        // instance_id falls back to default when no store is set.
        String request =
                "app_key=" + appKey +
                        "&timestamp=" + timeInfo.timestamp +
                        "&hour=" + timeInfo.hour +
                        "&dow=" + timeInfo.dow +
                        "&tz=" + (TimeZone.getDefault().getOffset(new Date().getTime()) / 60000) +
                        "&sdk_version=20.04.3" +
                        "&sdk_name=java-native-android" +
                        "&instance_id="+(store!=null?store.instanceId:"default");

        return request;
    }

    /**
     * Builds one event with the key native_crash when nonfatal and crash otherwise, a count of 1
     * and the current time fields. The SegmentationBuilder output must parse as a JSON object. On
     * JSONException the method logs when debug is on and returns the encoded empty array instead
     * of throwing.
     */
    public final String formatCrashEvent(String crash, boolean nonfatal) {
        try {
            TimeHelper.TimeInfo timeInfo = TimeHelper.now();
            JSONObject event = new JSONObject();
            event.put("key", nonfatal ? "native_crash" : "crash");
            event.put("count", 1);
            event.put("timestamp", timeInfo.timestamp);
            event.put("hour", timeInfo.hour);
            event.put("dow", timeInfo.dow);

            String segmentation = segmentationBuilder.build(this.context, crash, false, nonfatal);
            event.put("segmentation", new JSONObject(segmentation));

            JSONArray events = new JSONArray();
            events.put(event);

            return EventEncoder.encode(events.toString());
        } catch (JSONException e) {
            boolean debugEnabled;
            synchronized(sdk){
                debugEnabled = sdk.debugEnabled;
            }
            if (debugEnabled){Log.w("Compass", "Failed to format crash as event", e);}
        }
        return EventEncoder.encode("[]");
    }
}
