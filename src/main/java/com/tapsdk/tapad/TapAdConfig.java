/*
 * Plain settings the game fills before TapAdManager.init. mBaseUrl also feeds the HTTP client, the
 * loss notice URL and the analytics server.
 */
package com.tapsdk.tapad;

/** The game's settings of the ad module. */
public final class TapAdConfig {
    public long mMediaId;
    public String mMediaName;
    public String mMediaKey;
    public String gameChannel;
    public boolean mIsDebug;
    public TapAdCustomController mCustomController = new TapAdCustomController();
    /** The ad service the module talks to. */
    public String mBaseUrl;
}
