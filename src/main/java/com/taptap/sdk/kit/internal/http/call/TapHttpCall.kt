/*
 * Runs one prepared request to a typed Result, repeating it as the retry policy allows.
 */
package com.taptap.sdk.kit.internal.http.call

import com.taptap.sdk.kit.internal.http.TapHttpRequest
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpParser
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpRetry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class TapHttpCall<T>(
    private val request: TapHttpRequest,
    private val parser: TapHttpParser<T>,
    private val retry: TapHttpRetry
) {
    /**
     * Runs the request on an IO thread, trying again while [retry] gives a delay, and returns the
     * parsed answer or the last failure.
     */
    suspend fun enqueueResult(): Result<T> = withContext(Dispatchers.IO) {
        var result = attempt()
        while (true) {
            // A success has no exception, so the loop ends; a failure ends it once retry returns
            // null. With a fresh backoff and a network error each time, there are three attempts:
            // wait 1000 ms, wait 2000 ms, then the third failure is returned.
            val wait = result.exceptionOrNull()?.let(retry::nextDelay) ?: break
            delay(wait)
            result = attempt()
        }
        result
    }

    private fun attempt(): Result<T> = runCatching {
        // use closes the response even when parsing throws; a missing body parses as an empty
        // string.
        request.execute().use { parser.parse(it.code(), it.body()?.string().orEmpty()) }
    }
}
