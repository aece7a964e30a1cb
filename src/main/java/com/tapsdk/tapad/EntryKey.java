/*
 * Value holder that groups a segment list, a separator character, a weight and a primary and
 * secondary string key.
 */
package com.tapsdk.tapad;

import java.util.ArrayList;
import java.util.List;

public final class EntryKey {
    public final List<Segment> segments;
    // 分隔符
    public final char separator;
    // 权重
    public final double weight;

    public final String primaryKey;
    public final String secondaryKey;

    public EntryKey(ArrayList<Segment> segments, char separator, double weight, String primaryKey, String secondaryKey) {
        this.segments = segments;
        this.separator = separator;
        this.weight = weight;
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
    }

    @Override
    public int hashCode() {
        // The hash mixes only the separator, secondaryKey and primaryKey, in that order. Segments
        // and weight are ignored, and both key strings must be non-null or a NullPointerException
        // is thrown.
        int result = separator;
        result = 31 * result + secondaryKey.hashCode();
        result = 31 * result + primaryKey.hashCode();
        return result;
    }
}
