/*
 * Pairs each named error with its AdErrorType and a readable message, both fixed for each
 * constant.
 */
package com.tapsdk.tapad;

/** Named errors with their code and message. */
public enum TapErrorCode {
    COMMON_NO_AD_ERROR(AdErrorType.NO_AD, "no ad"),
    COMMON_INIT_ERROR(AdErrorType.INIT_ERROR, "ad material is not valid"),
    MEDIA_PLAYER_FAIL_TO_UPDATE_STATUS(AdErrorType.MEDIA_ERROR, "media player failed to update its status");

    /**
     * Callers read these public final fields directly; there are no getters.
     */
    public final AdErrorType type;
    public final String message;

    TapErrorCode(AdErrorType type, String message) {
        this.type = type;
        this.message = message;
    }
}
