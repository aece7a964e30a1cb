/*
 * Reads and writes strings in a SharedPreferences file whose name is spName followed by the kit's
 * suffix; an absent key reads as null.
 */
package com.taptap.sdk.kit.internal.utils

import android.content.Context
import android.content.SharedPreferences
import com.taptap.sdk.kit.internal.TapTapKit

/**
 * Key-value store over SharedPreferences; spName prefixes the kit's own store name, so "" is the
 * shared store.
 */
object KVUtil {
    private fun prefs(spName: String): SharedPreferences =
        TapTapKit.context!!.getSharedPreferences(spName + "tapsdk_kv", Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(key: String, spName: String): String? = prefs(spName).getString(key, null)

    @JvmStatic
    fun putString(key: String, value: String, spName: String) {
        // apply updates memory at once but writes to disk in the background, so a process killed
        // right after may lose the write.
        prefs(spName).edit().putString(key, value).apply()
    }
}
