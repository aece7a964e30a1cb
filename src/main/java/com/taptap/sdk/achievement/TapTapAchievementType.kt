/*
 * The kinds an achievement's type field decodes to, NORMAL when absent.
 */
package com.taptap.sdk.achievement

enum class TapTapAchievementType {
    NORMAL,
    INCREMENTAL
}
