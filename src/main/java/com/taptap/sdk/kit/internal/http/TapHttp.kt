/*
 * Builds one OkHttp client per module and turns a path, a query map and an optional JSON body into
 * one blocking POST. A request starts at postJson, which returns a TapHttpRequest that later calls
 * execute. The response is returned open, so the caller must close it, as TapHttpCall does with
 * use. Every request carries the kit's client_id and a User-Agent made of the module name and
 * version joined by a slash.
 */
package com.taptap.sdk.kit.internal.http

import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.login.api.LoginService
import com.taptap.sdk.servicemanager.ServiceManager
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * A module's HTTP client: JSON posts to https://domain, or to the base URL in the system property
 * [SERVER_PROPERTY] when it is set (read on every request, so a test can point a built client at
 * its stand-in server).
 */
class TapHttp private constructor(private val builder: Builder) {
    /**
     * A timeout never set stays 0, which OkHttp reads as no timeout at all.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(builder.connectTimeout, TimeUnit.MILLISECONDS)
        .writeTimeout(builder.writeTimeout, TimeUnit.MILLISECONDS)
        .readTimeout(builder.readTimeout, TimeUnit.MILLISECONDS)
        .build()

    fun postJson(url: String): TapHttpRequest = TapHttpRequest(this, url)

    internal fun execute(path: String, query: Map<String, String>, body: JSONObject?): Response {
        // The property value replaces the https scheme and domain; the path is appended as is, so
        // it must start with a slash, as in /achievement/v1/list.
        val base = System.getProperty(SERVER_PROPERTY) ?: "https://${builder.domain}"
        // client_id goes first, then the request's own parameters in their insertion order.
        val url = HttpUrl.get(base + path).newBuilder().addQueryParameter("client_id", TapTapKit.clientId)
        query.forEach { (key, value) -> url.addQueryParameter(key, value) }
        val request = Request.Builder().url(url.build())
            .header("User-Agent", "${builder.module}/${builder.version}")
            .post(RequestBody.create(JSON, body?.toString().orEmpty()))
        if (builder.authorization) {
            // The signed-in account is who the server answers for; without one the server refuses.
            val login = ServiceManager.getService(LoginService::class.java) as LoginService?
            login?.currentTapAccount?.let { request.header("Authorization", "Bearer ${it.openId}") }
        }
        // Blocks the calling thread; TapHttpCall runs this on the IO dispatcher.
        return client.newCall(request.build()).execute()
    }

    /**
     * Each setter returns the builder for chaining; only the module name and version are required.
     */
    class Builder internal constructor(internal val module: String, internal val version: String) {
        internal var authorization = false
        internal var connectTimeout = 0L
        internal var writeTimeout = 0L
        internal var readTimeout = 0L
        internal var domain = ""

        fun enableAuthorization() = apply { authorization = true }

        fun connectTimeout(millis: Long) = apply { connectTimeout = millis }

        fun writeTimeout(millis: Long) = apply { writeTimeout = millis }

        fun readTimeout(millis: Long) = apply { readTimeout = millis }

        fun domain(domain: String) = apply { this.domain = domain }

        fun build() = TapHttp(this)
    }

    companion object {
        const val SERVER_PROPERTY = "tapsdk.kit.server"
        private val JSON = MediaType.get("application/json; charset=utf-8")

        @JvmStatic
        fun newBuilder(module: String, version: String) = Builder(module, version)
    }
}
