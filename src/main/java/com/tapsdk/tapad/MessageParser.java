package com.tapsdk.tapad;

public interface MessageParser<MessageType> {
  /**
   * Parses one whole serialized message from the given bytes.
   */
  com.tapsdk.tapad.protobuf.a0_2 parseFrom(byte[] data);
}
