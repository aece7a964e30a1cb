/*
 * Implementations fetch an identifier in fetchOaid and return the latest value from getOaid.
 */
package com.tapsdk.tapad;

import android.content.Context;

/** One device identifier source: its last value ("" when none), its name, and a fetch. */
public interface OaidSource {
    String getOaid();

    String getName();

    void fetchOaid(Context context);
}
