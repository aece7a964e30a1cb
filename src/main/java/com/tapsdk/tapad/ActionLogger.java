/*
 * Writes an action code that no handler recognizes to the debug log through TapADLogger.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.log.TapADLogger;

/** Logs an ad action code that no handler knows. */
public final class ActionLogger {
    private ActionLogger() {}

    public static void log(int action) {
        TapADLogger.d("unknown ad action " + action);
    }
}
