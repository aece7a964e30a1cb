/*
 * Sends a GET through the named client and hands the result to one of two callbacks, on the
 * calling thread.
 */
package com.tapsdk.tapad;

import java.io.Serializable;

/** Fetches a URL's text through one of the module's clients; runs off the main thread. */
public final class ResourceFetcher {
    private ResourceFetcher() {}

    /** Which client fetches. */
    public static final class Request {
        public final String clientName;

        public Request(String clientName) {
            this.clientName = clientName;
        }
    }

    public interface Result extends Serializable {
        void onResult(String value);
    }

    /** The body goes to onSuccess, the failure's message to onFailure. */
    public static void fetch(Request request, String url, Result onSuccess, Result onFailure) {
        try {
            // Only AdRequestException reaches onFailure; other runtime exceptions, including ones
            // thrown inside onSuccess, propagate to the caller.
            onSuccess.onResult(AdHttpClientProvider.Holder.INSTANCE.getClient(request.clientName)
                    .sendRequest(url, null, null, "GET", null));
        } catch (AdRequestException e) {
            onFailure.onResult(e.getMessage());
        }
    }
}
