/*
 * initialize does nothing, so it can be called at any time.
 */
package com.tapsdk.tapad;

/**
 * The ad module's local databases. The module keeps no tables yet, so there is nothing to open.
 */
public final class AdDatabases {

    public static void initialize() {
    }
}
