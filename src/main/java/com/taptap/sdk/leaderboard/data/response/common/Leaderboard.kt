/*
 * Holds one leaderboard decoded with kotlinx.serialization; every property has a default, so
 * missing JSON fields decode as an empty string, an empty period list or null instead of failing.
 */
package com.taptap.sdk.leaderboard.data.response.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 排行榜
 */
@Serializable
internal data class Leaderboard(
    /**
     * 可用的周期列表
     */
    @SerialName("available_periods")
    val availablePeriods: List<Period> = emptyList(),

    /**
     * 背景图片
     */
    val background: Image? = null,

    /**
     * 排行榜 ID
     */
    val id: String = "",

    /**
     * 排行榜名称
     */
    val name: String = "",

    /**
     * 周期信息
     */
    val period: Period? = null,

    /**
     * 个人数据
     */
    val score: Score? = null,
) {
    /**
     * Both fields default to null, so a period lacking display text or a period_token still
     * decodes.
     */
    @Serializable
    data class Period(
        val display: String? = null,
        @SerialName("period_token")
        val periodToken: String? = null,
    )
}
