/*
 * Exercises the TapTapAchievement facade against a fresh StandInServer per test, with an
 * AchievementService on it and TapHttp pointed there through a system property. Results and errors
 * reach a Recorder callback, and its next() waits up to 5 s for each one, so every test calls the
 * API and then takes events in order. The pending unlock and increment records in
 * AchievementDataStore show what the module keeps for retry. TapTapKit and the callback registry
 * are static, so tearDown removes the recorder and the test names fix the run order.
 */
package com.taptap.sdk.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taptap.sdk.achievement.internal.AchievementDataStore;
import com.taptap.sdk.achievement.internal.TapAchievementActivity;
import com.taptap.sdk.achievement.internal.TapAchievementException;
import com.taptap.sdk.initializer.api.model.RegionType;
import com.taptap.sdk.kit.internal.TapTapKit;
import com.taptap.sdk.kit.internal.http.TapHttp;
import com.taptap.sdk.login.api.LoginService;
import com.taptap.sdk.servicemanager.ServiceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.AchievementService;
import standin.StandInLogin;
import standin.StandInServer;

/** The kit's state is static, so the not-started case runs first (methods run in name order). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TapTapAchievementTest {
    /**
     * One login for all tests; its player id appears as the Bearer token of requests.
     */
    private static final StandInLogin LOGIN = new StandInLogin("player-1");

    private StandInServer server;
    /**
     * A new recorder per test instance, so each queue starts empty, but its registration is static
     * and has to be undone in tearDown.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        new AchievementService(server);
        // TapHttp gets this server's base URL from the system property.
        System.setProperty(TapHttp.SERVER_PROPERTY, server.baseUrl());
        // Registered even before the not-started test, so only the missing init can explain why
        // nothing happens there.
        ServiceManager.registerService(LoginService.class, LOGIN);
    }

    @After
    public void tearDown() {
        // Without this, the static callback list would keep earlier tests' recorders and feed them
        // events.
        TapTapAchievement.unregisterCallback(recorder);
        System.clearProperty(TapHttp.SERVER_PROPERTY);
        server.stop();
    }

    private void start() {
        TapTapKit.init(RuntimeEnvironment.getApplication(), "client-1", RegionType.CN);
        TapTapAchievement.registerCallback(recorder);
    }

    @Test
    public void a_beforeStartEveryCallDoesNothing() throws Exception {
        TapTapAchievement.registerCallback(recorder);
        TapTapAchievement.unlock("first_win");
        TapTapAchievement.increment("ten_wins", 1);
        TapTapAchievement.showAchievements();
        // No request to any path within the 300 wait, no callback and no started activity: every
        // call was dropped.
        assertNull(server.awaitHit("/", 300));
        assertNull(recorder.events.poll());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void incrementAddsStepsAndDropsThePendingRecord() throws Exception {
        start();
        TapTapAchievement.increment("ten_wins", 3);
        TapTapAchievementResult result = (TapTapAchievementResult) recorder.next();
        assertEquals(new TapTapAchievementResult("ten_wins", "Ten Wins", TapTapAchievementType.INCREMENTAL, 3), result);
        // The request body carries the achievement id and the step count as given.
        JSONObject sent = new JSONObject(server.hits("/achievement/v1/increment").get(0).bodyText());
        assertEquals("ten_wins", sent.getString("achievement_id"));
        assertEquals(3, sent.getInt("steps"));
        // The pending increment record is gone once the server has confirmed it.
        assertEquals(0, AchievementDataStore.INSTANCE.getLocalIncrementData().length());
    }

    @Test
    public void incrementThatFailedWhileTheServerWasDownIsSentAtTheNextStart() throws Exception {
        start();
        // With the server stopped, the increment fails and reaches the recorder as a
        // TapAchievementException, while its record stays pending.
        server.stop();
        TapTapAchievement.increment("ten_wins", 4);
        assertTrue(recorder.next() instanceof TapAchievementException);

        // The new server has its own base URL, so the property is set again before the restart.
        server = new StandInServer();
        new AchievementService(server);
        System.setProperty(TapHttp.SERVER_PROPERTY, server.baseUrl());
        start();
        // No increment is called after the restart, so this result comes from the pending record
        // that start() sends, with the 4 steps of the failed call.
        TapTapAchievementResult result = (TapTapAchievementResult) recorder.next();
        assertEquals(4, result.getCurrentSteps());
        assertEquals(0, AchievementDataStore.INSTANCE.getLocalIncrementData().length());
    }

    @Test
    public void unlockReachesOnlyRegisteredCallbacks() throws Exception {
        start();
        Recorder dropped = new Recorder();
        // Registered and removed at once, so it must receive nothing from the unlock below.
        TapTapAchievement.registerCallback(dropped);
        TapTapAchievement.unregisterCallback(dropped);
        TapTapAchievement.unlock("first_win");
        TapTapAchievementResult result = (TapTapAchievementResult) recorder.next();
        assertEquals("First Win", result.getAchievementName());
        assertEquals(TapTapAchievementType.NORMAL, result.getAchievementType());
        assertEquals("Bearer player-1", server.hits("/achievement/v1/unlock").get(0).header("Authorization"));
        assertEquals(0, AchievementDataStore.INSTANCE.getLocalUnlockData().length());
        assertNull(dropped.events.poll());
    }

    @Test
    public void toastNamesAnUnlockOnlyWhileSwitchedOn() throws Exception {
        start();
        TapTapAchievement.setToastEnable(false);
        TapTapAchievement.unlock("first_win");
        recorder.next();
        // Idling the main looper after the callback gives any toast the chance to show; with
        // toasts off, none does.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        TapTapAchievement.setToastEnable(true);
        // A different achievement than before, so the toast text can only come from this unlock.
        TapTapAchievement.unlock("explorer");
        recorder.next();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Explorer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showAchievementsListsThePlayersAchievements() throws Exception {
        start();
        TapTapAchievement.unlock("first_win");
        recorder.next();
        // Robolectric only records the start, so the test builds the activity itself from the
        // recorded intent.
        TapTapAchievement.showAchievements();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TapAchievementActivity activity = Robolectric.buildActivity(TapAchievementActivity.class, intent).setup().get();
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The adapter appears only later, so poll up to 200 rounds of 10 ms while idling the main
        // looper.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Three achievements are listed; the unlocked one carries a ✓ and the one not unlocked has
        // no mark.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("First Win ✓", list.getAdapter().getItem(0));
        assertEquals("Ten Wins", list.getAdapter().getItem(1));
    }

    @Test
    public void serverErrorReachesCallbacksAndKeepsThePendingRecord() throws Exception {
        start();
        // An id that AchievementService does not know gives a server error, not a result.
        TapTapAchievement.increment("no_such", 1);
        TapAchievementException error = (TapAchievementException) recorder.next();
        assertEquals("no_such", error.getAchievementId());
        assertEquals("achievement not found", error.getMessage());
        JSONObject pending = AchievementDataStore.INSTANCE.getLocalIncrementData();
        assertEquals(1, pending.length());
        // Pending records are a JSON object holding one JSON string per key; the form of the key
        // is not checked.
        String record = pending.getString(pending.keys().next());
        assertEquals("no_such", new JSONObject(record).getString("achievementId"));
    }

    /**
     * Puts results and exceptions into one queue, so a test reads them in arrival order whatever
     * thread called back.
     */
    private static final class Recorder implements TapAchievementCallback {
        final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

        @Override
        public void onAchievementSuccess(TapTapAchievementResult result) {
            events.add(result);
        }

        @Override
        public void onAchievementFailure(TapAchievementException exception) {
            events.add(exception);
        }

        Object next() throws InterruptedException {
            // poll gives null after 5 s, which fails with the message below instead of blocking
            // forever.
            Object event = events.poll(5, TimeUnit.SECONDS);
            assertTrue("no callback in time", event != null);
            return event;
        }
    }
}
