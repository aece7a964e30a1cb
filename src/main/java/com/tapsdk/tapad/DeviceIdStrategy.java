/*
 * Maps the strategy ints to names by array position, so nameOf(n) reads NAMES[n - 1]; a value
 * outside 0 to 4 throws ArrayIndexOutOfBoundsException.
 */
package com.tapsdk.tapad;

/** How the analytics device id is made, as an int: 1 DEVELOPER_SUPPLIED, 2 OPEN_UDID, 3 ADVERTISING_ID, 4 TEMPORARY_ID. */
public final class DeviceIdStrategy {
    private static final String[] NAMES = {"DEVELOPER_SUPPLIED", "OPEN_UDID", "ADVERTISING_ID", "TEMPORARY_ID"};

    private DeviceIdStrategy() {}

    /** The strategy's name; "null" for 0, no strategy. */
    public static String nameOf(int strategy) {
        return strategy == 0 ? "null" : NAMES[strategy - 1];
    }
}
