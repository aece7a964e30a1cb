/*
 * Intercepts OkHttp responses and replaces an encrypted body with its decrypted bytes. The request
 * runs first. A successful response with a body is read in full as a string, passed to the
 * Decryptor, and rebuilt with the decrypted bytes under the original Content-Type, or
 * application/json when that header is missing or empty. Unsuccessful responses and responses
 * without a body are returned unchanged. A decryption failure is logged with the body length and
 * status code, then rethrown as a RuntimeException.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.log.TapADLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public final class DecryptionInterceptor implements Interceptor {
    public final Decryptor decryptor;

    public DecryptionInterceptor(Decryptor strategy) {
        this.decryptor = strategy;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        boolean successful = originalResponse.isSuccessful();
        // The status code is captured up front so that the failure messages below can include it.
        int responseCode = originalResponse.code();
        if (successful) {
            Response.Builder responseBuilder = originalResponse.newBuilder();
            String textMediaType = originalResponse.header("Content-Type");
            if (textMediaType == null || textMediaType.isEmpty()) {
                textMediaType = "application/json";
            }
            ResponseBody responseBody = originalResponse.body();
            if (responseBody != null) {
                // string() reads the whole body. That body cannot be read again, so from here on
                // the rebuilt response carries the content.
                String encryptedResponse = responseBody.string();
                // The Decryptor is checked only after the body has been read, so a null strategy
                // fails only on successful responses that have a body.
                if (decryptor == null) {
                    throw new IllegalArgumentException("No encryption strategy");
                }
                byte[] decryptedData;
                try {
                    System.currentTimeMillis();
                    decryptedData = decryptor.decrypt(encryptedResponse);
                    System.currentTimeMillis();
                } catch (Exception originalException) {
                    String errorMessage;
                    if (originalException.getCause() != null) {
                        errorMessage = "Response decryption failed - Cause: " + originalException.getCause().toString();
                    } else {
                        errorMessage = "Response decryption failed";
                    }
                    if (originalException.getMessage() != null) {
                        // The message is built from the cause and then the message. For example, a
                        // failure with no cause and the message "bad padding" becomes "Response
                        // decryption failed - Message: bad padding".
                        errorMessage = new StringBuilder(errorMessage).append(" - Message: ").append(originalException.getMessage()).toString();
                    }
                    TapADLogger.e(new StringBuilder(errorMessage).append(" - Response length: ").append(encryptedResponse.length()).append(" - Response code: ").append(responseCode).toString(), originalException);
                    throw new RuntimeException(errorMessage + " (Response code: " + responseCode + ", Content-Type: " + originalResponse.header("Content-Type") + ")", originalException);
                }
                if (decryptedData != null) {
                    MediaType mediaType = null;
                    try {
                        mediaType = MediaType.parse(textMediaType);
                    } catch (IllegalArgumentException e) {
                        // 无法解析的类型保持为 null
                    }
                    Buffer buffer = new Buffer();
                    buffer.write(decryptedData, 0, decryptedData.length);
                    long contentLength = decryptedData.length;
                    // The declared content length is the number of decrypted bytes, not the length
                    // of the encrypted string.
                    responseBuilder.body(ResponseBody.create(mediaType, contentLength, buffer));
                    return responseBuilder.build();
                }
            }
        }
        return originalResponse;
    }
}
