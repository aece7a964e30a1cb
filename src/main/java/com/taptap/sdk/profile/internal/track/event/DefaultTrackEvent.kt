/*
 * Builds a business-log event from an action plus an optional page, object type and three string
 * maps, then reports it through the open-log service in the background. The Builder keeps one
 * TrackParams and reassigns it on each call. build() adds the UI style to ctx before it constructs
 * the event. submit() launches submitInternal, which turns each non-empty map into a JSON string
 * and passes the flat map to reportBusinessLog.
 */
package com.taptap.sdk.profile.internal.track.event

import com.taptap.sdk.common.services.OpenLogService
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.kit.internal.openlog.ITapOpenlog
import com.taptap.sdk.profile.internal.extension.getUiStyle
import com.taptap.sdk.servicemanager.ServiceManager
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString

internal class DefaultTrackEvent private constructor(override val trackParams: TrackEvent.TrackParams) : TrackEvent {
  override val coroutineScope = CoroutineScope(
    Executors.newSingleThreadExecutor(::newProfileThread).asCoroutineDispatcher())
  private val openLogService: OpenLogService by lazy {
    ServiceManager.getService(OpenLogService::class.java) as OpenLogService
  }

  /**
   * Evaluated at construction, so the lazy service lookup runs as soon as an event is built; if
   * this is null, submitInternal only logs.
   */
  private val openLog: ITapOpenlog? = openLogService.obtainOpenlog("TapProfile", "4.9.6")

  private constructor(builder: Builder) : this(builder.params)

  private fun submitInternal() {
    // params
    val params = hashMapOf<String, String>()
    // Empty strings and empty maps are left out of the properties instead of being sent blank.
    if (trackParams.page.isNotEmpty()) {
      params["page"] = trackParams.page
    }
    if (trackParams.objectType.isNotEmpty()) {
      params["object_type"] = trackParams.objectType
    }
    if (trackParams.ctx.isNotEmpty()) {
      // A serialization failure is logged and replaced by the fixed "json convert error" text, so
      // the report is still sent.
      val ctx = try {
        TapJson.json.encodeToString(trackParams.ctx)
      } catch (e: Exception) {
        TapLogger.loge("TapJson", throwable = e)
        null
      } ?: "json convert error"
      params["ctx"] = ctx
    }
    if (trackParams.extras.isNotEmpty()) {
      val extra = try {
        TapJson.json.encodeToString(trackParams.extras)
      } catch (e: Exception) {
        TapLogger.loge("TapJson", throwable = e)
        null
      } ?: "json convert error"
      params["extra"] = extra
    }
    if (trackParams.args.isNotEmpty()) {
      val args = try {
        TapJson.json.encodeToString(trackParams.args)
      } catch (e: Exception) {
        TapLogger.loge("TapJson", throwable = e)
        null
      } ?: "json convert error"
      params["args"] = args
    }
    TapLogger.logi("TapProfileLog", "reportBizLog: action=${trackParams.action}, params=$params")
    // report bizlog
    openLog?.reportBusinessLog(
      action = trackParams.action,
      properties = params
    )
  }

  override fun submit() {
    // Passing Dispatchers.IO here replaces the scope's single-thread dispatcher, so submitInternal
    // runs on the IO pool.
    coroutineScope.launch(Dispatchers.IO) {
      submitInternal()
    }
  }

  internal class Builder(action: String) {

    var params = TrackEvent.TrackParams(action = action)
      private set

    fun page(page: String): Builder {
      this.params = params.reduce { copy(page = page) }
      return this
    }

    fun objectType(objectType: String): Builder {
      this.params = params.reduce { copy(objectType = objectType) }
      return this
    }

    fun putCtx(key: String, value: String): Builder {
      // Map plus keeps the last pair, so putting an existing key again replaces its value.
      this.params = params.reduce { copy(ctx = ctx + (key to value)) }
      return this
    }

    fun putExtras(key: String, value: String): Builder {
      this.params = params.reduce { copy(extras = extras + (key to value)) }
      return this
    }

    /**
     * Only args accepts null values.
     */
    fun putArgs(key: String, value: String?): Builder {
      this.params = params.reduce { copy(args = args + (key to value)) }
      return this
    }

    fun build(): DefaultTrackEvent {
      // This overwrites any caller-set "ui_style_type", and it leaves ctx non-empty, so ctx is
      // always serialized.
      params = params.reduce { copy(ctx = ctx + ("ui_style_type" to getUiStyle())) }
      return DefaultTrackEvent(this)
    }
  }

  companion object {
    /**
     * Used as the executor's thread factory, so each event's single worker thread is named
     * "TapProfile".
     */
    @JvmStatic
    fun newProfileThread(runnable: Runnable): Thread = Thread(runnable, "TapProfile")
  }
}
