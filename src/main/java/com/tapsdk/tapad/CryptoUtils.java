/*
 * Encrypts and decrypts bytes with AES in CBC mode with PKCS5 padding. Each encrypt call draws a
 * fresh random 16-byte IV and puts it in front of the cipher text, and decrypt reads the IV back
 * from the first 16 decoded bytes.
 */
package com.tapsdk.tapad;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES/CBC with the key the caller gives; the text form is Base64 of the IV followed by the cipher text. */
public final class CryptoUtils {
    private CryptoUtils() {}

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The UTF-8 bytes of the key string are the AES key, so they must come to 16, 24 or 32
        // bytes or init throws.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    public static String encrypt(String key, byte[] data) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
        // copyOf keeps the 16 IV bytes and leaves room after them, which arraycopy fills with the
        // cipher text; 32 bytes of cipher text give a 48-byte array.
        byte[] out = Arrays.copyOf(iv, 16 + encrypted.length);
        System.arraycopy(encrypted, 0, out, 16, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static byte[] decrypt(String data, String key) throws Exception {
        byte[] in = Base64.decode(data, Base64.NO_WRAP);
        // The first 16 decoded bytes become the IV, and only the bytes after them are decrypted.
        return cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
    }
}
