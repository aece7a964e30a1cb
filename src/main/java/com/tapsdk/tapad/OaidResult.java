/*
 * Holds the immutable result code of an OAID operation, copied from a mutable Builder. The
 * Builder's code starts at -1 until success() sets 0 or a caller assigns an error code directly.
 */
package com.tapsdk.tapad;

public final class OaidResult {

    public final int code;

    public OaidResult(Builder builder) {
        // The code is copied, so later changes to the builder don't alter results already built.
        this.code = builder.code;
    }

    public static final class Builder {
        public int code;

        public Builder() {
            this.code = -1;
        }

        public final OaidResult build() {
            return new OaidResult(this);
        }

        public final Builder chain() {
            return this;
        }

        public final Builder success() {
            this.code = 0;
            return this;
        }
    }
}
