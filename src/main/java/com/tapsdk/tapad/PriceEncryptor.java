/*
 * Encrypts the UTF-8 bytes of a price with the first 32 characters of the configured media key; a
 * shorter key makes substring throw.
 */
package com.tapsdk.tapad;

import java.nio.charset.StandardCharsets;

/** Encrypts a price for a notice URL with the media key the ad service shares. */
public final class PriceEncryptor {
    private PriceEncryptor() {}

    public static String encrypt(String price) throws Exception {
        return CryptoUtils.encrypt(TapAdManager.getConfig().mMediaKey.substring(0, 32), price.getBytes(StandardCharsets.UTF_8));
    }
}
