/*
 * Builds a landscape ad screen inside the given RelativeLayout: a black root, a full-height video
 * panel offset from the left edge, and a right panel that fills the rest of the width. The right
 * panel holds a vertically centred column with the app icon, title, summary, a tag row, an action
 * bar and, for some ads, a player, plus a countdown view in its top-right corner. A row with the
 * volume and close buttons sits over the top-left corner. Each call creates new views and stores
 * them in the AdViewHolder, so other code reaches them only through the holder's fields.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * Keeps only the layout type, so one instance can build any number of independent layouts.
 */
public final class AdLayoutCreator implements LayoutProvider {
    public final int layoutType;

    public AdLayoutCreator(int type) {
        this.layoutType = type;
    }

    @Override
    public final int getLayoutType() {
        return this.layoutType;
    }

    @Override
    public final void buildAdView(Context context, RelativeLayout rootView, AdViewHolder viewHolder, AdInfo adInfo) {
        rootView.setBackgroundColor(Color.BLACK);
        // The width is 9/16 of the screen height. For example, a screenHeight of 1080 gives (int)
        // 607.5 = 607 px.
        int leftPanelWidth = (int) (MathUtils.screenHeight * 0.5625F);
        // The left offset scales the screen width by 226/812. For example, a screenWidth of 2436
        // gives 2436 * 226 / 812 = 678 px.
        int panelX = (int) (MathUtils.screenWidth * 226 / 812.0F);
        
        viewHolder.videoContainer = new FrameLayout(context);
        // The generated id is needed for the right panel's RIGHT_OF rule further down. Without it,
        // the right panel would have no anchor and would cover the whole root.
        viewHolder.videoContainer.setId(View.generateViewId());
        viewHolder.videoContainer.setBackgroundColor(Color.BLACK);
        // 添加控制按钮区域
        LayoutHelper.setupVideoContainer(
                context,
                viewHolder.videoContainer, 
                viewHolder
        );
        // The video panel spans the full height.
        RelativeLayout.LayoutParams videoPanelParams = new RelativeLayout.LayoutParams(leftPanelWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoPanelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        videoPanelParams.leftMargin = panelX;
        // The video panel is added before the right panel so that its id can anchor the right
        // panel's rule.
        rootView.addView(viewHolder.videoContainer, videoPanelParams);

        // 右侧内容区
        FrameLayout rightPanel = new FrameLayout(context);
        
        // 右侧内容区背景色
        rightPanel.setBackground(new ColorDrawable(Color.parseColor("#000000")));
        
        // 使用FrameLayout作为容器，确保元素居中
        FrameLayout centeringContainer = new FrameLayout(context);
        
        // 创建布局容器
        LinearLayout contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setGravity(android.view.Gravity.CENTER);  // 居中对齐
        // Padding is 58 dp on each side, 16 dp at the top and 60 dp at the bottom, converted
        // through MathUtils.dpToPx.
        contentContainer.setPadding(
                MathUtils.dpToPx(58.0F), // 左边距
                MathUtils.dpToPx(16.0F), // 上边距
                MathUtils.dpToPx(58.0F),  // 右边距
                MathUtils.dpToPx(60.0F)  // 下边距
        );
        
        // 游戏信息区
        LinearLayout gameInfoArea = new LinearLayout(context);
        gameInfoArea.setOrientation(LinearLayout.VERTICAL);
        gameInfoArea.setGravity(android.view.Gravity.CENTER);  // 游戏信息居中
        
        // 游戏图标 - 放在gameInfoArea内部
        int iconSize = 72;
        // The icon is a 72 dp square. The size in dp is passed both to the helper and to the
        // layout params.
        viewHolder.appIconView = LayoutHelper.createIconView(context, iconSize);
        LinearLayout.LayoutParams iconDims = new LinearLayout.LayoutParams(
            MathUtils.dpToPx(iconSize),
            MathUtils.dpToPx(iconSize)
        );
        gameInfoArea.addView(viewHolder.appIconView, iconDims);
        // appIconView and iconView point to the same ImageView, so code using either field changes
        // the same view.
        viewHolder.iconView = viewHolder.appIconView;
        LinearLayout textArea = new LinearLayout(context);
        textArea.setOrientation(LinearLayout.VERTICAL);
        textArea.setGravity(android.view.Gravity.CENTER);  // 居中对齐
        LinearLayout.LayoutParams textAreaParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 12 dp gap separates the icon from the text below it.
        textAreaParams.topMargin = MathUtils.dpToPx(12.0F);
        gameInfoArea.addView(textArea, textAreaParams);
        
        // 标题+简介容器 - 水平居中
        LinearLayout namePlusTagArea = new LinearLayout(context);
        namePlusTagArea.setOrientation(LinearLayout.VERTICAL);
        namePlusTagArea.setGravity(android.view.Gravity.CENTER);  // 居中对齐
        textArea.addView(namePlusTagArea, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        // 标题
        TextView appTitleText = new TextView(context);
        
        appTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        appTitleText.setTextColor(Color.WHITE);
        appTitleText.setTypeface(null, android.graphics.Typeface.BOLD);
        appTitleText.setGravity(android.view.Gravity.CENTER);  // 标题居中
        // The title is limited to one line and cut off with an ellipsis at the end. A long name
        // therefore never pushes the rest of the column down.
        appTitleText.setMaxLines(1);  // 名字强制单行
        appTitleText.setEllipsize(TextUtils.TruncateAt.END);
        viewHolder.titleText = appTitleText;
        namePlusTagArea.addView(appTitleText, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        // 简介
        TextView appSummaryText = new TextView(context);
        appSummaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
        appSummaryText.setTextColor(0xB3FFFFFF);  // 70%不透明度的白色
        appSummaryText.setGravity(android.view.Gravity.CENTER);  // 简介居中
        appSummaryText.setMaxLines(1);
        appSummaryText.setEllipsize(TextUtils.TruncateAt.END);
        viewHolder.summaryText = appSummaryText;
        LinearLayout.LayoutParams summaryParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The summary sits 4 dp below the title inside the same vertical block.
        summaryParams.topMargin = MathUtils.dpToPx(4.0F);
        namePlusTagArea.addView(viewHolder.summaryText, summaryParams);
        
        // 标签容器 - 居中显示
        LinearLayout tagsContainer = new LinearLayout(context);
        tagsContainer.setOrientation(LinearLayout.HORIZONTAL);  // 标签横向排列
        tagsContainer.setGravity(android.view.Gravity.CENTER);  // 标签居中显示
        // The tag row is created empty here. Its only handle outside this method is
        // viewHolder.tagsContainer.
        viewHolder.tagsContainer = tagsContainer;
        LinearLayout.LayoutParams tagsParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tagsParams.topMargin = MathUtils.dpToPx(6.0F);
        // The row wraps its content and goes into textArea, whose CENTER gravity centres it
        // horizontally below the title block.
        textArea.addView(viewHolder.tagsContainer, tagsParams);
        
        contentContainer.addView(gameInfoArea, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        // 底部操作栏
        LinearLayout actionBar = LayoutHelper.createActionBar(context, viewHolder);
        
        
        LinearLayout.LayoutParams actionBarParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            MathUtils.dpToPx(40.0F)
        );
        actionBarParams.topMargin = MathUtils.dpToPx(30.0F);  // 与游戏信息间的间距
        // The action bar is 40 dp tall and has a 30 dp gap above it.
        contentContainer.addView(actionBar, actionBarParams);
        
        // 播放器区域
        if (AdTypeChecker.shouldShowPlayer(adInfo)) {
            PlayerView.PlayerOptions playerOptions = new PlayerView.PlayerOptions();
            // Autoplay is off and padding is zero, so the player fills the column width and waits
            // to be started.
            playerOptions.autoPlay = false;
            playerOptions.paddingHorizontal = 0;
            playerOptions.paddingVertical = 0;
            
            viewHolder.playerView = new PlayerView(context, playerOptions, adInfo);
            viewHolder.playerView.contentView.setBackgroundColor(Color.TRANSPARENT);  // 添加透明背景
            LinearLayout.LayoutParams playerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            );
            playerParams.topMargin = MathUtils.dpToPx(12.0F);
            contentContainer.addView(viewHolder.playerView.contentView, playerParams);
        }
        
        // 将内容容器添加到外层容器中
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // The column wraps its own height, so the FrameLayout with CENTER_VERTICAL is what centres
        // it in the full-height right panel.
        containerParams.gravity = android.view.Gravity.CENTER_VERTICAL;  // 垂直居中
        centeringContainer.addView(contentContainer, containerParams);
        
        // 将外层容器添加到右侧面板
        rightPanel.addView(centeringContainer, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ));
        RewardViewFactory.RewardOptions rewardOptions = new RewardViewFactory.RewardOptions();
        rewardOptions.style = 0;
        rewardOptions.showIcon = false;
        // createCountdownView may return null. In that case no countdown view is added and the
        // right panel holds only the content column.
        View countdownView = RewardViewFactory.createCountdownView(
                context,
                adInfo, 
                rewardOptions
        );
        
        if (countdownView != null) {
            FrameLayout.LayoutParams countdownParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            );
            // The countdown is pinned to the panel's top-end corner with a 20 dp inset on both
            // sides.
            countdownParams.gravity = android.view.Gravity.TOP | android.view.Gravity.END;
            countdownParams.topMargin = MathUtils.dpToPx(20.0F);
            countdownParams.rightMargin = MathUtils.dpToPx(20.0F);
            rightPanel.addView(countdownView, countdownParams);
        }
        
        // 将右侧面板添加到根布局（紧接视频区域）
        RelativeLayout.LayoutParams rightPanelParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        );
        rightPanelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The width is MATCH_PARENT, but with RIGHT_OF and ALIGN_PARENT_RIGHT the panel spans from
        // the video panel's right edge to the root's right edge.
        rightPanelParams.addRule(RelativeLayout.RIGHT_OF, viewHolder.videoContainer.getId());  // 紧接视频区域右侧
        rootView.addView(rightPanel, rightPanelParams);
        
        // 设置横屏模式的引用
        viewHolder.infoArea = contentContainer;  // 右侧信息区
        // infoArea and landscapeInfoArea both point to the same content column.
        viewHolder.landscapeInfoArea = contentContainer;  // 横屏信息区
        
        // 添加关闭按钮和音量控制按钮到背景布局（左上角）
        LinearLayout backgroundButtonsContainer = new LinearLayout(context);
        backgroundButtonsContainer.setOrientation(LinearLayout.HORIZONTAL);
        backgroundButtonsContainer.setGravity(android.view.Gravity.CENTER_VERTICAL);
        
        // 关闭按钮
        viewHolder.closeButton = LayoutHelper.createButtonContainer(context);
        ImageView closeView = new ImageView(context);
        viewHolder.closeIcon = closeView;
        // The close ImageView is kept in viewHolder.closeIcon. The volume ImageView below is
        // reachable only through viewHolder.volumeButton.
        LayoutHelper.setupCloseButton(viewHolder.closeButton, closeView);
        
        // 音量控制按钮
        viewHolder.volumeButton = LayoutHelper.createButtonContainer(context);
        ImageView volumeView = new ImageView(context);
        LayoutHelper.setupVolumeButton(viewHolder.volumeButton, volumeView);
        
        // 音量按钮在左，关闭按钮在右
        LinearLayout.LayoutParams volumeParams = new LinearLayout.LayoutParams(
            MathUtils.dpToPx(24.0F), MathUtils.dpToPx(24.0F), 0.0F);
        backgroundButtonsContainer.addView(viewHolder.volumeButton, volumeParams);
        
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
            MathUtils.dpToPx(24.0F), MathUtils.dpToPx(24.0F), 0.0F);
        // The 8 dp left margin on the close button keeps it apart from the volume button on its
        // left.
        closeParams.leftMargin = MathUtils.dpToPx(8.0F);
        backgroundButtonsContainer.addView(viewHolder.closeButton, closeParams);
        
        // 添加按钮容器到背景布局（左上角）
        RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonsParams.topMargin = MathUtils.dpToPx(20.0F);
        buttonsParams.leftMargin = MathUtils.dpToPx(20.0F);
        
        // The button row is added last. RelativeLayout draws later children on top, so the row
        // sits above the video panel in the top-left corner.
        rootView.addView(backgroundButtonsContainer, buttonsParams);
    }
}
