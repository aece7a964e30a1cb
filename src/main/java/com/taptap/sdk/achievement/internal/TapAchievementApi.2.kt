package com.taptap.sdk.achievement.internal

import com.taptap.sdk.initializer.api.model.RegionType
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.http.TapHttp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import org.json.JSONObject
import java.util.concurrent.Executors

/**
 * One named thread, so work launched on this scope runs one task at a time, in submission order.
 */
val achievementScope: CoroutineScope by lazy {
    Executors.newSingleThreadExecutor { Thread(it, "tap_achievement") }.asCoroutineDispatcher()
        .let(::CoroutineScope)
}

private const val HOST_CN = "tapsdk.tapapis.cn"
private const val HOST_RND_CN = "tapsdk.api.xdrnd.cn"
private const val HOST_IO = "tapsdk.tapapis.com"
private const val HOST_RND_IO = "tapsdk.api.xdrnd.com"

/**
 * Re-evaluated on every read, so it follows the current region and RND flag.
 */
val host: String
    get() = when (TapAchievementInternal.regionType) {
        RegionType.GLOBAL -> if (TapTapKit.isRND()) HOST_RND_IO else HOST_IO
        else -> if (TapTapKit.isRND()) HOST_RND_CN else HOST_CN
    }

val netApi: TapHttp by lazy {
    TapHttp.newBuilder("TapAchievement", "4.9.6")
        .enableAuthorization()
        .connectTimeout(10000)
        .writeTimeout(5000)
        .readTimeout(5000)
        .domain(host)
        .build()
}

suspend inline fun <reified T> post(
    url: String,
    query: Map<String, String> = mutableMapOf(),
    body: Map<String, Any?> = mutableMapOf()
): Result<T> = netApi.postJson(url = url).apply {
    query.forEach { each ->
        addQuery(key = each.key, value = each.value)
    }
    // An empty body map sends no JSON body at all, not an empty object.
    body.takeIf { it.isNotEmpty() }?.let {
        val bodyJsonObject = JSONObject()
        body.forEach { each ->
            bodyJsonObject.put(each.key, each.value)
        }
        addBody(bodyJsonObject)
    }
}.toCall<T>().enqueueResult()
