/*
 * Tests that events and pings leave the module and reach the servers run by StandIn. A tracked
 * event arrives with its parameters and app key, a provider built with an allow list drops other
 * names, monitor URLs are requested with their headers, a failed ping is sent exactly twice, and a
 * recorded crash arrives as a "crash" event. Sending happens off the test thread, so each test
 * polls after acting.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EventTrackingTest {

    @Before
    public void start() {
        StandIn.startAdModule(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls StandIn.analytics every 10 ms for up to 300 rounds and returns the first event under
     * key, or null. A missing event therefore fails at assertNotNull instead of hanging the test.
     */
    private static JSONObject awaitEvent(String key) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            List<JSONObject> events = StandIn.analytics.events(key);
            if (!events.isEmpty()) return events.get(0);
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void aTrackedEventReachesTheAnalyticsServerWithItsParams() throws Exception {
        EventTracker.getInstance().trackEvent("f2e556bc", Collections.<String, Object>singletonMap("visibility_code", 8));

        JSONObject event = awaitEvent("f2e556bc");
        assertNotNull(event);
        // The integer 8 in the parameter map has to come back as an integer inside segmentation,
        // not only as text.
        assertEquals(8, event.getJSONObject("segmentation").getInt("visibility_code"));
        assertEquals("<COMPASS_PROJECT_ID>", event.getString("app_key"));
    }

    @Test
    public void anEventOffTheAllowListIsNotSent() throws Exception {
        // Of this constructor's arguments, the test relies only on the one-element allow list,
        // which decides which event names the provider may send.
        CompassAnalyticsProvider provider = new CompassAnalyticsProvider(
                RuntimeEnvironment.getApplication(), "1000", Arrays.asList("allowed_event"), 1, false);
        provider.trackEvent("other_event", Collections.<String, Object>emptyMap());
        provider.trackEvent("allowed_event", Collections.<String, Object>emptyMap());

        assertNotNull(awaitEvent("allowed_event"));
        // Checking only after the allowed event has arrived gives the dropped event the same time
        // to have shown up.
        assertTrue(StandIn.analytics.events("other_event").isEmpty());
    }

    @Test
    public void aMonitorUrlIsHitWithItsHeaders() throws Exception {
        // The header is passed as a "Name: value" line, and the hit must carry it split into name
        // and value, with the URL's query left intact.
        AdMonitorReporter.report(StandIn.server.baseUrl() + "/monitor/headers?n=1", null, Arrays.asList("X-Monitor: view"));

        StandInServer.Hit hit = StandIn.server.awaitHit("/monitor/headers", 3000);
        assertEquals("view", hit.header("X-Monitor"));
        assertEquals("n=1", hit.query);
    }

    @Test
    public void aFailedTrackingPingIsRetriedOnce() throws Exception {
        // Every request to this path is answered with status 500 and an empty body, so each
        // attempt fails.
        StandIn.server.route("/monitor/broken", hit -> new StandInServer.Reply(500, "text/plain", new byte[0]));
        AdMonitorReporter.report(StandIn.server.baseUrl() + "/monitor/broken", null, null);

        // Waits up to about one second for two hits, then 300 ms more so that a third attempt
        // would also be counted; exactly two hits means one retry and no more.
        for (int i = 0; i < 100 && StandIn.server.hits("/monitor/broken").size() < 2; i++) Thread.sleep(10);
        Thread.sleep(300);
        assertEquals(2, StandIn.server.hits("/monitor/broken").size());
    }

    @Test
    public void aCrashReportArrivesAsACrashEvent() throws Exception {
        CompassSdk.getInstance().recordCrash(new IllegalStateException("boom"));

        JSONObject crash = awaitEvent("crash");
        assertNotNull(crash);
        // The exception's message must appear inside the "_error" text of the crash event's
        // segmentation.
        assertTrue(crash.getJSONObject("segmentation").getString("_error").contains("boom"));
    }
}
