/*
 * Receives callbacks from a banner component shown inside BrowserActivity and turns them into ad
 * events. onClose only hides the overlay. onDetach and onAttach each emit an event, dismiss the
 * controller and resume its prompt manager, and onDetach also schedules a banner task 100 ms later
 * when the banner view is visible. Clicks use the activity's own listener first, falling back to
 * the controller's, then either navigate directly or map the ad's current state to an action code.
 */
package com.tapsdk.tapad;

import android.view.View;

import com.tapsdk.tapad.internal.ui.views.web.BrowserActivity;
import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * 浏览器页面中广告组件的回调
 */
public final class BrowserAdListener implements BannerViewComponent.ComponentCallback {
    /** 浏览器活动上下文 */
    public final BrowserActivity activity;

    /**
     * 构造函数
     * @param activity 浏览器活动上下文
     */
    public BrowserAdListener(BrowserActivity activity){
        this.activity = activity;
    }


    @Override
    public void onClose() {
        View overlayView = activity.overlayView;
        if(overlayView != null){
            overlayView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        BrowserAdController adController = activity.adController;
        // Without a controller or a controller listener, nothing happens here, including no
        // dismiss and no resume.
        if (adController != null) {
            AdActionListener listener = adController.listener;
            if (listener != null) {
                listener.onEvent(new AdActionListener.AdDetachEvent());
                adController.dismiss();
                PromptComponentManager promptComponentManager = adController.promptManager;
                if (promptComponentManager != null){
                    promptComponentManager.resume();
                }
                BannerViewComponent bannerViewComponent = adController.bannerView;
                if (bannerViewComponent != null){
                    View view = bannerViewComponent.contentView != null ? bannerViewComponent.contentView.view : null;
                    if (view != null && view.getVisibility() == View.VISIBLE){
                        // The banner task is scheduled only when the content view exists and is
                        // visible.
                        view.postDelayed(new BannerViewDelayedTask(bannerViewComponent), 100L);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach() {
        BrowserAdController adController = activity.adController;
        if (adController != null) {
            AdActionListener listener = adController.listener;
            if (listener != null) {
                // Attaching emits AdCloseEvent, unlike onDetach, which emits AdDetachEvent and
                // also reschedules the banner.
                listener.onEvent(new AdActionListener.AdCloseEvent());
                adController.dismiss();
                PromptComponentManager promptComponentManager = adController.promptManager;
                if (promptComponentManager != null){
                    promptComponentManager.resume();
                }
            }
        }
    }

    @Override
    public void onAdClick(AdInfo adInfo) {
        AdActionListener listener = null;
        AdActionListener adActionListener = activity.adActionListener;
        // The activity's listener takes precedence; the controller's listener is used only when
        // the activity has none.
        if (adActionListener == null) {
            BrowserAdController adController = activity.adController;
            if (adController != null) {
                listener = adController.listener;
            }
        } else {
            listener = adActionListener;
        }
        if (listener != null) {
            boolean handled;
            // Ads that are not actionable go straight to navigation and count as handled.
            if (!AdClickHelper.isActionable(adInfo)){
                AdNavigator.navigate(activity, false, adInfo, listener);
                handled = true;
            } else {
                AdState adState = new AdState(activity, listener, adInfo);
                AdActionHandler actionHandler = new AdActionHandler(activity, adState, listener, adInfo);
                // The state's ordinal selects the action: 0 gives 1, 1 and 5 give 2, 3 gives 3, 4
                // gives 4, 6 gives 6, and 2 or any other ordinal gives 7. For example, ordinal 5
                // leads to handleAction(2).
                int actionIndex = EnumOrdinals.ordinal(adState.currentStatus());
                // 将当前状态映射为处理动作
                int actionType;
                switch (actionIndex) {
                    case 0:
                        actionType = 1;
                        break;
                    case 1:
                    case 5:
                        actionType = 2;
                        break;
                    case 3:
                        actionType = 3;
                        break;
                    case 4:
                        actionType = 4;
                        break;
                    case 6:
                        actionType = 6;
                        break;
                    default:
                        actionType = 7;
                        break;
                }
                
                handled = actionHandler.handleAction(actionType);
            }

            // When the action handler reports false, the click falls back to an AdPlayEvent.
            if (!handled) {
                listener.onEvent(new AdActionListener.AdPlayEvent(adInfo));
            }
        }
    }

    @Override
    public void onAdReport(AdInfo adInfo) {
        AdActionListener actionListener = activity.adActionListener;
        // Uses only the activity's listener, with no fallback to the controller, so a null
        // listener is passed through as is.
        AdClickHelper.handle(activity, adInfo, actionListener, 1,
                true,
                true,
                null);
    }
}
