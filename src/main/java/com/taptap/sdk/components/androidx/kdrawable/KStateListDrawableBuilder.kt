/*
 * Fills a StateListDrawable in place. Each named state method passes a fixed state set from
 * KDrawableStates to the shared addState, which adds a drawable to target straight away.
 * StateListDrawable uses the first entry, in the order added, that matches the view's state. So
 * calls should go from the most specific state to the wildcard default.
 */
package com.taptap.sdk.components.androidx.kdrawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import com.taptap.sdk.components.androidx.kdrawable.error.NoGetterError

public class KStateListDrawableBuilder(
    public override val target: StateListDrawable
) : KStateListDrawable {

    /**
     * The creator runs once, during this call, and its drawable goes into target at that moment.
     */
    override fun addState(stateSet: IntArray, creator: () -> Drawable) {
        target.addState(stateSet, creator())
    }

    override fun checkedState(creator: () -> Drawable) {
        addState(stateSet = KDrawableStates.Checked.value, creator = creator)
    }

    override fun defaultState(creator: () -> Drawable) {
        // WILD_CARD matches every state, so any entry added after it is never reached.
        addState(stateSet = StateSet.WILD_CARD, creator = creator)
    }

    override fun disabledState(creator: () -> Drawable) {
        addState(stateSet = KDrawableStates.Disabled.value, creator = creator)
    }

    override fun enableState(creator: () -> Drawable) {
        addState(stateSet = KDrawableStates.Enabled.value, creator = creator)
    }

    override fun pressedState(creator: () -> Drawable) {
        addState(stateSet = KDrawableStates.Pressed.value, creator = creator)
    }

    override fun selectedState(creator: () -> Drawable) {
        addState(stateSet = KDrawableStates.Selected.value, creator = creator)
    }

    override fun uncheckedState(creator: () -> Drawable) {
        addState(stateSet = KDrawableStates.UnChecked.value, creator = creator)
    }

    override fun unpressedState(creator: () -> Drawable) {
        addState(stateSet = KDrawableStates.UnPressed.value, creator = creator)
    }

    override fun unselectedState(creator: () -> Drawable) {
        addState(stateSet = KDrawableStates.UnSelected.value, creator = creator)
    }

    /**
     * This property is write-only; reading it throws NoGetterError.
     */
    public override var exitFadeDuration: Long
        get() = throw NoGetterError()
        set(value) {
            // toInt keeps only the low 32 bits, so a value outside the Int range wraps around.
            target.setExitFadeDuration(value.toInt())
        }

    /**
     * Returns this builder itself, since earlier calls have already changed target.
     */
    public fun build(): KStateListDrawable = this

}
