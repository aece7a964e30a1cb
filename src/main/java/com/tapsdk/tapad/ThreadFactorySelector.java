/*
 * Acts as one ThreadFactory class whose newThread delegates by kind. 0 goes to CallbackThreads, 1
 * to OaidClient, 2 to ServiceThreads, 3 to the AsyncTasks callback thread, and 4 and 5 to
 * MsaImpl's bind and callback threads. 6 goes to the leaderboard DefaultTrackEvent, and any other
 * value to the profile one. kind is fixed at construction, so an instance always makes the same
 * sort of thread.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.oaid.impl.MsaImpl;
import com.taptap.sdk.leaderboard.event.DefaultTrackEvent;

import java.util.concurrent.ThreadFactory;

/**
 * Picks one of the SDK's thread factories by kind.
 */
public final class ThreadFactorySelector implements ThreadFactory {
    public final int kind;

    public ThreadFactorySelector(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // Two different DefaultTrackEvent classes are involved: the imported leaderboard one for 6
        // and the fully qualified profile one for the default branch.
        switch (kind) {
            case 0:
                return CallbackThreads.newThread(runnable);
            case 1:
                return OaidClient.newThread(runnable);
            case 2:
                return ServiceThreads.newThread(runnable);
            case 3:
                return AsyncTasks.newCallbackThread(runnable);
            case 4:
                return MsaImpl.newBindThread(runnable);
            case 5:
                return MsaImpl.newCallbackThread(runnable);
            case 6:
                return DefaultTrackEvent.newLeaderboardThread(runnable);
            default:
                return com.taptap.sdk.profile.internal.track.event.DefaultTrackEvent.newProfileThread(runnable);
        }
    }

}
