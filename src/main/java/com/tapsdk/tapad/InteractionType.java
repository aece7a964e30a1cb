/*
 * Protocol buffer enum of interaction types and their wire numbers. UNRECOGNIZED stores -1 in its
 * value field, but getNumber throws for it rather than returning that value.
 */
package com.tapsdk.tapad;

import com.google.protobuf.Internal;

public enum InteractionType implements Internal.EnumLite {
    InteractionType_unknown(0),
    InteractionType_appDownload(1),
    InteractionType_deeplink(2),
    InteractionType_landing_url(3),
    InteractionType_mini_program(4),
    UNRECOGNIZED(-1),
    ;

    @Override
    public final int getNumber() {
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException(
                    "Can't get the number of an unknown enum value.");
        }
        return value;
    }

    public final int value;

    private InteractionType(int value) {
      this.value = value;
    }
}
