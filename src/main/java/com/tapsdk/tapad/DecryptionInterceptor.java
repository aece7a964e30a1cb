package com.tapsdk.tapad;

import com.tapsdk.tapad.log.TapADLogger;

import java.io.IOException;

import h3.r_2;

/**
 * Only successful responses that have a body are rebuilt with the decrypted bytes. All others are
 * returned unchanged.
 */
public final class DecryptionInterceptor implements r_2 {
    public final Decryptor decryptor;

    public DecryptionInterceptor(Decryptor strategy) {
        this.decryptor = strategy;
    }

    @Override
    public final h3.b0_2 intercept(h3.q_2 chain) throws IOException {
        l3.f_2 realChain = (l3.f_2) chain;
        h3.b0_2 originalResponse = realChain.a(realChain.f);
        boolean successful = originalResponse.b();
        int responseCode = originalResponse.c;
        if (successful) {
            h3.a0_2 responseBuilder = originalResponse.c();
            String textMediaType = originalResponse.a("Content-Type");
            // A missing or empty Content-Type falls back to application/json for the rebuilt body.
            if (textMediaType == null || textMediaType.isEmpty()) {
                textMediaType = "application/json";
            }
            h3.c0_2 responseBody = originalResponse.g;
            if (responseBody != null) {
                String encryptedResponse = responseBody.d();
                // A null decryptor fails only once a successful response with a body arrives.
                if (decryptor == null) {
                    throw new IllegalArgumentException("No encryption strategy");
                }
                byte[] decryptedData;
                try {
                    System.currentTimeMillis();
                    decryptedData = decryptor.decrypt(encryptedResponse);
                    System.currentTimeMillis();
                } catch (Exception originalException) {
                    // The message gathers the cause and message when present. It is logged with
                    // the response length and code, then rethrown with the code and Content-Type.
                    String errorMessage;
                    if (originalException.getCause() != null) {
                        errorMessage = "Response decryption failed - Cause: " + originalException.getCause().toString();
                    } else {
                        errorMessage = "Response decryption failed";
                    }
                    if (originalException.getMessage() != null) {
                        errorMessage = s.e_2.b(errorMessage, " - Message: ").append(originalException.getMessage()).toString();
                    }
                    TapADLogger.e(s.e_2.b(errorMessage, " - Response length: ").append(encryptedResponse.length()).append(" - Response code: ").append(responseCode).toString(), originalException);
                    throw new RuntimeException(errorMessage + " (Response code: " + responseCode + ", Content-Type: " + originalResponse.a("Content-Type") + ")", originalException);
                }
                // A null result from decrypt returns the original response as it was.
                if (decryptedData != null) {
                    h3.s_2 mediaType = null;
                    try {
                        // An unparseable type leaves the new body with a null media type rather
                        // than failing the call.
                        mediaType = h3.s_2.a(textMediaType);
                    } catch (IllegalArgumentException e) {
                        // 无法解析的类型保持为 null
                    }
                    r3.e_2 buffer = new r3.e_2();
                    buffer.e(decryptedData, decryptedData.length);
                    long contentLength = decryptedData.length;
                    // The length is the decrypted byte count, not the length of the encrypted
                    // text.
                    responseBuilder.g = new h3.c0_2(mediaType, contentLength, buffer, 0);
                    return responseBuilder.a();
                }
            }
        }
        return originalResponse;
    }
}
