/*
 * Tracks whether the reward was granted and whether the video ended, so each of these is signalled
 * at most once.
 */
package com.tapsdk.tapad;

/**
 * The watch time a reward video asks for: each played position ticks the time left; the reward is
 * granted once, when no time is left or the video ends; closing is told last.
 */
public final class RewardCountdown {
    public interface Callback {
        void onRewardGranted();

        void onVideoEnded();

        void onRewardClosed();

        void onCountdownTick(long remainingMs);
    }

    public final long rewardMs;
    public final Callback callback;
    public boolean granted;
    public boolean ended;

    public RewardCountdown(long rewardMs, Callback callback) {
        this.rewardMs = rewardMs;
        this.callback = callback;
    }

    public void update(long playedMs) {
        // Clamped at zero: a 15000 ms reward with 16000 ms played gives 0.
        long remainingMs = Math.max(0, rewardMs - playedMs);
        // Granted before the tick, so listeners see the reward before the final 0 tick.
        if (remainingMs == 0) grant();
        callback.onCountdownTick(remainingMs);
    }

    public void grant() {
        if (granted) return;
        granted = true;
        callback.onRewardGranted();
    }

    /** The video ended, or was skipped once the reward was granted. */
    public void end() {
        if (ended) return;
        ended = true;
        // Ending also grants, so a video shorter than rewardMs still gives the reward.
        grant();
        callback.onVideoEnded();
    }

    public void close() {
        // Unguarded, so every call notifies again.
        callback.onRewardClosed();
    }
}
