/*
 * Describes a profile tracking event: the params it carries, the coroutine scope it runs on, and
 * submit() to send it; implementations decide how.
 */
package com.taptap.sdk.profile.internal.track.event

import kotlinx.coroutines.CoroutineScope

internal interface TrackEvent {
    val trackParams: TrackParams
    val coroutineScope: CoroutineScope

    fun submit()

    /**
     * Immutable; only action is required, and every other field defaults to empty.
     */
    data class TrackParams(
        val action: String,
        val page: String = "",
        val objectType: String = "",
        val ctx: Map<String, String> = emptyMap(),
        val extras: Map<String, String> = emptyMap(),
        val args: Map<String, String?> = emptyMap()
    ) {
        /** The params that block makes from these. */
        fun reduce(block: TrackParams.() -> TrackParams): TrackParams = block()
    }
}
