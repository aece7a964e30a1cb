/*
 * A lookup contract that returns a module's business-log channel, or null.
 */
package com.taptap.sdk.common.services

import com.taptap.sdk.kit.internal.openlog.ITapOpenlog

interface OpenLogService {
    /** The business-log channel of a module (name, version). */
    fun obtainOpenlog(module: String, version: String): ITapOpenlog?
}
