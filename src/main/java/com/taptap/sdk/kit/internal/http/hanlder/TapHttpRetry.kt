/*
 * Policies TapHttpCall consults after each failed attempt to decide whether, and how long, to
 * wait.
 */
package com.taptap.sdk.kit.internal.http.hanlder

import java.io.IOException

abstract class TapHttpRetry {
    /** The wait before trying again after [error], or null to give up. */
    abstract fun nextDelay(error: Throwable): Long?

    /** Tries again only when the network failed, as long as the backoff allows. */
    class SdkDefault(private val backoffHandler: BackoffHandler) : TapHttpRetry() {
        // A TapTapException from the parser is not an IOException, so a refusal by the server is
        // returned at once.
        override fun nextDelay(error: Throwable): Long? =
            if (error is IOException) backoffHandler.nextDelay() else null
    }
}
