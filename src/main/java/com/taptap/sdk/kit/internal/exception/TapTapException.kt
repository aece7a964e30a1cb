/*
 * The failure every kit request reports, carrying only a message.
 */
package com.taptap.sdk.kit.internal.exception

class TapTapException(message: String) : Exception(message)
