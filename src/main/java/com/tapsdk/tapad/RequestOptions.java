package com.tapsdk.tapad;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RequestOptions {
    public final Map<String, Object> headers;
    public final AdType request;
    public final Map<String, Object> params;

    /**
     * Maps are copied into unmodifiable HashMaps, so later builder changes are not seen. request
     * may be null if the builder never set it.
     */
    public RequestOptions(Builder builder) {
        this.request = Builder.getProtocol(builder);
        this.headers = Collections.unmodifiableMap(new HashMap(Builder.getHeaders(builder)));
        this.params = Collections.unmodifiableMap(new HashMap(Builder.getParams(builder)));
    }

    public static final class Builder {
        public final HashMap headers = new HashMap();
        public AdType request;
        public final HashMap params = new HashMap();

        public static AdType getProtocol(Builder builder) {
            return builder.request;
        }

        public static HashMap getHeaders(Builder builder) {
            return builder.headers;
        }

        public static HashMap getParams(Builder builder) {
            return builder.params;
        }
    }
}
