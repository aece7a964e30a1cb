/*
 * Serializable holder for an image's url; the url falls back to its default when the field is
 * absent.
 */
package com.taptap.sdk.leaderboard.data.response.common

import kotlinx.serialization.Serializable

@Serializable
internal data class Image(
    val url: String = ""
)
