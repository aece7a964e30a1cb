/*
 * Lets modules check that init has stored a context.
 */
package com.taptap.sdk.initializer.api.check

import com.taptap.sdk.kit.internal.TapTapKit

object TapSdkChecker {
    /** True once the kit has been started. */
    @JvmStatic
    fun checkInitialize(): Boolean = TapTapKit.context != null
}
