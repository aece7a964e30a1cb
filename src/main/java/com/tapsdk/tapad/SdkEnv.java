/*
 * Holds one shared instance, reached through Holder.INSTANCE, whose monitor settings
 * TapAdManager.init fills at start.
 */
package com.tapsdk.tapad;

/** The module's environment, filled by its start. */
public final class SdkEnv {
    public static final class Holder {
        public static final SdkEnv INSTANCE = new SdkEnv();
    }

    public final MonitorSettings monitorSettings = new MonitorSettings();
}
