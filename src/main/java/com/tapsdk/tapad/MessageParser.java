package com.tapsdk.tapad;

public interface MessageParser<MessageType> {
  /**
   * Parses one whole serialized message from the given bytes.
   */
  com.google.protobuf.MessageLite parseFrom(byte[] data);
}
