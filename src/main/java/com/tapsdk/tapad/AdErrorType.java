/*
 * Load failures get fixed numeric codes, which callers read through the code field.
 */
package com.tapsdk.tapad;

/** The error codes the listeners receive. */
public enum AdErrorType {
    UNKNOWN_ERROR(100001),
    INIT_ERROR(100004),
    NO_AD(102002),
    MEDIA_ERROR(104002);

    public final int code;

    AdErrorType(int code) {
        this.code = code;
    }
}
