/*
 * Achievement snapshot for callers. Only module code can construct it; the type defaults to NORMAL
 * and currentSteps to zero.
 */
package com.taptap.sdk.achievement

data class TapTapAchievementResult internal constructor(
    val achievementId: String,
    val achievementName: String,
    val achievementType: TapTapAchievementType = TapTapAchievementType.NORMAL,
    val currentSteps: Long = 0
)
