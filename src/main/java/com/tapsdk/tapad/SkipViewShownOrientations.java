/*
 * Keeps a process-wide record per orientation: shouldShow stays true until markShown is called for
 * that orientation, and then stays false until the process ends.
 */
package com.tapsdk.tapad;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Remembers, per screen orientation, whether the interstitial video's skip view was revealed in this process. */
public final class SkipViewShownOrientations {
    /**
     * A copy-on-write set lets any thread read and add without locking; marking twice keeps one
     * entry.
     */
    private static final Set<Integer> shown = new CopyOnWriteArraySet<>();

    private SkipViewShownOrientations() {}

    public static boolean shouldShow(int orientation) {
        return !shown.contains(orientation);
    }

    public static void markShown(int orientation) {
        shown.add(orientation);
    }
}
