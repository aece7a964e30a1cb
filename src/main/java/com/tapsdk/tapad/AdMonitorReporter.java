/*
 * Checks each URL and hands it, with its macros and headers, to one TrackMessageHandler on a
 * background thread named "TapAd-Track". report returns without sending anything itself.
 */
package com.tapsdk.tapad;

import android.os.HandlerThread;
import android.os.Message;

import com.tapsdk.tapad.internal.tracker.entities.TrackADMessage;

import java.util.HashMap;
import java.util.List;

/** Hits monitor and notice URLs: each becomes a TrackADMessage for the tracking thread. */
public final class AdMonitorReporter {
    private static TrackMessageHandler handler;

    private AdMonitorReporter() {}

    /**
     * Creates the thread and handler on first use. It is synchronized so that concurrent first
     * reports share a single thread.
     */
    static synchronized TrackMessageHandler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("TapAd-Track");
            thread.start();
            handler = new TrackMessageHandler(thread.getLooper());
        }
        return handler;
    }

    public static void report(List<String> urls, HashMap<String, String> macros, List<String> headers) {
        // A null list does nothing, and each invalid URL inside a list is skipped individually.
        if (urls == null) return;
        for (String url : urls) {
            report(url, macros, headers);
        }
    }

    public static void report(String url, HashMap<String, String> macros, List<String> headers) {
        if (!UrlUtils.isValidUrl(url)) return;
        TrackMessageHandler h = handler();
        // Sends message code 1 with a TrackADMessage as its payload, whose third argument is null.
        h.sendMessage(Message.obtain(h, 1, new TrackADMessage(url, macros, null, headers)));
    }
}
