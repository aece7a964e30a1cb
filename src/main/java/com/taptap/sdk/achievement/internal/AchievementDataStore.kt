/*
 * Persists pending unlock and increment records for each logged-in account in key-value storage.
 * The account's openId selects the storage name through getSPName. Under each of two keys, one
 * JSON object maps a sessionId to a serialized AchievementLocalData string. Save methods read the
 * whole object, add or replace one sessionId entry and write it back. Remove methods delete a
 * single entry, and the getters return the parsed object. When no account is logged in, the
 * getters return null and the writers do nothing.
 */
package com.taptap.sdk.achievement.internal

import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.kit.internal.utils.KVUtil
import com.taptap.sdk.login.api.LoginService
import com.taptap.sdk.servicemanager.ServiceManager
import com.taptap.sdk.servicemanager.utils.ServiceManagerComponent
import kotlinx.serialization.serializer
import org.json.JSONException
import org.json.JSONObject

object AchievementDataStore {
    private const val SP_KEY_UNLOCK = "achv_unlock"
    private const val SP_KEY_INCREMENT = "achv_increment"

    private val loginService: LoginService by lazy {
        ServiceManager.getService(LoginService::class.java) as LoginService
    }

    /**
     * Referencing ServiceManagerComponent forces its object initialization before loginService is
     * first resolved.
     */
    init {
        ServiceManagerComponent
    }

    /**
     * Returns null when no account is logged in or nothing is stored yet. It throws JSONException
     * if the stored string does not parse as a JSON object.
     */
    @Throws(JSONException::class)
    fun getLocalIncrementData(): JSONObject? {
        val key = loginService.currentTapAccount?.openId ?: return null;
        val spName = getSPName(key)
        var sp = KVUtil.getString(SP_KEY_INCREMENT, spName)
        return if (sp != null) {
            JSONObject(sp)
        } else {
            null
        }
    }

    @Throws(JSONException::class)
    fun getLocalUnlockData(): JSONObject? {
        val key = loginService.currentTapAccount?.openId ?: return null;
        val spName = getSPName(key)
        var sp = KVUtil.getString(SP_KEY_UNLOCK, spName)
        return if (sp != null) {
            JSONObject(sp)
        } else {
            null
        }
    }

    @Synchronized fun removeIncrementData(sessionId: String) {
        val key = loginService.currentTapAccount?.openId ?: return;
        val spName = getSPName(key)
        var sp = KVUtil.getString(SP_KEY_INCREMENT, spName)
        // If nothing is stored for this account, nothing is written.
        if (sp != null) {
            val jsonObject = JSONObject(sp)
            jsonObject.remove(sessionId)
            KVUtil.putString(SP_KEY_INCREMENT, jsonObject.toString(), spName)
        }
    }

    @Synchronized fun removeUnlockData(sessionId: String) {
        val key = loginService.currentTapAccount?.openId ?: return;
        val spName = getSPName(key)
        var sp = KVUtil.getString(SP_KEY_UNLOCK, spName)
        if (sp != null) {
            val jsonObject = JSONObject(sp)
            jsonObject.remove(sessionId)
            KVUtil.putString(SP_KEY_UNLOCK, jsonObject.toString(), spName)
        }
    }

    /**
     * A second save with the same sessionId replaces the earlier entry under that key rather than
     * adding another.
     */
    @Synchronized fun saveIncrementData(achievementId: String, steps: Int, sessionId: String) {
        val key = loginService.currentTapAccount?.openId ?: return;
        val spName = getSPName(key)
        var sp = KVUtil.getString(SP_KEY_INCREMENT, spName)
        val jsonObject = if (sp != null) {
            JSONObject(sp)
        } else {
            JSONObject()
        }

        val local = AchievementLocalData(achievementId, steps = steps, timestamp = System.currentTimeMillis(), sessionId = sessionId)
        val localJson = try {
            val json = TapJson.json
            json.encodeToString(json.serializersModule.serializer<AchievementLocalData>(), local)
        } catch (e: Exception) {
            TapLogger.loge("TapJson", throwable = e)
            null
        }
        // If serialization fails, a placeholder string is stored under sessionId, so the entry
        // still exists and can later be removed by that id.
        jsonObject.put(sessionId, localJson ?: "json convert error")
        KVUtil.putString(SP_KEY_INCREMENT, jsonObject.toString(), spName)
    }

    @Synchronized fun saveUnlockData(achievementId: String, sessionId: String) {
        val key = loginService.currentTapAccount?.openId ?: return;
        val spName = getSPName(key)
        var sp = KVUtil.getString(SP_KEY_UNLOCK, spName)
        val jsonObject = if (sp != null) {
            JSONObject(sp)
        } else {
            JSONObject()
        }
        // Unlock records pass no steps, so steps take AchievementLocalData's default.
        val local =
            AchievementLocalData(achievementId, timestamp = System.currentTimeMillis(), sessionId = sessionId)
        val localJson = try {
            val json = TapJson.json
            json.encodeToString(json.serializersModule.serializer<AchievementLocalData>(), local)
        } catch (e: Exception) {
            TapLogger.loge("TapJson", throwable = e)
            null
        }
        jsonObject.put(sessionId, localJson ?: "json convert error")
        KVUtil.putString(SP_KEY_UNLOCK, jsonObject.toString(), spName)
    }
}
