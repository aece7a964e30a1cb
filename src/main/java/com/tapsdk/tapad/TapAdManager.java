package com.tapsdk.tapad;

/** The ad module's start. */
public final class TapAdManager {
    public static final String SDK_VERSION = "1.0.0";

    private TapAdManager() {}
}
