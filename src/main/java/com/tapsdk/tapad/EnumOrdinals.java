/*
 * Ordinals start at 0, so -1 cannot clash with a real status.
 */
package com.tapsdk.tapad;

/** The ordinal of an ad status; -1 for none. */
public final class EnumOrdinals {
    private EnumOrdinals() {}

    public static int ordinal(AdState.Status status) {
        return status != null ? status.ordinal() : -1;
    }
}
