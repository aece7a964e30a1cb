/*
 * Holds the position of one entry of an ordered list as a long.
 */
package com.tapsdk.tapad;

/** An entry of an ordered ad list. */
public final class AdItem {
    public long order;
}
