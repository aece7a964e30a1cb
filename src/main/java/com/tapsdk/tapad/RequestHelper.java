/*
 * Holds one device id, fixed at construction.
 */
package com.tapsdk.tapad;

/** The device id each analytics request carries. */
public final class RequestHelper {
    public final String deviceId;

    public RequestHelper(String deviceId) {
        this.deviceId = deviceId;
    }
}
