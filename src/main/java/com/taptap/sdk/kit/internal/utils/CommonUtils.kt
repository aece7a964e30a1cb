package com.taptap.sdk.kit.internal.utils

import java.security.MessageDigest

/**
 * Each digest byte becomes two hex digits, so the result is always 32 characters.
 */
object CommonUtils {
    /** Lower-case hex MD5 of the bytes. */
    @JvmStatic
    fun getMD5(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
