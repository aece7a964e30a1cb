/*
 * A single callback that receives the exception when an ad's video fails to play.
 */
package com.tapsdk.tapad;

/** Told when an ad's video cannot be played. */
public interface MediaErrorCallback {
    void onMediaError(Exception e);
}
