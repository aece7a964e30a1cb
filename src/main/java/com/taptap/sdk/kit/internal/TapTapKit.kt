/*
 * Holds the process-wide settings a game supplies at start. They can be read anywhere but written
 * only through init, which also starts the resending of stored achievement records.
 */
package com.taptap.sdk.kit.internal

import android.content.Context
import com.taptap.sdk.achievement.internal.TapAchievementInternal
import com.taptap.sdk.initializer.api.model.RegionType

/**
 * The kit's start: a game calls [init] once; until then every module entry does nothing.
 */
object TapTapKit {
    @JvmStatic
    var context: Context? = null
        private set

    @JvmStatic
    var clientId: String = ""
        private set

    @JvmStatic
    var regionType: RegionType? = null
        private set

    @JvmStatic
    fun init(context: Context, clientId: String, regionType: RegionType) {
        // The application context is kept, not the caller's, so an activity passed in is not held
        // for the life of the process.
        this.context = context.applicationContext
        this.clientId = clientId
        this.regionType = regionType
        // Runs after the fields are set because resent requests put clientId into their query;
        // calling init again sends the stored records again.
        TapAchievementInternal.resendPending()
    }

    /**
     * The start has no switch for the RND servers, so the kit always talks to the release hosts.
     */
    @JvmStatic
    fun isRND(): Boolean = false
}
