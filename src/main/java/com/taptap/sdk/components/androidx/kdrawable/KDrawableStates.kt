/*
 * Named one-attribute state sets, ready to hand to a StateListDrawable.
 */
package com.taptap.sdk.components.androidx.kdrawable

/** State sets: an attribute for the state, its negative for the opposite state. */
enum class KDrawableStates(val value: IntArray) {
    Checked(intArrayOf(android.R.attr.state_checked)),
    /**
     * Android has no disabled state attribute, so disabled is written as not enabled; a view after
     * setEnabled(false) matches it.
     */
    Disabled(intArrayOf(-android.R.attr.state_enabled)),
    Enabled(intArrayOf(android.R.attr.state_enabled)),
    Pressed(intArrayOf(android.R.attr.state_pressed)),
    Selected(intArrayOf(android.R.attr.state_selected)),
    UnChecked(intArrayOf(-android.R.attr.state_checked)),
    UnPressed(intArrayOf(-android.R.attr.state_pressed)),
    UnSelected(intArrayOf(-android.R.attr.state_selected))
}
