/*
 * Turns an HTTP status and body text into a typed value or a TapTapException.
 */
package com.taptap.sdk.kit.internal.http.hanlder

import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.json.TapJson
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

abstract class TapHttpParser<T> {
    /** Turns an answer into its value; a failed answer throws [TapTapException]. */
    abstract fun parse(code: Int, body: String): T

    /**
     * The server's envelope {"success": bool, "data": {...}}: on success [parser] gets the data;
     * on failure the data's "msg" becomes the exception message.
     */
    class SdkDefaultParser<T>(private val parser: (JsonObject?) -> T?) : TapHttpParser<T>() {
        override fun parse(code: Int, body: String): T {
            // A body that is not a JSON object, such as an HTML error page, fails with just the
            // status, for example "http 502".
            val envelope = runCatching { TapJson.json.parseToJsonElement(body).jsonObject }
                .getOrElse { throw TapTapException("http $code") }
            val data = envelope["data"] as? JsonObject
            // success must be literally true: missing, null, a string or false all count as
            // failure. The status is not checked, so a 200 with success false still throws.
            if (envelope["success"]?.jsonPrimitive?.booleanOrNull != true) {
                throw TapTapException(data?.get("msg")?.jsonPrimitive?.contentOrNull ?: "http $code")
            }
            // A success whose data is absent or decodes to null also fails, so callers never
            // receive null.
            return parser(data) ?: throw TapTapException("empty data")
        }
    }
}
