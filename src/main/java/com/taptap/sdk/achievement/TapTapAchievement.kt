/*
 * Public entry point for achievements. Each call first checks that the SDK is initialized through
 * TapSdkChecker.checkInitialize(). Only when that returns true is the call forwarded to
 * TapAchievementInternal; otherwise it silently does nothing.
 */
package com.taptap.sdk.achievement

import com.taptap.sdk.achievement.internal.TapAchievementInternal
import com.taptap.sdk.initializer.api.check.TapSdkChecker

/**
 * 成就服务，提供增量上传、解锁成就等功能
 */
object TapTapAchievement {
    /**
     * 增量上传
     */
    @JvmStatic
    fun increment(achievementId: String, steps: Int = 0) {
        // steps defaults to 0 and is passed through unchanged, so an increment call without steps
        // still reaches the internal layer.
        if (TapSdkChecker.checkInitialize()) {
            TapAchievementInternal.incrementSteps(achievementId, steps)
        }
    }

    @JvmStatic
    fun registerCallback(callback: TapAchievementCallback) {
        // A callback registered before initialization is dropped, not queued, so register after
        // the SDK is initialized.
        if (TapSdkChecker.checkInitialize()) {
            TapAchievementInternal.registerAchievementCallback(callback)
        }
    }

    @JvmStatic
    fun setToastEnable(enable: Boolean) {
        if (TapSdkChecker.checkInitialize()) {
            TapAchievementInternal.setToastEnable(enable)
        }
    }

    @JvmStatic
    fun showAchievements() {
        if (TapSdkChecker.checkInitialize()) {
            TapAchievementInternal.showAchievements()
        }
    }

    /**
     * 解锁成就
     */
    @JvmStatic
    fun unlock(achievementId: String) {
        if (TapSdkChecker.checkInitialize()) {
            TapAchievementInternal.unlockAchievement(achievementId)
        }
    }

    /**
     * 取消注册成就上报监听器
     */
    @JvmStatic
    fun unregisterCallback(callback: TapAchievementCallback) {
        if (TapSdkChecker.checkInitialize()) {
            TapAchievementInternal.unregisterAchievementCallback(callback)
        }
    }
}
