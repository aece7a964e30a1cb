/*
 * A builder contract for one StateListDrawable: the named methods cover the common states, and
 * addState takes any state set with its drawable creator. StateListDrawable picks the first added
 * set that matches, so call order sets priority and a catch-all belongs last.
 */
package com.taptap.sdk.components.androidx.kdrawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

/**
 * Fills [target] state by state; each call adds one state set with the drawable its creator makes.
 */
interface KStateListDrawable {
    val target: StateListDrawable

    fun addState(stateSet: IntArray, creator: () -> Drawable)

    fun checkedState(creator: () -> Drawable)

    fun defaultState(creator: () -> Drawable)

    fun disabledState(creator: () -> Drawable)

    fun enableState(creator: () -> Drawable)

    fun pressedState(creator: () -> Drawable)

    fun selectedState(creator: () -> Drawable)

    fun uncheckedState(creator: () -> Drawable)

    fun unpressedState(creator: () -> Drawable)

    fun unselectedState(creator: () -> Drawable)

    var exitFadeDuration: Long
}
