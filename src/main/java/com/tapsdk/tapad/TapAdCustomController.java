/*
 * By default, phone state and Android ID may be used and no IMEI is supplied; a subclass set in
 * TapAdConfig changes this.
 */
package com.tapsdk.tapad;

/** What the game lets the module read; a game overrides these to change them. */
public class TapAdCustomController {
    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getDevImei() {
        return null;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }
}
