/*
 * supported() only checks availability; doGet() answers later through the listener.
 */
package com.tapsdk.tapad.oaid;

import oaid.OaidListener;

/** An OAID/GAID source: whether the device offers it, and a request answered through the getter. */
public interface IOAID {
    boolean supported();

    void doGet(OaidListener getter);
}
