/*
 * Sets per-corner radii on a GradientDrawable, and any corner left unset falls back to the shared
 * radius.
 */
package com.taptap.sdk.components.androidx.kdrawable.corners

import android.graphics.drawable.GradientDrawable

public class KCornersBuilder(public override val target: GradientDrawable) : KCorners {
    public override var radius: Float = 0f
    public override var topLeft: Float = Float.NaN
    public override var topRight: Float = Float.NaN
    public override var bottomLeft: Float = Float.NaN
    public override var bottomRight: Float = Float.NaN

    /**
     * NaN and negative values fail the >= 0 check, so they fall back to radius.
     */
    internal fun orRadius(need: Float): Float = need.takeIf { it >= 0 } ?: radius

    public fun build(): KCorners {
        // Holds eight values, an x/y pair for each corner in the order top-left, top-right,
        // bottom-right, bottom-left. For example, radius 8 with topLeft 4 gives 4,4,8,8,8,8,8,8.
        target.cornerRadii = floatArrayOf(
            orRadius(topLeft),
            orRadius(topLeft),

            orRadius(topRight),
            orRadius(topRight),

            orRadius(bottomRight),
            orRadius(bottomRight),

            orRadius(bottomLeft),
            orRadius(bottomLeft)
        )
        return this
    }
}
