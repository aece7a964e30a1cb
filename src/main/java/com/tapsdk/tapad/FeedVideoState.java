/*
 * Two static maps shared across the process. ConcurrentHashMap rejects null keys and values, so a
 * null track id or value throws NullPointerException.
 */
package com.tapsdk.tapad;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The playback state of feed videos by track id, kept while their views come and go. */
public final class FeedVideoState {
    /** Position in milliseconds. */
    public static final Map<String, Integer> playProgress = new ConcurrentHashMap<>();
    public static final Map<String, Boolean> playStates = new ConcurrentHashMap<>();

    private FeedVideoState() {}
}
