// Stand-in for an animation engine piece (the int- and long-keyed maps of a composition); plain stand-in.
package com.tapsdk.tapad;

import android.util.LongSparseArray;
import android.util.SparseArray;

public final class SparseArrays {

    /** Font characters by hash. */
    public static final class IntMap extends SparseArray<EntryKey> {
    }

    /** Layers by id. */
    public static final class LongMap extends LongSparseArray<LayerModel> {
    }
}
