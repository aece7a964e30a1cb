/*
 * A static concurrent map from an integer id to the callbacks of an ad page, so a page started by
 * an intent can find the callbacks for its ad. Entries stay until a caller removes them.
 */
package com.tapsdk.tapad;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The callbacks of open ad pages, by the "c_id" their intent carries. */
public final class AdCallbackRegistry {
    public static final Map<Integer, Callback> callbacks = new ConcurrentHashMap<>();

    private AdCallbackRegistry() {}

    public interface Callback {
        void onAdClick();

        void onAdError(Throwable e);

        void onAdClose();

        void onAdShow();

        void onAdValidShow();
    }
}
