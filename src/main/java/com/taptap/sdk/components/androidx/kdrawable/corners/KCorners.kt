/*
 * Settings are in pixels, the unit GradientDrawable uses for corner radii.
 */
package com.taptap.sdk.components.androidx.kdrawable.corners

import android.graphics.drawable.GradientDrawable

/** Corner radii for [target]: one radius, and per-corner values that override it. */
interface KCorners {
    val target: GradientDrawable
    var radius: Float
    var topLeft: Float
    var topRight: Float
    var bottomLeft: Float
    var bottomRight: Float
}
