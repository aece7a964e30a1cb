/*
 * Implements a banner. getBannerView builds a BannerViewComponent once, with the default layout
 * plus a close button, and makes this object its callback, so taps, shakes and the close button
 * all come back here. Win and loss notices go to the bidding callback, tagged as banner ads.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.Map;

/** A banner of a loader; its view is a BannerViewComponent with a close button. */
public final class TapBannerAdImpl implements TapBannerAd, BannerViewComponent.ComponentCallback {
    public final Context context;
    public final AdInfo adInfo;
    public final BiddingReportCallback biddingCallback;
    public BannerInteractionListener interactionListener;
    public BannerViewComponent component;
    public View bannerView;

    public TapBannerAdImpl(Context context, AdInfo adInfo, BiddingReportCallback biddingCallback) {
        this.context = context;
        this.adInfo = adInfo;
        this.biddingCallback = biddingCallback;
    }

    @Override
    public void setBannerInteractionListener(BannerInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public View getBannerView() {
        // The view is built once, and the builder gets the listener set at that moment; a listener
        // set later still reaches click and close, but not the component.
        if (bannerView == null) {
            BannerViewComponent.Builder builder = new BannerViewComponent.Builder(context, adInfo);
            builder.layoutConfig = BannerViewComponent.LayoutConfig.createDefault();
            builder.layoutConfig.showCloseButton = true;
            builder.callback = this;
            builder.bannerListener = interactionListener;
            component = new BannerViewComponent(builder);
            bannerView = component.createLayout();
        }
        return bannerView;
    }

    @Override
    public long getPrice() {
        return adInfo.bidPrice;
    }

    @Override
    public void sendWinNotification(Map<String, Object> resultMap) {
        // Win and loss go to the same callback and are told apart only by the boolean.
        biddingCallback.report(AdType.Banner, true, adInfo, resultMap);
    }

    @Override
    public void sendLossNotification(Map<String, Object> resultMap) {
        biddingCallback.report(AdType.Banner, false, adInfo, resultMap);
    }

    /**
     * Attach and detach need no action here.
     */
    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
    }

    /** A shake. */
    @Override
    public void onAdClick(AdInfo adInfo) {
        // The component's onAdClick is handled as a shake, reported with click type 2.
        click(adInfo, ShakeHelper.CLICK_TYPE_SHAKE);
    }

    /** A tap. */
    @Override
    public void onAdReport(AdInfo adInfo) {
        // onAdReport is handled as a tap, reported with click type 1.
        click(adInfo, 1);
    }

    private void click(AdInfo adInfo, int clickType) {
        // The listener hears of the click before the action runs, and only if one was set.
        if (interactionListener != null) interactionListener.onAdClick();
        // The activity comes from the view's context. Without one the click action is skipped,
        // though the listener was already told.
        Activity activity = ActivityUtils.findActivity(bannerView.getContext());
        if (activity != null) AdClickHelper.handle(activity, adInfo, null, clickType, true, true, null);
    }

    /** The close button hides the banner. */
    @Override
    public void onClose() {
        // GONE frees the banner's layout space, but the view stays in its parent and can be shown
        // again.
        bannerView.setVisibility(View.GONE);
        if (interactionListener != null) interactionListener.onAdClose();
    }
}
