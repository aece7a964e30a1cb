package com.tapsdk.tapad;

/**
 * Exposes a body, an integer type code and a success flag.
 */
public interface ProtoResponse {
    com.tapsdk.tapad.protobuf.a0_2 getBody();

    int getType();

    boolean isSuccess();
}
