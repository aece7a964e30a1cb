package com.taptap.sdk.leaderboard.data.response.common

import kotlinx.serialization.Serializable

/**
 * The player's own entry on a leaderboard.
 */
@Serializable
internal data class Score(
    val rank: Long = 0,
    val score: Long = 0
)
