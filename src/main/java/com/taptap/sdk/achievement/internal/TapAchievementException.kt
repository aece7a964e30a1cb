/*
 * Holds an error message paired with the achievement it concerns.
 */
package com.taptap.sdk.achievement.internal

class TapAchievementException(
    val message: String?,
    /**
     * 发生该异常的成就ID
     */
    val achievementId: String = ""
)
