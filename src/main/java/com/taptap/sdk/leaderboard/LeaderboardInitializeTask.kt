package com.taptap.sdk.leaderboard

/**
 * The leaderboard module's start step, named by its task factory; the module has nothing to set
 * up at start.
 */
class LeaderboardInitializeTask
