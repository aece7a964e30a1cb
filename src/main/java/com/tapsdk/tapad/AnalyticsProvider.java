/*
 * A single sink for named events with their property maps.
 */
package com.tapsdk.tapad;

import java.util.Map;

/** Where the tracker's events go. */
public interface AnalyticsProvider {
    void trackEvent(String eventName, Map<String, Object> properties);
}
