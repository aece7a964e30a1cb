/*
 * Protobuf-style enum mapping wire numbers 0 and 1 to download types, with UNRECOGNIZED standing
 * for any other number.
 */
package com.tapsdk.tapad;

import com.google.protobuf.Internal;

public enum ApkDownloadType implements Internal.EnumLite {
    ApkDownloadType_default(0),
    ApkDownloadType_not_parallel(1),
    UNRECOGNIZED(-1);

    public final int value;

    private ApkDownloadType(int value) {
        this.value = value;
    }

    public static ApkDownloadType forNumber(int value) {
        switch (value) {
            case 0:
                return ApkDownloadType_default;
            case 1:
                return ApkDownloadType_not_parallel;
            default:
                // Any number other than 0 or 1, including -1, yields null rather than
                // UNRECOGNIZED, so callers must handle null.
                return null;
        }
    }

    @Override
    public final int getNumber() {
        if (this == UNRECOGNIZED) {
            throw new java.lang.IllegalArgumentException(
                    "Can't get the number of an unknown enum value.");
        }
        return value;
    }
}
