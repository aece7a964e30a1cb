/*
 * Describes a response that carries a protobuf message body, an int type code and a success flag.
 */
package com.tapsdk.tapad;

public interface ProtoResponse {
    com.google.protobuf.MessageLite getBody();

    int getType();

    boolean isSuccess();
}
