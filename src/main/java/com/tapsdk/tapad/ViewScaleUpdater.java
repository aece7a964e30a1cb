/*
 * One callback that reapplies a scale to a view when asked.
 */
package com.tapsdk.tapad;

import android.view.View;

/** Scales a view again, e.g. after its size changed. */
public interface ViewScaleUpdater {
    void update(View view);
}
