/*
 * Sends achievement step increments and unlocks to the achievement service and reports each
 * outcome through a TapTapCallback. Both request methods build a JSON POST on the shared netApi
 * client and wrap it in a TapHttpCall. That call uses the SDK default parser, fed by
 * parseResponse, and retries through the request's backoff handler. Each method then suspends on
 * enqueueResult. The client's domain comes from host and is fixed the first time netApi is
 * touched.
 */
package com.taptap.sdk.achievement.internal

import com.taptap.sdk.achievement.bean.AchievementResponse
import com.taptap.sdk.initializer.api.model.RegionType
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.http.TapHttp
import com.taptap.sdk.kit.internal.http.call.TapHttpCall
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpParser
import com.taptap.sdk.kit.internal.http.hanlder.TapHttpRetry
import com.taptap.sdk.kit.internal.json.TapJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import org.json.JSONObject
import java.util.concurrent.Executors

internal object TapAchievementApi {
    /**
     * Sends the id and step count as one JSON object, with steps defaulting to 0; the result
     * reaches the caller only through callback, since the function returns Unit.
     */
    suspend fun incrementSteps(
        achievementId: String,
        steps: Int = 0,
        callback: TapTapCallback<AchievementResponse>
    ) {
        val body = mapOf(
            "achievement_id" to achievementId,
            "steps" to steps
        )
        val param = netApi.postJson("/achievement/v1/increment")
        // The request body is only attached when there is something to send
        body.takeIf { it.isNotEmpty() }?.let { map ->
            val jsonBody = JSONObject()
            for ((key, value) in map) {
                jsonBody.put(key, value)
            }
            param.addBody(jsonBody)
        }
        // The parser turns each payload into an AchievementResponse through parseResponse, and
        // retries pace themselves with the backoff handler held by this request.
        val call = TapHttpCall(
            param,
            TapHttpParser.SdkDefaultParser<AchievementResponse>(parser = { jsonObject: JsonObject? ->
                parseResponse(jsonObject)
            }),
            TapHttpRetry.SdkDefault(param.backoffHandler)
        )
        // Failures that are not a TapTapException are wrapped, so callback always gets a
        // TapTapException, with a fixed text when the cause has no message.
        call.enqueueResult().onSuccess {
            callback.onSuccess(it)
        }.onFailure { throwable ->
            if (throwable is TapTapException) {
                callback.onFail(throwable)
            } else {
                callback.onFail(TapTapException(throwable.message ?: "increment error"))
            }
        }
    }

    /**
     * Follows the same flow as incrementSteps, but the body carries only the achievement id.
     */
    suspend fun unlockAchievement(
        achievementId: String,
        callback: TapTapCallback<AchievementResponse>
    ) {
        val body = mapOf(
            "achievement_id" to achievementId
        )
        val param = netApi.postJson("/achievement/v1/unlock")
        // The request body is only attached when there is something to send
        body.takeIf { it.isNotEmpty() }?.let { map ->
            val jsonBody = JSONObject()
            for ((key, value) in map) {
                jsonBody.put(key, value)
            }
            param.addBody(jsonBody)
        }
        val call = TapHttpCall(
            param,
            TapHttpParser.SdkDefaultParser<AchievementResponse>(parser = { jsonObject: JsonObject? ->
                parseResponse(jsonObject)
            }),
            TapHttpRetry.SdkDefault(param.backoffHandler)
        )
        call.enqueueResult().onSuccess {
            callback.onSuccess(it)
        }.onFailure { throwable ->
            if (throwable is TapTapException) {
                callback.onFail(throwable)
            } else {
                callback.onFail(TapTapException(throwable.message ?: "unlock error"))
            }
        }
    }

    // Decodes the response payload, logging and yielding null when it cannot be parsed
    private fun parseResponse(jsonObject: JsonObject?): AchievementResponse? {
        if (jsonObject == null) {
            return null
        }
        // A payload that does not match AchievementResponse is logged under the TapJson tag and
        // becomes null instead of throwing.
        return try {
            TapJson.json.decodeFromJsonElement<AchievementResponse>(jsonObject)
        } catch (e: Exception) {
            TapLogger.loge("TapJson", throwable = e)
            null
        }
    }
}

/**
 * Built on first access; every coroutine launched in this scope is dispatched onto the one thread
 * named tap_achievement.
 */
val achievementScope: CoroutineScope by lazy {
    Executors.newSingleThreadExecutor { Thread(it, "tap_achievement") }.asCoroutineDispatcher()
        .let(::CoroutineScope)
}

private const val HOST_CN = "tapsdk.tapapis.cn"
private const val HOST_RND_CN = "tapsdk.api.xdrnd.cn"
private const val HOST_IO = "tapsdk.tapapis.com"
private const val HOST_RND_IO = "tapsdk.api.xdrnd.com"

val host: String
    get() = when (TapAchievementInternal.regionType) {
        // Read on each access. For example, GLOBAL with isRND false selects HOST_IO, and any
        // region other than GLOBAL uses the CN constants.
        RegionType.GLOBAL -> if (TapTapKit.isRND()) HOST_RND_IO else HOST_IO
        else -> if (TapTapKit.isRND()) HOST_RND_CN else HOST_CN
    }

/**
 * Lazy, so host is read only once, at first use; a later change to regionType does not change this
 * client's domain.
 */
val netApi: TapHttp by lazy {
    TapHttp.newBuilder("TapAchievement", "4.9.6")
        .enableAuthorization()
        .connectTimeout(10000)
        .writeTimeout(5000)
        .readTimeout(5000)
        .domain(host)
        .build()
}

/**
 * Reified T lets toCall decode the response as T; with the default empty maps, neither query pairs
 * nor a body are added.
 */
suspend inline fun <reified T> post(
    url: String,
    query: Map<String, String> = mutableMapOf(),
    body: Map<String, Any?> = mutableMapOf()
): Result<T> = netApi.postJson(url = url).apply {
    query.forEach { each ->
        addQuery(key = each.key, value = each.value)
    }
    body.takeIf { it.isNotEmpty() }?.let {
        val bodyJsonObject = JSONObject()
        body.forEach { each ->
            bodyJsonObject.put(each.key, each.value)
        }
        addBody(bodyJsonObject)
    }
}.toCall<T>().enqueueResult()
