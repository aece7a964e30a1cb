/*
 * Plain JUnit without Robolectric, checking two pieces of the leaderboard module: the generated
 * task factory that gives its start task to the kit's startup graph, and the JSON decoding of a
 * Leaderboard.
 */
package com.taptap.sdk.leaderboard;

import static org.junit.Assert.assertEquals;

import com.taptap.sdk.initialize.Sdk_tap_leaderboard_TaskFactory;
import com.taptap.sdk.kit.internal.json.TapJson;
import com.taptap.sdk.leaderboard.data.response.common.Leaderboard;
import com.taptap.sdk.startup.task.Task;

import org.junit.Test;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

public class LeaderboardTest {

    @Test
    public void taskFactoryGivesTheStartTaskAfterItsThreeDependencies() {
        List<Task> tasks = new Sdk_tap_leaderboard_TaskFactory().create();
        assertEquals(1, tasks.size());
        Task task = tasks.get(0);
        assertEquals("LeaderboardInitializeTask", task.getName());
        assertEquals(LeaderboardInitializeTask.class, task.getClazz());
        // The dependencies are copied into a list, so both the names and their order are compared.
        assertEquals(Arrays.asList("com.taptap.sdk.gid.GidInitializeTask", "com.taptap.sdk.db.DBInitializeTask",
                "com.taptap.sdk.login.LoginInitializeTask"), new ArrayList<>(task.getDependencies()));
    }

    @Test
    public void leaderboardDecodesWithItsImageScoreAndPeriods() {
        // The extra key has no field, so the test expects TapJson's decoder to skip unknown keys.
        String json = "{\"id\":\"lb1\",\"name\":\"Speed\",\"available_periods\":[{\"display\":\"Week\","
                + "\"period_token\":\"w1\"}],\"period\":{\"period_token\":\"w1\"},"
                + "\"background\":{\"url\":\"http://127.0.0.1/bg.png\"},\"score\":{\"rank\":3,\"score\":120},\"extra\":1}";
        // kotlinx.serialization's decodeFromString, called from Java with the serializer from the
        // Companion.
        Leaderboard board = TapJson.INSTANCE.getJson().decodeFromString(Leaderboard.Companion.serializer(), json);
        assertEquals("Speed", board.getName());
        assertEquals("Week", board.getAvailablePeriods().get(0).getDisplay());
        assertEquals("w1", board.getPeriod().getPeriodToken());
        assertEquals("http://127.0.0.1/bg.png", board.getBackground().getUrl());
        assertEquals(3, board.getScore().getRank());
        assertEquals(120, board.getScore().getScore());
    }
}
