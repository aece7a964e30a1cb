/*
 * Wraps a runnable in a thread with a fixed name; the thread comes back unstarted, so the caller
 * must start it.
 */
package com.taptap.sdk.leaderboard.event

internal object DefaultTrackEvent {
    /** The leaderboard module's event thread. */
    @JvmStatic
    fun newLeaderboardThread(runnable: Runnable): Thread = Thread(runnable, "TapLeaderboard")
}
