/*
 * Sends ad tracking pings as GET requests on the looper it is built with. A message with what 1
 * carrying a TrackADMessage runs executeTrack, which fills the message's macros into its URL and
 * appends its query parameters. It then sends the URL with the message's headers through the
 * AdRecord HTTP client. A failed request is queued again once through this same handler.
 */
package com.tapsdk.tapad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tapsdk.tapad.internal.tracker.entities.TrackADMessage;
import com.tapsdk.tapad.log.TapADLogger;

import java.util.HashMap;

/**
 * Uploads ad tracking events
 */
public final class TrackMessageHandler extends Handler {
    public TrackMessageHandler(Looper looper) {
        super(looper);
    }

    public final void executeTrack(TrackADMessage trackADMessage) {
        AdHttpClient httpClient = AdHttpClientProvider.Holder.INSTANCE.getClient("AdRecord");

        try {
            // Building Trace URLs
            String url = trackADMessage.url;
            // Fill in the message's macro values
            if (trackADMessage.macros != null) {
                url = UrlUtils.replaceMacros(url, trackADMessage.macros);
            }
            // Append the static query parameters
            if (trackADMessage.params != null) {
                url = UrlUtils.appendParams(url, trackADMessage.params);
            }

            HashMap dynamicMap = new HashMap();
            // Headers are converted only when present; otherwise an empty map is passed, and
            // sendRequest adds only its merged User-Agent.
            if (trackADMessage.headers != null && trackADMessage.headers.size() > 0) {
                dynamicMap.putAll(UrlUtils.toHeaderMap(trackADMessage.headers));
            }
            // Sending a report
            httpClient.sendRequest(url, null, dynamicMap, "GET", null);
        } catch (AdRequestException e) {
            // Each failed request raises retryCount, and a resend is queued as message 1 once.
            trackADMessage.retryCount++;
            // Example: a first failure moves retryCount from 0 to 1 and re-queues; a second
            // failure makes it 2 and the message is dropped.
            if (trackADMessage.retryCount <= 1) {
                sendMessage(Message.obtain(this, 1, trackADMessage));
            }
        }
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            // Other message codes, and payloads that are not TrackADMessage, are ignored.
            if (message.what == 1) {
                Object obj = message.obj;
                if (obj instanceof TrackADMessage) {
                    executeTrack((TrackADMessage) obj);
                }
            }
        } catch (Exception e) {
            // Exceptions other than AdRequestException from executeTrack, such as a failure inside
            // UrlUtils, land here and are only logged, with no retry.
            TapADLogger.e(e.getMessage(), e);
        }
    }
}
