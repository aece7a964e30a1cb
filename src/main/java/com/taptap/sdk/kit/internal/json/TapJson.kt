/*
 * One Json instance shared by the HTTP parser and the achievement record reader, so both decode
 * alike.
 */
package com.taptap.sdk.kit.internal.json

import kotlinx.serialization.json.Json

object TapJson {
    /**
     * Keys a class does not know are skipped, so newer server fields do not break decoding.
     */
    val json: Json = Json { ignoreUnknownKeys = true }
}
