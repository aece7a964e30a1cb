package com.taptap.sdk.initialize;

import com.taptap.sdk.leaderboard.LeaderboardInitializeTask;
import com.taptap.sdk.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;

public final class Sdk_tap_leaderboard_TaskFactory {
  /**
   * Always returns exactly one task. The other tasks it names are given as fully qualified
   * class-name strings, which become a set in that order.
   */
  public final List<Task> create() {
    List<Task> list = new ArrayList<>();
    String[] dependencies = {"com.taptap.sdk.gid.GidInitializeTask", "com.taptap.sdk.db.DBInitializeTask", "com.taptap.sdk.login.LoginInitializeTask"};
    list.add(new Task("LeaderboardInitializeTask", LeaderboardInitializeTask.class, false, 0,
        ArraysKt.toSet(dependencies)));
    return list;
  }
}
