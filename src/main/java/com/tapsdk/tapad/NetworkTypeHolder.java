/*
 * A mutable box for one network type int, updated in place after each read.
 */
package com.tapsdk.tapad;

/** A telephony network type, as the last read gave it. */
public final class NetworkTypeHolder {
    public int value;

    public NetworkTypeHolder(int value) {
        this.value = value;
    }
}
