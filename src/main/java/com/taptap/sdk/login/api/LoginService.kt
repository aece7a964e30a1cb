/*
 * Interface other modules use to read the current account; it offers only a read-only property.
 */
package com.taptap.sdk.login.api

import com.taptap.sdk.login.api.model.TapTapAccount

interface LoginService {
    /** The signed-in player, or null when no one is signed in. */
    val currentTapAccount: TapTapAccount?
}
