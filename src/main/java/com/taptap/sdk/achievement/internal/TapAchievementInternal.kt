/*
 * Reports achievement progress to the server so that none is lost. Each increment or unlock gets a
 * fresh session id, is written to AchievementDataStore under it, and is then sent on
 * achievementScope with a reporter callback. The reporter deletes the stored record only when the
 * server accepts it. A failed or interrupted send therefore stays stored, and resendPending, run
 * when the kit starts, sends it again under the same session id. Every answer goes to each
 * registered callback as a result or an exception, and a newly unlocked achievement can also show
 * a toast.
 */
package com.taptap.sdk.achievement.internal

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.taptap.sdk.achievement.TapAchievementCallback
import com.taptap.sdk.achievement.TapTapAchievementResult
import com.taptap.sdk.achievement.bean.AchievementResponse
import com.taptap.sdk.initializer.api.model.RegionType
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.json.TapJson
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Sends increments and unlocks on [achievementScope], keeping each one in [AchievementDataStore]
 * until the server has accepted it, and tells the registered callbacks the outcome.
 */
object TapAchievementInternal {
    val regionType: RegionType?
        get() = TapTapKit.regionType

    /**
     * A copy-on-write set: registering the same callback twice keeps one entry, and a callback may
     * register or unregister others during delivery without disturbing the delivery in progress.
     */
    private val callbacks = CopyOnWriteArraySet<TapAchievementCallback>()

    @Volatile
    private var toastEnable = true

    fun registerAchievementCallback(callback: TapAchievementCallback) {
        callbacks.add(callback)
    }

    fun unregisterAchievementCallback(callback: TapAchievementCallback) {
        callbacks.remove(callback)
    }

    fun setToastEnable(enable: Boolean) {
        toastEnable = enable
    }

    fun incrementSteps(achievementId: String, steps: Int) {
        // Each call gets its own id, so two identical increments are kept and sent as two records
        // rather than merged.
        val sessionId = UUID.randomUUID().toString()
        // Stored before sending: if the send went first, a quick success could remove a record not
        // yet written, and that record would then be sent again at the next start.
        AchievementDataStore.saveIncrementData(achievementId, steps, sessionId)
        sendIncrement(achievementId, steps, sessionId)
    }

    private fun sendIncrement(achievementId: String, steps: Int, sessionId: String) {
        achievementScope.launch {
            // The removal closure captures the session id, so a success removes exactly the record
            // this send came from, whether first sent or resent.
            TapAchievementApi.incrementSteps(achievementId, steps, reporter(achievementId) {
                AchievementDataStore.removeIncrementData(sessionId)
            })
        }
    }

    fun unlockAchievement(achievementId: String) {
        val sessionId = UUID.randomUUID().toString()
        AchievementDataStore.saveUnlockData(achievementId, sessionId)
        sendUnlock(achievementId, sessionId)
    }

    private fun sendUnlock(achievementId: String, sessionId: String) {
        achievementScope.launch {
            TapAchievementApi.unlockAchievement(achievementId, reporter(achievementId) {
                AchievementDataStore.removeUnlockData(sessionId)
            })
        }
    }

    /**
     * At the kit's start: sends each increment and unlock the store still keeps for the signed-in
     * player once more, as the original call did; a record that does not parse stays as it is.
     */
    fun resendPending() {
        // A null store is skipped; each kept record is sent again under its stored session id.
        val increments = AchievementDataStore.getLocalIncrementData()
        increments?.keys()?.forEach { sessionId ->
            readLocal(increments.getString(sessionId))?.let { sendIncrement(it.achievementId, it.steps, sessionId) }
        }
        val unlocks = AchievementDataStore.getLocalUnlockData()
        unlocks?.keys()?.forEach { sessionId ->
            readLocal(unlocks.getString(sessionId))?.let { sendUnlock(it.achievementId, sessionId) }
        }
    }

    private fun readLocal(value: String): AchievementLocalData? =
        runCatching { TapJson.json.decodeFromString<AchievementLocalData>(value) }.getOrNull()

    fun showAchievements() {
        val context = TapTapKit.context ?: return
        // FLAG_ACTIVITY_NEW_TASK is needed because the kit keeps an application context, not an
        // activity; before init there is no context and nothing opens.
        context.startActivity(
            Intent(context, TapAchievementActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** On success the pending record goes; on failure it stays. */
    private fun reporter(achievementId: String, removePending: () -> Unit) =
        object : TapTapCallback<AchievementResponse> {
            override fun onSuccess(data: AchievementResponse) {
                // Removed first, so the stored record is gone even if a callback below throws.
                removePending()
                if (toastEnable && data.newlyUnlocked) {
                    val context = TapTapKit.context ?: return
                    // The toast is posted to the main looper because this answer may arrive on a
                    // background thread.
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(context, data.achievementName, Toast.LENGTH_SHORT).show()
                    }
                }
                val result = TapTapAchievementResult(
                    data.achievementId, data.achievementName, data.type, data.currentSteps
                )
                callbacks.forEach { it.onAchievementSuccess(result) }
            }

            override fun onFail(exception: TapTapException) {
                // The message is paired with the achievement id so a callback can tell which
                // achievement failed.
                val error = TapAchievementException(exception.message, achievementId)
                callbacks.forEach { it.onAchievementFailure(error) }
            }
        }
}
