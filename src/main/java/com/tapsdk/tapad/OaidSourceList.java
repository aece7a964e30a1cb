/*
 * An immutable, ordered list of OaidSource objects built through Builder. build refuses to produce
 * an empty list.
 */
package com.tapsdk.tapad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OaidSourceList {
    public final List<OaidSource> sources;

    public static final class Builder {
        public final ArrayList sources = new ArrayList();

        public final OaidSourceList build() {
            if (this.sources.isEmpty()) {
                throw new IllegalStateException("At least one OaidSource required");
            }
            return new OaidSourceList(this.sources);
        }

        public final Builder addSource(OaidSource source) {
            this.sources.add(source);
            return this;
        }
    }

    public OaidSourceList(ArrayList sources) {
        // The sources are copied before being wrapped, so sources added to the builder after build
        // never reach this list.
        this.sources = Collections.unmodifiableList(new ArrayList(sources));
    }
}
