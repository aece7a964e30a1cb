/*
 * Each constant names one failure point, such as reading the network type or formatting a number.
 */
package com.tapsdk.tapad;

/** Client-side failures reported through ErrorReporter. */
public enum ClientErrorType {
    CLIENT_FAIL_ON_ACTIVITY_CREATED,
    CLIENT_FAIL_GET_NETWORK_TYPE,
    FAIL_TO_FORMAT_NUMBER,
    CLIENT_FAIL_UPDATE_DOWNLOAD_NOTIFICATION
}
