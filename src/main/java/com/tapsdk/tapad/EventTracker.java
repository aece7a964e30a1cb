/*
 * Each report method builds a new map with EventBuilder, so every event carries a timestamp plus
 * request and track ids, and passes it to track under a fixed name such as ad_click or
 * ad_bid_loss. track reads the provider once into a local, so a concurrent change cannot swap it
 * between the check and the call. trackEvent and reportEvent just call track.
 */
package com.tapsdk.tapad;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad module's event tracker: each report builds its event and hands it to the analytics
 * provider that the module's start set. Without a provider, or when disabled, events are dropped.
 */
public final class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    /**
     * Both fields are volatile, so a change made on another thread is seen by the next track call.
     */
    public volatile boolean enabled = true;
    public volatile AnalyticsProvider provider;

    private EventTracker() {}

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void track(String eventId, Map<String, Object> params) {
        AnalyticsProvider p = provider;
        if (enabled && p != null) p.trackEvent(eventId, params);
    }

    public void trackEvent(String eventId, Map<String, Object> params) {
        track(eventId, params);
    }

    public void reportEvent(String eventId, Map<String, Object> params) {
        track(eventId, params);
    }

    /** The start of an ad's video. */
    public void reportVideoStart(String requestId, String trackId, Map<String, String> environmentDetails) {
        // The environment details map goes in whole as one value, not as separate keys.
        track("ad_video_start", new EventBuilder().setRequestId(requestId).setTrackId(trackId)
                .addParam(environmentDetails, "environment_details").build());
    }

    public void reportExposure(String requestId, String trackId, Map<String, Object> params) {
        // Caller params are added last, so a params entry named request_id or track_id replaces
        // the given id.
        track("ad_exposure", new EventBuilder().setRequestId(requestId).setTrackId(trackId).addParams(params).build());
    }

    public void reportShow(String requestId, String trackId, AdType adType, String extra, Map<String, Object> params) {
        // Here too params come last and can replace extra: params {"extra": "b"} with extra "a"
        // sends "b".
        track("ad_show", new EventBuilder().setRequestId(requestId).setTrackId(trackId).setAdType(adType)
                .addParam(extra, "extra").addParams(params).build());
    }

    public void reportValidShow(String requestId, String trackId, int visiblePercent, long durationMs, Map<String, Object> params) {
        // visiblePercent and durationMs are boxed into the map as an Integer and a Long.
        track("ad_valid_show", new EventBuilder().setRequestId(requestId).setTrackId(trackId)
                .addParam(visiblePercent, "visible_percent").addParam(durationMs, "duration_ms").addParams(params).build());
    }

    public void reportClose(String requestId, String trackId, AdType adType, String closeType, String closeComponent, Map<String, Object> params) {
        // A null closeType or closeComponent is kept as a key with a null value.
        track("ad_close", new EventBuilder().setRequestId(requestId).setTrackId(trackId).setAdType(adType)
                .addParam(closeType, "close_type").addParam(closeComponent, "close_component").addParams(params).build());
    }

    public void reportAdClick(String requestId, String trackId, AdType adType, Map<String, Object> params) {
        track("ad_click", new EventBuilder().setRequestId(requestId).setTrackId(trackId).setAdType(adType).addParams(params).build());
    }

    public void reportClickSupplement(String requestId, String trackId, AdType adType, Map<String, Object> params) {
        // Works on a copy, so the flag added below does not change the caller's map.
        Map<String, Object> supplement = new HashMap<>();
        if (params != null) supplement.putAll(params);
        // Sent as an ordinary ad_click that is marked only by this flag; a params key with the
        // same name is overwritten with true.
        supplement.put("is_click_supplement", true);
        reportAdClick(requestId, trackId, adType, supplement);
    }

    public void reportDialogShow(String requestId, String trackId, String dialog, String sessionId, String scene, boolean autoShown) {
        // The strings and the autoShown flag go in as given, and null strings stay as null values.
        track("ad_dialog_show", new EventBuilder().setRequestId(requestId).setTrackId(trackId).addParam(dialog, "dialog")
                .addParam(sessionId, "session_id").addParam(scene, "scene").addParam(autoShown, "auto_shown").build());
    }

    public void reportDialogClick(String requestId, String trackId, String dialog, String sessionId, String clickType,
            String description, String result, Long durationMs) {
        // durationMs is a boxed Long, so it may be null and is then stored as a null value.
        track("ad_dialog_click", new EventBuilder().setRequestId(requestId).setTrackId(trackId).addParam(dialog, "dialog")
                .addParam(sessionId, "session_id").addParam(clickType, "click_type").addParam(description, "description")
                .addParam(result, "result").addParam(durationMs, "duration_ms").build());
    }

    public void reportDialogDismiss(String requestId, String trackId, String dialog, String sessionId, String reason, Long durationMs) {
        track("ad_dialog_dismiss", new EventBuilder().setRequestId(requestId).setTrackId(trackId).addParam(dialog, "dialog")
                .addParam(sessionId, "session_id").addParam(reason, "reason").addParam(durationMs, "duration_ms").build());
    }

    public void reportWin(String requestId, String trackId, AdType adType, long spaceId, double winPrice, Double expectCost,
            String price, String mediaId) {
        // expectCost is boxed and may be null; winPrice is always a number.
        track("ad_bid_win", new EventBuilder().setRequestId(requestId).setTrackId(trackId).setAdType(adType)
                .addParam(spaceId, "space_id").addParam(winPrice, "win_price").addParam(expectCost, "expect_cost_price")
                .addParam(price, "price").addParam(mediaId, "media_id").build());
    }

    public void reportLoss(String requestId, String trackId, AdType adType, long spaceId, int loseReason, String loseCode,
            Double highestPrice, Integer adnId, String mediaId) {
        // The loss code, highest price, adn id and media id may each be null and are then sent as
        // null values.
        track("ad_bid_loss", new EventBuilder().setRequestId(requestId).setTrackId(trackId).setAdType(adType)
                .addParam(spaceId, "space_id").addParam(loseReason, "lose_reason").addParam(loseCode, "lose_code")
                .addParam(highestPrice, "highest_loss_price").addParam(adnId, "adn_id").addParam(mediaId, "media_id").build());
    }
}
