/*
 * Sorts AdItem objects in ascending order of their order field, using the difference cast to int.
 */
package com.tapsdk.tapad;

import java.util.Comparator;

public final class AdOrderComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return (int) (((AdItem) first).order - ((AdItem) second).order);
    }
}
