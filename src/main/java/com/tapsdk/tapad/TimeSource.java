/*
 * One place the module reads wall-clock time, as epoch milliseconds.
 */
package com.tapsdk.tapad;

/** The clock of the ad module, in milliseconds. */
public final class TimeSource {
    private TimeSource() {}

    public static long now() {
        return System.currentTimeMillis();
    }
}
