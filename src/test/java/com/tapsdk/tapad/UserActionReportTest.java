/*
 * Checks that TapAdManager.reportUserActions sends a batch of actions to the StandIn report
 * service and hands the service's reply back through ReportCallback. The callback stores either
 * the result or the error in one reference. The test polls that reference while running the main
 * looper, then reads the last report the server received.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class UserActionReportTest {

    @Test
    public void reportedActionsReachTheServerAndItsAnswerComesBack() throws Exception {
        StandIn.startAdModule(RuntimeEnvironment.getApplication());
        AtomicReference<Object> answer = new AtomicReference<>();
        long now = System.currentTimeMillis();

        // The reply the test expects counts 2 actions, so the null entry between them is not
        // counted.
        TapAdManager.reportUserActions(new UserAction[] {new UserAction(1, now, 600, true), null, new UserAction(2, now, 0, false)},
                new TapAdManager.ReportCallback() {
                    @Override
                    public void onSuccess(ReportResult result) {
                        answer.set(result);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        answer.set(error);
                    }
                });
        // Up to 500 rounds of idling plus 10 ms, about 5 s; the looper is idled each round in case
        // the callback is posted to the main thread.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // If onFailure ran, this cast throws ClassCastException; if nothing arrived, result is
        // null and the next line throws.
        ReportResult result = (ReportResult) answer.get();
        assertEquals(0, result.code);
        assertEquals("2 actions recorded, amount 600, 1 wins", result.message);
        // Takes the last report, so reports from earlier tests on the shared server do not matter.
        JSONObject report = StandIn.reports.reports.get(StandIn.reports.reports.size() - 1);
        // 1000 is the mMediaId that StandIn.startAdModule configures.
        assertEquals(1000, report.getJSONObject("media").getLong("media_id"));
        assertNotNull(report.getJSONObject("device").getString("device_id"));
        assertEquals(2, report.getJSONArray("user_action").length());
    }
}
