/*
 * A channel that records a named business action with string properties.
 */
package com.taptap.sdk.kit.internal.openlog

interface ITapOpenlog {
    fun reportBusinessLog(action: String, properties: Map<String, String>)
}
