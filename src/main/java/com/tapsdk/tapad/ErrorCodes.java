/*
 * Exposes the code of AdErrorType.UNKNOWN_ERROR as the fallback error code, read at class
 * initialisation.
 */
package com.tapsdk.tapad;

public final class ErrorCodes {

    // 默认错误码，表示未识别/兜底
    public static final int DEFAULT_ERROR_CODE;

    static {
        DEFAULT_ERROR_CODE = AdErrorType.UNKNOWN_ERROR.code;
    }
}
