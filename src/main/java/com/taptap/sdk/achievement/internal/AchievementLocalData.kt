/*
 * Holds one achievement record as a serializable value; every field has a default, with -1 for
 * achievementType and steps, so JSON lacking a key still decodes.
 */
package com.taptap.sdk.achievement.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AchievementLocalData(
    @SerialName("achievementId")
    val achievementId: String = "",
    @SerialName("achievementType")
    val achievementType: Int = -1,
    @SerialName("steps")
    val steps: Int = -1,
    @SerialName("timestamp")
    val timestamp: Long = 0,
    @SerialName("sessionId")
    val sessionId: String = ""
)
