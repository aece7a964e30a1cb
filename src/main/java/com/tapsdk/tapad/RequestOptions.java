package com.tapsdk.tapad;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RequestOptions {
    public final Map<String, Object> headers;
    public final AdType adType;
    public final Map<String, Object> params;

    /**
     * Maps are copied into unmodifiable HashMaps, so later builder changes are not seen. adType
     * may be null if the builder never set it.
     */
    public RequestOptions(Builder builder) {
        this.adType = builder.adType;
        this.headers = Collections.unmodifiableMap(new HashMap(builder.headers));
        this.params = Collections.unmodifiableMap(new HashMap(builder.params));
    }

    public static final class Builder {
        public final HashMap headers = new HashMap();
        public AdType adType;
        public final HashMap params = new HashMap();
    }
}
