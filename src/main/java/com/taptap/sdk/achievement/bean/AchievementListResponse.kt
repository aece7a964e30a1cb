/*
 * The list endpoint's data; a missing list field decodes as no achievements.
 */
package com.taptap.sdk.achievement.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AchievementListResponse(
    @SerialName("list")
    val list: List<AchievementResponse> = emptyList()
)
