/*
 * A namespace for its Callback interface only; the class cannot be instantiated.
 */
package com.tapsdk.tapad;

/** A gesture that triggers an ad's click, such as a shake. */
public final class InteractionTrigger {
    private InteractionTrigger() {}

    public interface Callback {
        void onTriggerStart();

        void onTriggered(int clkType);
    }
}
