/*
 * Registers a RecordingOpenLog as the OpenLogService and checks the single log that a
 * DefaultTrackEvent puts into it, then checks that newProfileThread runs the task it is given.
 */
package com.taptap.sdk.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.taptap.sdk.common.services.OpenLogService;
import com.taptap.sdk.profile.internal.track.event.DefaultTrackEvent;
import com.taptap.sdk.servicemanager.ServiceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.RecordingOpenLog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTrackEventTest {

    @Test
    public void submitSendsOneBusinessLogWithEveryPart() throws Exception {
        RecordingOpenLog sink = new RecordingOpenLog();
        // The registration goes through the process-wide ServiceManager, and this test never
        // removes it.
        ServiceManager.registerService(OpenLogService.class, sink);
        new DefaultTrackEvent.Builder("profile_view").page("profile").objectType("button")
                .putCtx("from", "game").putExtras("k", "v").putArgs("a", null).build().submit();
        // submit may log on another thread, so wait up to 5 s for the first log.
        RecordingOpenLog.Log log = sink.logs.poll(5, TimeUnit.SECONDS);
        assertNotNull(log);
        assertEquals("TapProfile", log.module);
        assertEquals("profile_view", log.action);
        assertEquals("profile", log.properties.get("page"));
        assertEquals("button", log.properties.get("object_type"));
        // ctx arrives as a JSON string; besides the given from, it carries ui_style_type portrait,
        // which the test never set.
        JSONObject ctx = new JSONObject(log.properties.get("ctx"));
        assertEquals("game", ctx.getString("from"));
        assertEquals("portrait", ctx.getString("ui_style_type"));
        assertEquals("{\"k\":\"v\"}", log.properties.get("extra"));
        // A null arg is kept as a JSON null rather than dropped.
        assertEquals("{\"a\":null}", log.properties.get("args"));
    }

    @Test
    public void profileThreadRunsItsTask() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        // The thread is only created here, not started, and takes the name TapProfile.
        Thread thread = DefaultTrackEvent.newProfileThread(ran::countDown);
        assertEquals("TapProfile", thread.getName());
        thread.start();
        assertEquals(true, ran.await(5, TimeUnit.SECONDS));
    }
}
