/*
 * Collects one request's query and body, then turns itself into a TapHttpCall that parses the
 * answer into a chosen type; execute sends it through the owning TapHttp.
 */
package com.taptap.sdk.kit.internal.http

import com.taptap.sdk.kit.internal.http.call.TapHttpCall
import com.taptap.sdk.kit.internal.http.hanlder.BackoffHandler
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpParser
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpRetry
import com.taptap.sdk.kit.internal.json.TapJson
import kotlinx.serialization.serializer
import okhttp3.Response
import org.json.JSONObject

/**
 * One request: its path, query and optional JSON body; without a body an empty one is posted.
 */
class TapHttpRequest internal constructor(private val http: TapHttp, private val path: String) {
    /**
     * The URL keeps insertion order; adding a key again replaces its value and keeps its first
     * position.
     */
    private val query = LinkedHashMap<String, String>()
    private var body: JSONObject? = null

    /**
     * One backoff per request, shared by every call toCall makes from it, so retries used by one
     * call are gone for a later one.
     */
    val backoffHandler = BackoffHandler()

    fun addQuery(key: String, value: String) {
        query[key] = value
    }

    fun addBody(body: JSONObject) {
        this.body = body
    }

    /** A call that decodes the answer's data as [T], with the default retry. */
    inline fun <reified T> toCall(): TapHttpCall<T> = TapHttpCall(
        this,
        TapHttpParser.SdkDefaultParser(parser = { data ->
            data?.let { TapJson.json.decodeFromJsonElement(TapJson.json.serializersModule.serializer<T>(), it) }
        }),
        TapHttpRetry.SdkDefault(backoffHandler)
    )

    internal fun execute(): Response = http.execute(path, query, body)
}
