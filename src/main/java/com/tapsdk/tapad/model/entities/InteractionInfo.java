/*
 * Immutable copy of an ad response's interaction entry: type numbers, landing and deeplink urls
 * and button text, which the reward page shows on its action button.
 */
package com.tapsdk.tapad.model.entities;

public final class InteractionInfo {
    public final int actionType;
    /** An InteractionType number. */
    public final int interactionType;
    public final String landingUrl;
    public final String deeplinkUrl;
    public final String btnText;

    public InteractionInfo(TapAdResp.Interaction interaction) {
        this.actionType = interaction.getActionType();
        this.interactionType = interaction.getInteractionType();
        this.landingUrl = interaction.getLandingUrl();
        this.deeplinkUrl = interaction.getDeeplinkUrl();
        this.btnText = interaction.getButtonText();
    }
}
