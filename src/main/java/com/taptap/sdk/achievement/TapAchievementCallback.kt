/*
 * Implemented by games; TapAchievementInternal keeps registered instances in a set and calls one
 * of these two methods per server answer.
 */
package com.taptap.sdk.achievement

import com.taptap.sdk.achievement.internal.TapAchievementException

/**
 * Told of every increment and unlock result while registered, on the achievement thread.
 */
interface TapAchievementCallback {
    fun onAchievementSuccess(result: TapTapAchievementResult)

    fun onAchievementFailure(exception: TapAchievementException)
}
