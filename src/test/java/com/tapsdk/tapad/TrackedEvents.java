/*
 * Chains into EventTracker's singleton: start() saves the current provider and installs a
 * recorder, and stop() puts the saved one back. Recorded events are kept in two parallel lists,
 * with a name and its params at the same index. Both lists are guarded by the instance lock, since
 * events may be tracked from other threads. of() filters them by name and track id, while hit()
 * polls the StandIn server's request log instead.
 */
package com.tapsdk.tapad;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandIn;
import standin.StandInServer;

/** Keeps the tracker's events of a test in place of the module's analytics provider, which stop() puts back. */
final class TrackedEvents implements AnalyticsProvider {
    private final List<String> names = new ArrayList<>();
    private final List<Map<String, Object>> params = new ArrayList<>();
    /**
     * trackEvent never calls it, so while installed, events stop at this recorder.
     */
    private final AnalyticsProvider next;

    private TrackedEvents(AnalyticsProvider next) {
        this.next = next;
    }

    static TrackedEvents start() {
        TrackedEvents events = new TrackedEvents(EventTracker.getInstance().provider);
        EventTracker.getInstance().provider = events;
        return events;
    }

    void stop() {
        EventTracker.getInstance().provider = next;
    }

    @Override
    public synchronized void trackEvent(String eventName, Map<String, Object> properties) {
        names.add(eventName);
        params.add(properties);
    }

    /** The params of the events of this name for the ad. */
    synchronized List<Map<String, Object>> of(String name, String trackId) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            // Params without a track_id never match, because trackId.equals(null) is false.
            if (names.get(i).equals(name) && trackId.equals(params.get(i).get("track_id"))) found.add(params.get(i));
        }
        return found;
    }

    /** Whether a request to the path for the ad reached the stand-in server within 3 s. */
    static boolean hit(String path, String trackId) throws InterruptedException {
        // 300 rounds with a 10 ms sleep give the 3 s limit; hits without a query are skipped.
        for (int i = 0; i < 300; i++) {
            for (StandInServer.Hit hit : StandIn.server.hits(path)) {
                if (hit.query != null && hit.query.contains("track_id=" + trackId)) return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
