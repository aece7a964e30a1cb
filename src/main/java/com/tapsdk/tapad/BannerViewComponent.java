/*
 * Builds and drives a banner ad view. createLayout assembles a root RelativeLayout that holds a
 * vertical content column (a ShapeContentHost view plus an optional BottomAdView), an optional
 * close button, click routing and shake interaction, and it registers attach and layout listeners.
 * Exposure flows through onExposed, which sends a monitor report, an exposure event and a show
 * event with the onAdShow callback, then schedules validShowChecker to confirm one second later
 * that the view is still visible. Per-instance boolean flags make each of these reports fire at
 * most once, however often onExposed is called. Close and click events arrive through the static
 * forward methods and are reported through EventTracker before the ComponentCallback is notified.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tapsdk.tapad.internal.tracker.ExposureTrackerObject;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.HashMap;

/**
 * 横幅广告前端组件
 * <p>
 * 负责管理横幅广告的展示和交互，支持多种布局方式和回调监听
 */
public final class BannerViewComponent {

    /**
     * 布局类型枚举
     * - HORIZONTAL: 水平布局
     * - VERTICAL: 垂直布局
     */
    public enum LayoutType {
        HORIZONTAL,
        VERTICAL
    }

    /**
     * 布局配置类
     * <p>
     * 用于配置Banner组件的布局相关属性
     */

    public static final class LayoutConfig {
        /**
         * Defaults to a horizontal banner with no close button. createLayout reads layoutType to
         * pick the root width, and the lowercased name is sent as layout_type in the exposure,
         * show, valid-show, close and click-supplement events.
         */
        public LayoutType layoutType = LayoutType.HORIZONTAL;
        public boolean showCloseButton = false;

        public static LayoutConfig createDefault() {
            return new LayoutConfig();
        }
    }

    /**
     * 组件回调接口
     * <p>
     * 用于监听Banner组件的各种事件
     */
    public interface ComponentCallback {
        void onAttach();
        void onDetach();
        void onAdClick(AdInfo adInfo);
        void onAdReport(AdInfo adInfo);
        void onClose();
    }

    public final Context context;
    public final AdInfo adInfo;
    public final LayoutConfig layoutConfig;
    public final ComponentCallback callback;
    public final ShapeContentHost.ContentListener contentListener;
    public final TapBannerAd.BannerInteractionListener bannerListener;
    /**
     * Stamped at construction. time_to_show is measured from it, and the close duration falls back
     * to it when no show was recorded.
     */
    public final long createTime;

    public boolean initialized = false;

    // 根布局
    public RelativeLayout rootLayout;

    // 内容组件
    public ShapeContentHost contentView;

    // 底部广告组件
    public BottomAdView bottomAdView;

    // 上一次检测到的可见性
    public boolean wasVisible = false;

    // 曝光上报标记
    public boolean viewMonitorReported = false;
    /**
     * Each flag below is set the first time its report or callback runs, so repeated calls to
     * onExposed, the valid-show check or the close click do not send it again.
     */
    public boolean exposureReported = false;
    public boolean showReported = false;
    public boolean closeReported = false;
    public boolean validShowReported = false;
    public boolean showListenerNotified = false;
    public boolean validShowNotified = false;

    // 交互（摇一摇）
    public ShakeHelper interactionHelper;

    /**
     * Stays -1 until the show event is reported without throwing. onCloseClick uses a positive
     * value as the start of the displayed duration.
     */
    public long showTime = -1L;

    public BannerViewComponent(Builder builder) {
        this.context = builder.context;
        this.adInfo = builder.adInfo;
        // A null layout config is replaced by the default, so later code can read
        // layoutConfig.layoutType without a null check.
        this.layoutConfig = builder.layoutConfig != null ? builder.layoutConfig : LayoutConfig.createDefault();
        this.callback = builder.callback;
        this.contentListener = builder.contentListener;
        this.bannerListener = builder.bannerListener;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * Must run before the component is used elsewhere, because it sets rootLayout and the optional
     * interactionHelper and bottomAdView. The valid-show check, startInteraction and close
     * handling read these fields.
     */
    public RelativeLayout createLayout() {
        // 创建根布局
        RelativeLayout relativeLayout = new RelativeLayout(this.context);
        this.rootLayout = relativeLayout;

        // 根据布局类型选择宽度
        int width = RelativeLayout.LayoutParams.MATCH_PARENT;
        if (this.layoutConfig.layoutType == LayoutType.HORIZONTAL) {
            // Example: a horizontal banner is a fixed 375 dp wide, while a vertical one fills its
            // parent's width. In both cases the height wraps the content.
            width = MathUtils.dpToPx(375f); // 水平布局固定宽度
        }
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // 设置Banner背景色
        relativeLayout.setBackgroundColor(Color.WHITE);

        // 生成并设置根布局ID
        relativeLayout.setId(View.generateViewId());

        // 检查交互信息并设置摇一摇监听
        try {
            // Shake interaction is set up only when the ad carries a valid button interaction. Any
            // failure while creating or binding the helper is swallowed, so the banner still
            // renders without it.
            boolean hasValidInteraction = adInfo != null && adInfo.btnInteractionInfo != null
                    && InteractionUtils.isValidInteraction(adInfo.btnInteractionInfo);

            if (hasValidInteraction) {
                this.interactionHelper = new ShakeHelper(context, new BannerShakeClickHandler(this, relativeLayout));
                this.interactionHelper.bind(adInfo);
                // These attach and layout listeners belong to the shake path only and are separate
                // from the visibility listeners registered at the end of this method.
                relativeLayout.addOnAttachStateChangeListener(new InteractionAttachListener(this));
                relativeLayout.addOnLayoutChangeListener(new InteractionLayoutListener(this));
            }
        } catch (Throwable e) {
        }

        // 创建垂直线性布局（主内容容器）
        LinearLayout mainLayout = new LinearLayout(this.context);

        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setId(View.generateViewId());
        mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ));

        // 添加主要内容视图
        this.contentView = new ShapeContentHost(this.context, this.adInfo, new ShapeGroupContentsListener(this), this.contentListener);
        // The content host gets two listeners: a ShapeGroupContentsListener bound to this
        // component, and the caller's contentListener.
        View content = this.contentView.createView();
        mainLayout.addView(content);

        // 创建底部广告视图
        if (BottomAdUtils.hasBottomAd(this.adInfo)) {
            // The bottom strip is added only when BottomAdUtils reports one for this ad. It sits
            // below the content in the same column and starts with enabled set to false.
            BottomAdView.Config config = new BottomAdView.Config();
            // 父容器就是 mainLayout，直接处理间距
            config.topMargin = 10;
            config.spacing = 4;
            config.style = BottomAdView.DEFAULT_STYLE;
            config.backgroundColor = Color.WHITE;
            config.enabled = false;
            this.bottomAdView = new BottomAdView(this.context, config, this.adInfo);
            // 父容器是LinearLayout，必须使用LinearLayout.LayoutParams
            LinearLayout.LayoutParams bottomAdParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            mainLayout.addView(this.bottomAdView.view, bottomAdParams);
        }

        // 将布局加入 RelativeLayout
        relativeLayout.addView(mainLayout);

        // 点击事件支持
        boolean clickable = InteractionUtils.hasClickAction(this.adInfo.btnInteractionInfo);
        // Clicks on the root go through ClickRouter with route 1, but only when the interaction
        // info has a click action. Otherwise the listener is cleared and the root is made
        // non-clickable.
        relativeLayout.setOnClickListener(clickable ? new ClickRouter(this, 1) : null);
        relativeLayout.setClickable(clickable);

        // 添加关闭按钮
        if (this.layoutConfig.showCloseButton) {
            addCloseButton(relativeLayout);
        }

        // 注册 attach / layout 监听
        relativeLayout.addOnAttachStateChangeListener(new VisibilityAttachListener(this));
        relativeLayout.addOnLayoutChangeListener(new BannerVisibilityLayoutListener(this));

        // 尝试立即检测一次可见性
        if (isViewVisible(relativeLayout)) {
            this.wasVisible = true;
            trackVisibilityChange(true);
            onExposed(relativeLayout);
        }

        return relativeLayout;
    }

    /**
     * All five checks must pass. A view that is VISIBLE but has zero alpha, has not yet been
     * measured to a non-zero size, or has a hidden ancestor (isShown walks the parent chain)
     * counts as not visible.
     */
    public static boolean isViewVisible(View view) {
        return view.getVisibility() == View.VISIBLE
                && view.isShown()
                && view.getAlpha() > 0f
                && view.getWidth() > 0
                && view.getHeight() > 0;
    }

    /**
     * May be called many times. Each stage below is guarded by its own flag, so once a stage has
     * run only the valid-show scheduling repeats, and it stops once validShowReported is true.
     */
    public final void onExposed(View hostView) {

        if (!this.viewMonitorReported) {
            this.viewMonitorReported = true;
            try {
                // The viewability tracker is preferred when it exists and is enabled. Otherwise
                // the plain monitor URLs are requested with their header list.
                if (this.adInfo.tapADTrackerObject != null
                        && this.adInfo.tapADTrackerObject.exposureTracker != null
                        && this.adInfo.tapADTrackerObject.exposureTracker.enabled) {
                    // 使用viewability上报
                    this.adInfo.tapADTrackerObject.exposureTracker.report(
                            this.adInfo.tapADTrackerObject.exposureTracker.impressionEvent,
                            null,
                            ExposureTrackerObject.captureViewState(hostView));
                } else if (this.adInfo.viewMonitorUrls != null && !this.adInfo.viewMonitorUrls.isEmpty()) {
                    // 普通方式上报
                    AdMonitorReporter.report(
                            this.adInfo.viewMonitorUrls, null, this.adInfo.getViewMonitorHeaderListWrapper());
                }
            } catch (Throwable e) {
                // If the tracker path throws, the plain monitor URLs are tried instead.
                // viewMonitorReported is already true, so no later call retries either path.
                if (this.adInfo.viewMonitorUrls != null && !this.adInfo.viewMonitorUrls.isEmpty()) {
                    AdMonitorReporter.report(
                            this.adInfo.viewMonitorUrls, null, this.adInfo.getViewMonitorHeaderListWrapper());
                }
            }
        }


        // 仅上报一次，避免重复
        if (!exposureReported) {
            // The flag is set before reporting, so an error thrown by the exposure event or by
            // startTracking is not retried on a later call.
            exposureReported = true;
            try {
                // 组件曝光上报
                if (adInfo.trackBackData != null) {
                    java.util.Map<String, Object> exposureProperties = new java.util.HashMap<>();
                    exposureProperties.put("render_type", "banner_component");
                    exposureProperties.put("layout_type", layoutConfig.layoutType.name().toLowerCase());
                    EventTracker.getInstance().reportExposure(
                            adInfo.trackBackData.requestId,
                            adInfo.trackId,
                            exposureProperties
                    );
                }
            } catch (Throwable e) {
            }

            // viewability 上报
            try {
                // Viewability tracking is started on the host view whenever a tracker exists,
                // whether or not the tracker's enabled flag is set.
                if (this.adInfo.tapADTrackerObject != null && this.adInfo.tapADTrackerObject.exposureTracker != null) {
                    this.adInfo.tapADTrackerObject.exposureTracker.startTracking(hostView);
                }
            } catch (Throwable e) {
                // ignore
            }
        }

        // The show stage requires trackBackData. While it is null the flag stays false, the stage
        // is reconsidered on each call, and onAdShow is not fired.
        if (!showReported && adInfo.trackBackData != null) {
            showReported = true;
            // 上报展示事件
            try {
                java.util.Map<String, Object> showProperties = new java.util.HashMap<>();

                // 添加竞价价格（如可用）
                if (this.adInfo.bidPrice > 0) {
                    showProperties.put("bid_price", this.adInfo.bidPrice);
                }

                // 广告渲染类型
                showProperties.put("render_type", "banner_component");

                // 布局类型
                showProperties.put("layout_type", layoutConfig.layoutType.name().toLowerCase());

                // 计算从组件创建至展示的耗时
                long timeToShow = Math.max(0, System.currentTimeMillis() - createTime);
                showProperties.put("time_to_show", timeToShow);

                EventTracker.getInstance().reportShow(
                        adInfo.trackBackData.requestId,
                        adInfo.trackId,
                        AdType.Banner,
                        adInfo.trackBackData.extra,
                        showProperties
                );
                // showTime is set only after reportShow returns. If reportShow throws,
                // onCloseClick measures the duration from createTime instead.
                showTime = System.currentTimeMillis();
            } catch (Throwable e) {
            }

            // onAdShow runs even if the show report threw, because the listener call sits outside
            // that try. Exceptions from the listener itself are swallowed.
            if (bannerListener != null && !showListenerNotified) {
                showListenerNotified = true;
                try {
                    bannerListener.onAdShow();
                } catch (Throwable e) {
                }
            }
        }

        // 广告展示满1秒回调（onValidShow）
        if (!validShowReported) {
            // 延迟1秒后检查是否仍然可见，如果仍然可见则回调onValidShow
            hostView.removeCallbacks(validShowChecker);
            // Removing any pending checker first keeps only one check queued. Each call restarts
            // the one-second window, so the check runs one second after the latest exposure call.
            hostView.postDelayed(validShowChecker, 1000);
        }
    }

    // 广告展示满1秒检查Runnable
    public final Runnable validShowChecker = new Runnable() {
        @Override
        public void run() {
            // Runs from the host view's queue one second after onExposed and rechecks rootLayout
            // rather than the host view. If the banner is no longer visible it does nothing, and a
            // later onExposed call must schedule another check.
            if (!validShowReported) {
                if (rootLayout != null) {
                    // 再次检查视图是否仍然可见
                    boolean stillVisible = isViewVisible(rootLayout);
                    if (stillVisible) {
                        // The flag is set before any report, so a failure in the reports below
                        // still prevents a second valid show.
                        validShowReported = true;

                        // 上报有效展示
                        try {
                            if (adInfo.trackBackData != null) {
                                java.util.Map<String, Object> validShowProperties = new java.util.HashMap<>();
                                // 广告渲染类型
                                validShowProperties.put("render_type", "banner_component");

                                // 布局类型
                                validShowProperties.put("layout_type", layoutConfig.layoutType.name().toLowerCase());

                                // 监测区域可见像素点
                                validShowProperties.put("visibility_pixels", 0);

                                EventTracker.getInstance().reportValidShow(
                                        adInfo.trackBackData.requestId,
                                        adInfo.trackId,
                                        100,
                                        1000L,
                                        validShowProperties
                                );
                            }
                        } catch (Throwable e) {
                        }

                        // onAdValidShow fires once, after the valid-show event, whether or not
                        // trackBackData was present.
                        if (bannerListener != null && !validShowNotified) {
                            validShowNotified = true;
                            try {
                                bannerListener.onAdValidShow();
                            } catch (Throwable e) {
                            }
                        }

                        // 发送有效展示的监测
                        try {
                            // The tracker's validImpressionReported flag is set before its report,
                            // so the tracker counts the valid impression as done even if the
                            // report throws.
                            if (adInfo.tapADTrackerObject != null
                                    && adInfo.tapADTrackerObject.exposureTracker != null) {
                                ExposureTrackerObject tracker = adInfo.tapADTrackerObject.exposureTracker;
                                tracker.validImpressionReported = true;
                                tracker.report(tracker.validImpressionEvent, null,
                                        ExposureTrackerObject.captureViewState(rootLayout));
                            }
                        } catch (Throwable e) {
                        }
                    }
                }
            }
        }
    };

    /**
     * Builds a 16 dp square in the top-right corner with 6 dp margins. It holds two grey lines, 10
     * dp by 1 dp, centred and rotated to 315 and 45 degrees to draw an X, and clicks on it go
     * through ClickRouter with route 0.
     */
    public final void addCloseButton(RelativeLayout relativeLayout) {
        // 创建关闭按钮容器
        RelativeLayout closeButtonLayout = new RelativeLayout(this.context);
        closeButtonLayout.setId(View.generateViewId());

        // 设置关闭按钮布局参数
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
                MathUtils.dpToPx(16f),
                MathUtils.dpToPx(16f)
        );
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeLayoutParams.topMargin = MathUtils.dpToPx(6f);
        closeLayoutParams.rightMargin = MathUtils.dpToPx(6f);
        closeButtonLayout.setLayoutParams(closeLayoutParams);

        // 绘制关闭图标
        int length = MathUtils.dpToPx(10f);
        int width = MathUtils.dpToPx(1f);

        // 创建第一个斜线
        View diagonalLine1 = new View(this.context);
        diagonalLine1.setBackgroundColor(Color.LTGRAY);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width, length);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        diagonalLine1.setLayoutParams(layoutParams1);
        diagonalLine1.setRotation(315f);

        // 创建第二个斜线
        View diagonalLine2 = new View(this.context);
        diagonalLine2.setBackgroundColor(Color.LTGRAY);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width, length);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        diagonalLine2.setLayoutParams(layoutParams2);
        diagonalLine2.setRotation(45f);
        diagonalLine2.setScaleY(-1.0f); // 垂直镜像

        // 添加斜线到关闭按钮布局
        closeButtonLayout.addView(diagonalLine1);
        closeButtonLayout.addView(diagonalLine2);

        // 设置关闭按钮点击事件
        closeButtonLayout.setOnClickListener(new ClickRouter(this, 0));
        closeButtonLayout.setOnTouchListener(new TouchFeedbackListener(2));

        // 添加关闭按钮到根布局
        relativeLayout.addView(closeButtonLayout);
    }

    /**
     * Reached through forwardClose. The close event is reported at most once and only when
     * trackBackData exists, but onClose and stopping the shake helper happen on every call.
     */
    private void onCloseClick(View closeView) {
        // 组件关闭上报
        if (!closeReported && adInfo.trackBackData != null) {
            long currentTime = System.currentTimeMillis();
            // Example: created at 1 000 ms, shown at 1 500 ms and closed at 4 500 ms gives 3 000.
            // If showTime is still -1, the fallback gives 3 500.
            long displayDuration = showTime > 0 ? currentTime - showTime : currentTime - createTime;
            // 确保时长不为负数
            displayDuration = Math.max(0, displayDuration);

            // 构建关闭事件属性
            java.util.Map<String, Object> closeProperties = new java.util.HashMap<>();

            // 广告展示时长
            closeProperties.put("view_duration", displayDuration);

            // 布局类型
            closeProperties.put("layout_type", layoutConfig.layoutType.name().toLowerCase());

            // 组件关闭方式
            closeProperties.put("close_component", "close_button");

            // closeReported is set before reportClose, so the close event is not sent again even
            // if this call throws.
            closeReported = true;
            EventTracker.getInstance().reportClose(
                    adInfo.trackBackData.requestId,
                    adInfo.trackId,
                    AdType.Banner,
                    "manual",
                    "close_button",
                    closeProperties
            );
        }

        if (this.callback != null) {
            this.callback.onClose();
        }
        // 停止摇一摇监听
        if (this.interactionHelper != null) {
            try {
                this.interactionHelper.stop();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Reached through forwardClick. Nothing is reported when no ComponentCallback is set.
     * Otherwise the click supplement event is sent, with an empty request id when trackBackData is
     * missing, and then onAdReport is called.
     */
    private void reportClickSupplement(View clickView) {
        if (this.callback != null) {

            String requestId = adInfo.trackBackData != null ? adInfo.trackBackData.requestId : "";

            java.util.Map<String, Object> clickEventProperties = new java.util.HashMap<>();
            // 标识为点击补充事件（关键标识）
            clickEventProperties.put("is_click_supplement", true);

            // 布局类型
            clickEventProperties.put("layout_type", layoutConfig.layoutType.name().toLowerCase());

            EventTracker.getInstance().reportClickSupplement(
                    requestId,
                    adInfo.trackId,
                    AdType.Banner,
                    clickEventProperties
            );

            // 通知回调
            this.callback.onAdReport(this.adInfo);
        }
    }

    /**
     * Sends a visibility event only when trackBackData exists. visibility_code mirrors the flag as
     * View.VISIBLE or View.GONE, and any Exception is logged rather than thrown.
     */
    public final void trackVisibilityChange(boolean isVisible) {
        if (this.adInfo == null || this.adInfo.trackBackData == null) {
            return;
        }
        try {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("request_id", this.adInfo.trackBackData.requestId);
            properties.put("track_id", this.adInfo.trackId);
            properties.put("ad_type", "Banner");
            properties.put("is_visible", isVisible);
            properties.put("visibility_code", isVisible ? View.VISIBLE : View.GONE);
            EventTracker.getInstance().trackEvent("f2e556bc", properties);
        } catch (Exception e) {
            TapADLogger.e("BannerViewComponent: Error tracking banner_visibility_change", e);
        }
    }

    /**
     * Builder类
     */
    public static final class Builder {
        /**
         * Context and AdInfo are fixed at construction. The other fields are optional and are
         * assigned directly before the builder is passed to the BannerViewComponent constructor,
         * which copies each of them.
         */
        public final Context context;
        public final AdInfo adInfo;
        public LayoutConfig layoutConfig;
        public ComponentCallback callback;
        public ShapeContentHost.ContentListener contentListener;
        public TapBannerAd.BannerInteractionListener bannerListener;

        public Builder(Context context, AdInfo adInfo) {
            this.context = context;
            this.adInfo = adInfo;
        }
    }

    // UI事件转发方法（供外部监听类调用）
    public static void forwardClick(BannerViewComponent owner, View v) {
        // The static forwarders let listener classes reach the private reportClickSupplement and
        // onCloseClick handlers.
        owner.reportClickSupplement(v);
    }

    public static void forwardClose(BannerViewComponent owner, View v) {
        owner.onCloseClick(v);
    }

    // 触控反馈：按下变暗(0.5)，抬起/取消恢复(1.0)
    public static boolean applyTouchAlpha(View v, MotionEvent event) {
        // Returns false, so a touch listener returning this value does not consume the event and
        // the view's click handling still runs. Actions other than down, up and cancel leave alpha
        // unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1.0f);
                break;
            default:
                break;
        }
        return false;
    }

    // 启动摇一摇监听
    public static void startInteraction(BannerViewComponent owner) {
        // Starts only when the helper exists, the root is attached to a window and the interaction
        // config is still valid. It re-binds the ad first and calls start only if the helper
        // reports ready, and any exception is swallowed.
        try {
            if (owner.interactionHelper != null && owner.rootLayout != null && owner.rootLayout.isAttachedToWindow()) {
                boolean hasShakeConfig = owner.adInfo != null && owner.adInfo.btnInteractionInfo != null
                        && InteractionUtils.isValidInteraction(owner.adInfo.btnInteractionInfo);
                if (hasShakeConfig) {
                    if (owner.contentListener != null) {
                        // When a content listener is set, it is treated as a
                        // ContentListenerAdapter. If its host's interaction controller reports
                        // type 2, the shake helper is not started here.
                        InteractionController controller =
                                ((ContentListenerAdapter) owner.contentListener).contentHost.interactionController;
                        if (controller != null && controller.getInteractionType() == 2) {
                            return;
                        }
                    }
                    owner.interactionHelper.bind(owner.adInfo);
                    if (owner.interactionHelper.ready) {
                        owner.interactionHelper.start();
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
