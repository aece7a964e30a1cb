package com.taptap.sdk.initialize;

import com.taptap.sdk.leaderboard.LeaderboardInitializeTask;
import com.taptap.sdk.startup.task.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import m2.SetHelper;

public final class Sdk_tap_leaderboard_TaskFactory {
  /**
   * Always returns exactly one task. The other tasks it names are given as fully qualified
   * class-name strings, which SetHelper turns into a set.
   */
  public final List<Task> create() {
    List<Task> list = new ArrayList<>();
    String[] arrOfString = {"com.taptap.sdk.gid.GidInitializeTask", "com.taptap.sdk.db.DBInitializeTask", "com.taptap.sdk.login.LoginInitializeTask"};
    Class<LeaderboardInitializeTask> cls = LeaderboardInitializeTask.class;
    Set set = SetHelper.toSet(arrOfString);
    list.add(new Task("LeaderboardInitializeTask", cls, false, 0, set));
    return list;
  }
}
