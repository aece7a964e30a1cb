// Stand-in for an animation engine piece (the cache of parsed compositions); plain stand-in.
package com.tapsdk.tapad;

import android.util.LruCache;

public final class ResultCache {
    public static final ResultCache instance = new ResultCache();

    public final LruCache<String, AnimationComposition> cache = new LruCache<>(20);
}
