/*
 * One click listener class for two banner roles: mode 0 sends the click to the owner's close
 * handler and any other mode to its click handler, both through static BannerViewComponent
 * methods.
 */
package com.tapsdk.tapad;

import android.view.View;

public final class ClickRouter implements View.OnClickListener {
    public final int mode;
    public final BannerViewComponent owner;

    public ClickRouter(BannerViewComponent owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                BannerViewComponent.forwardClose(owner, v);
                return;
            default:
                BannerViewComponent.forwardClick(owner, v);
                return;
        }
    }
}
