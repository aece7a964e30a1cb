/*
 * Implementations may throw any exception for text they cannot turn back into bytes.
 */
package com.tapsdk.tapad;

/** Turns an encrypted response text into its plain bytes. */
public interface Decryptor {
    byte[] decrypt(String encrypted) throws Exception;
}
