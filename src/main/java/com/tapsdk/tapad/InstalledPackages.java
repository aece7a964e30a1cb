/*
 * A process-wide set of package names whose holder class creates it on first access. The
 * concurrent sorted set takes adds and reads from any thread and drops duplicates.
 */
package com.tapsdk.tapad;

import java.util.Collection;
import java.util.concurrent.ConcurrentSkipListSet;

/** The apps this module has found installed, sent with the user action report. */
public final class InstalledPackages {
    public static final class Holder {
        public static final InstalledPackages INSTANCE = new InstalledPackages();
    }

    public final Collection<String> packageNames = new ConcurrentSkipListSet<>();
}
