/*
 * The context and the project and app ids are fixed at construction; every other setting is a
 * plain mutable field.
 */
package com.tapsdk.tapad;

import android.content.Context;

import java.util.Map;

/** The settings the analytics client is started with. */
public final class EventConfig {
    public final Context context;
    public final String projectId;
    public final String appId;
    public String serverUrl;
    public boolean debug;
    public boolean backgroundEventsEnabled;
    public int flushLimit;
    /** Seconds between timed flushes. */
    public int flushIntervalSeconds;
    public Map<String, String> customCrashSegment;
    public boolean crashReportsEnabled;
    public int uidType;
    public String uid;

    public EventConfig(Context context, String projectId, String appId) {
        this.context = context;
        this.projectId = projectId;
        this.appId = appId;
    }

    /**
     * Overwrites serverUrl, flushLimit and flushIntervalSeconds, so call it before setting any of
     * them; serverUrl stays null if CompassSdkFactory.serverUrl was never set.
     */
    public EventConfig withDefaults() {
        serverUrl = CompassSdkFactory.serverUrl;
        flushLimit = 10;
        flushIntervalSeconds = 60;
        return this;
    }
}
