package com.tapsdk.tapad;

import java.util.Comparator;

/**
 * Orders AdItem ascending by order. Both arguments must be AdItem or the cast throws.
 */
public final class AdOrderComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return (int) (((AdItem) obj).order - ((AdItem) obj2).order);
    }
}
