package com.taptap.sdk.achievement.bean

import com.taptap.sdk.achievement.TapTapAchievementType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An achievement as the server reports it for the signed-in player; newlyUnlocked is true only
 * in the answer to the call that unlocked it.
 */
@Serializable
data class AchievementResponse(
    @SerialName("achievement_id")
    val achievementId: String = "",
    @SerialName("achievement_name")
    val achievementName: String = "",
    @SerialName("type")
    val type: TapTapAchievementType = TapTapAchievementType.NORMAL,
    @SerialName("current_steps")
    val currentSteps: Long = 0,
    @SerialName("unlocked")
    val unlocked: Boolean = false,
    @SerialName("newly_unlocked")
    val newlyUnlocked: Boolean = false
)
