/*
 * One handler counts tries: 1000 shl 0, 1000 shl 1, then null from then on.
 */
package com.taptap.sdk.kit.internal.http.hanlder

/**
 * The waits between tries of one request: 1 s, then 2 s, then no more tries.
 */
class BackoffHandler {
    private var tries = 0

    fun nextDelay(): Long? = if (tries < 2) 1000L shl tries++ else null
}
