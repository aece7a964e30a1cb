/*
 * Holds an interaction type fixed at construction; the same value is readable through the getter
 * or the public field.
 */
package com.tapsdk.tapad;

/** The interaction a banner's content runs itself; type 2 keeps the banner's shake off. */
public final class InteractionController {
    public final int interactionType;

    public InteractionController(int interactionType) {
        this.interactionType = interactionType;
    }

    public int getInteractionType() {
        return interactionType;
    }
}
