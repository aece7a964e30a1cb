/*
 * Immutable copy of an ad response's render style: the orientation, verticalAd and style numbers,
 * copied without checks.
 */
package com.tapsdk.tapad.model.entities;

public final class RenderStyles {
    /** 1 is landscape, anything else portrait. */
    public final int orientation;
    public final int verticalAd;
    public final int style;

    public RenderStyles(TapAdResp.RenderStyle renderStyle) {
        this.orientation = renderStyle.getOrientation();
        this.verticalAd = renderStyle.getVerticalAd();
        this.style = renderStyle.getStyle();
    }
}
