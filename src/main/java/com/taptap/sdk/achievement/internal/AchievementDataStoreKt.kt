/*
 * Builds a storage name: the MD5 of the UTF-8 user id plus "_", or empty when the id is empty.
 */
@file:JvmName("AchievementDataStoreKt")

package com.taptap.sdk.achievement.internal

import com.taptap.sdk.kit.internal.utils.CommonUtils

fun getSPName(userId: String): String = buildString {
    if (userId.length > 0) {
        append(CommonUtils.getMD5(userId.toByteArray(Charsets.UTF_8)))
        append("_")
    }
}
