/*
 * Opens as a bare list that fills in once the achievement list request answers. The request runs
 * on achievementScope, and only the adapter change goes back to the UI thread.
 */
package com.taptap.sdk.achievement.internal

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.taptap.sdk.achievement.bean.AchievementListResponse
import com.taptap.sdk.kit.internal.TapLogger
import kotlinx.coroutines.launch

/**
 * The signed-in player's achievements as the server lists them: one row per achievement, its name
 * with a check mark once unlocked.
 */
class TapAchievementActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val listView = ListView(this)
        setContentView(listView)
        achievementScope.launch {
            // Rows are built off the UI thread; an unlocked achievement named Level 5 reads "Level
            // 5 ✓", while a locked one shows just its name.
            post<AchievementListResponse>("/achievement/v1/list").onSuccess { response ->
                val rows = response.list.map { if (it.unlocked) "${it.achievementName} ✓" else it.achievementName }
                // Views may only be touched on the UI thread; on failure the error is only logged
                // and the list stays empty.
                runOnUiThread {
                    listView.adapter = ArrayAdapter(this@TapAchievementActivity, android.R.layout.simple_list_item_1, rows)
                }
            }.onFailure { TapLogger.loge("TapAchievement", throwable = it) }
        }
    }
}
