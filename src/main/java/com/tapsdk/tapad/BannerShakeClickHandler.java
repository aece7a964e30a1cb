/*
 * Reacts to a banner's interaction trigger. When triggered, it reports a supplementary click with
 * the banner's layout type and tells the banner's callback. It then schedules the banner's
 * interaction to start again through the layout. Nothing happens when the trigger starts.
 */
package com.tapsdk.tapad;

import android.widget.RelativeLayout;

import com.tapsdk.tapad.model.entities.TrackBackData;

import java.util.HashMap;

public final class BannerShakeClickHandler implements InteractionTrigger.Callback {
    public final BannerViewComponent owner;
    public final RelativeLayout layout;

    public BannerShakeClickHandler(BannerViewComponent owner, RelativeLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public void onTriggerStart() {
    }

    /**
     * A supplementary click is reported only when a callback is set; a missing request id is
     * sent as "". adInfo must not be null.
     */
    @Override
    public void onTriggered(int clkType) {
        BannerViewComponent banner = owner;
        if (banner.callback != null) {
            TrackBackData trackBackData = banner.adInfo.trackBackData;
            String requestId = trackBackData != null ? trackBackData.requestId : "";
            HashMap<String, Object> extraData = new HashMap<>();
            extraData.put("is_click_supplement", true);
            // The layout type is sent as its enum name in lower case.
            extraData.put("layout_type", banner.layoutConfig.layoutType.name().toLowerCase());
            EventTracker.getInstance().reportAdClick(requestId, banner.adInfo.trackId, AdType.Banner, extraData);

            // The callback hears of the click only after the event is reported.
            banner.callback.onAdClick(banner.adInfo);
        }

        // Interaction restarts 1200 ms later whether or not a callback was present.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The restart goes through the layout's message queue, so it runs on that view's
                // thread once the delay has passed.
                BannerViewComponent.startInteraction(BannerShakeClickHandler.this.owner);
            }
        }, 1200L);
    }
}
