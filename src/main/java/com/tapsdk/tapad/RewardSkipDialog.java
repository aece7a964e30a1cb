/*
 * Dialog fragment offering to resume the ad, give up the reward, or, unless no more ads are
 * available, switch to another ad. newInstance packs the ad, the no-more-ad flag and the resume
 * text into arguments and sets the listener; onViewCreated reads them back, finds the views and
 * calls bindContent, which reports the show event and wires the buttons. Each click notifies the
 * listener first and then reports a click with the time since binding; resume and give-up also
 * dismiss the dialog, switch does not. onDestroy releases the avatar view and clears references.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.Collections;

public final class RewardSkipDialog extends BaseDialogFragment {

    // 放弃奖励触发
    private static final String CLICK_ABORT_REWARD = "cancel";
    // 继续播放触发
    private static final String CLICK_RESUME_PLAY_AD = "confirm";
    // 切换广告触发
    private static final String CLICK_CHANGE_AD = "secondary";

    /**
     * Keys shared by newInstance, which writes the arguments, and onViewCreated, which reads them.
     */
    private static final String ARGUMENT_AD_DATA = "argument_ad_data";
    private static final String ARGUMENT_NO_MORE_AD = "argument_no_more_ad";
    private static final String ARGUMENT_RESUME_PLAY_BTN_STR = "resume_play_btn_str";

    /**
     * View fields are null until onViewCreated and are cleared again in onDestroy.
     */
    public TextView resumePlayTextView;
    public TextView abortRewardTextView;
    public TextView rewardHintTextView;
    public AvatarSurfaceView avatarView;
    public FrameLayout logoBorderLayout;
    public TextView changeAdTextView;
    public AdInfo adInfo;
    /**
     * Set only by newInstance and not kept in the arguments, so a fragment rebuilt from saved
     * state has no listener; every click handler checks for null.
     */
    public RewardSkipListener listener;
    /**
     * These defaults stay in effect when the arguments are missing or fail to read.
     */
    public boolean noMoreAd = false;
    public String resumePlayText = "";
    /**
     * Run at most once: onDismiss calls it and then clears it.
     */
    public DismissCallback dismissCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Material_Dialog_Alert);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // 设置窗口背景透明
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // A transparent window background leaves only the inflated layout's own drawing
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(R.layout.tapad_ad_dialog_new_reward_skip, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The avatar view is released before its reference is dropped; the nulls below leave the
        // destroyed fragment holding no views, ad or listener.
        if (avatarView != null) {
            avatarView.release();
        }
        avatarView = null;
        resumePlayTextView = null;
        abortRewardTextView = null;
        rewardHintTextView = null;
        logoBorderLayout = null;
        changeAdTextView = null;
        listener = null;
        adInfo = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // A throwing callback is swallowed so it cannot break the dismissal, and clearing it means
        // a second dismiss does not repeat it.
        if (dismissCallback != null) {
            try {
                dismissCallback.onDismissed();
            } catch (Throwable throwable) {
                // do nothing
            }
            dismissCallback = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The avatar animation follows the fragment lifecycle, pausing here and resuming in
        // onResume.
        if (avatarView != null) {
            avatarView.pauseAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (avatarView != null) {
            avatarView.resumeAnimation();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Activity activity = getActivity();
        Dialog dialog = getDialog();

        // Window setup is skipped entirely when the activity is gone or the dialog has no window.
        if (activity == null || activity.isDestroyed() || dialog == null || dialog.getWindow() == null) {
            return;
        }

        // 设置dialog的宽高
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 设置dialog的宽
        params.width = MathUtils.dpToPx(280.0F);
        params.height = MathUtils.dpToPx(279.0F);

        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            View decorView = window.getDecorView();

            // The cutout mode is set only on API 28 (Android 9) and above; the edited params go
            // back to the window on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowCutout.useShortEdges(params);
            }
            window.setAttributes(params);

            // 全屏布局
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // 点击窗口外部不关闭
        dialog.setCanceledOnTouchOutside(false);
        // Activity窗口 点击返回按钮是否可以退出
        dialog.setCancelable(false);

        // FLAG_FULLSCREEN hides the status bar while this dialog window is on top.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The divider is looked up by resource name; any failure is only logged and leaves the
        // dialog as it is.
        try {
            // 获得系统分隔条资源
            int dividerID = dialog.getContext()
                    .getResources()
                    .getIdentifier("android:id/titleDivider", null, null);

            // 获得分隔条并设置颜色
            View divider = dialog.findViewById(dividerID);

            if (divider != null) {
                // Fully transparent, so the divider stops showing.
                divider.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            TapADLogger.e(e.getMessage(), e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If reading the arguments throws, the field defaults remain: no ad, the switch button
        // shown, and the layout's own resume text.
        try {
            Bundle arguments = getArguments();

            if (arguments != null) {
                adInfo = arguments.getParcelable(ARGUMENT_AD_DATA);
                noMoreAd = arguments.getBoolean(ARGUMENT_NO_MORE_AD, false);
                resumePlayText = arguments.getString(ARGUMENT_RESUME_PLAY_BTN_STR, "");
            }
        } catch (Throwable ignored) {
            // do nothing
        }

        resumePlayTextView = (TextView) view.findViewById(R.id.resumePlayAdTextView);
        // Only a non-empty text replaces the layout's resume label; null or empty keeps it.
        if (resumePlayText != null && resumePlayText.length() > 0) {
            resumePlayTextView.setText(resumePlayText);
        }
        abortRewardTextView = (TextView) view.findViewById(R.id.abortRewardTextView);
        rewardHintTextView = (TextView) view.findViewById(R.id.rewardHintTextView);
        avatarView = (AvatarSurfaceView) view.findViewById(R.id.adLogoSurfaceView);
        changeAdTextView = (TextView) view.findViewById(R.id.changeAdTextView);
        logoBorderLayout = (FrameLayout) view.findViewById(R.id.adLogoBorderFrameLayout);

        // Must run after the views above are found, since bindContent uses them without null
        // checks.
        bindContent();
    }

    /**
     * The only place the listener is set; the ad, flag and text go through the arguments bundle so
     * they are restored with the fragment.
     */
    public static RewardSkipDialog newInstance(RewardSkipListener cancelSkipListener,
            AdInfo adInfo,
            boolean noMoreAd,
            String resumePlayText) {
        RewardSkipDialog dialog = new RewardSkipDialog();

        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGUMENT_AD_DATA, adInfo);
        bundle.putBoolean(ARGUMENT_NO_MORE_AD, noMoreAd);
        bundle.putString(ARGUMENT_RESUME_PLAY_BTN_STR, resumePlayText);
        dialog.setArguments(bundle);

        dialog.listener = cancelSkipListener;

        return dialog;
    }

    /**
     * Give-up path: listener first, then a click report labelled with the cancel code, the
     * button's current text and reject, then dismissal.
     */
    private void onCancel(String requestId, String trackId, String timeId, long start, View view) {
        if (listener != null) {
            listener.onCancel();
        }

        // Elapsed time is measured from bindContent: bound at 1000 ms and clicked at 4500 ms
        // reports 3500.
        long cur = System.currentTimeMillis();
        String description = String.valueOf(abortRewardTextView.getText());
        EventTracker.getInstance()
                .reportDialogClick(requestId,
                        trackId,
                        "reward_skip_dialog",
                        timeId,
                        CLICK_ABORT_REWARD,
                        description,
                        "reject",
                        cur - start);

        try {
            // dismissAllowingStateLoss still works after the activity has saved its state; isAdded
            // avoids dismissing a detached fragment, and any failure goes to ErrorReporter.
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            ErrorReporter.report(ClientErrorType.CLIENT_FAIL_ON_ACTIVITY_CREATED,
                    e,
                    Collections.emptyMap());
        }
    }

    /**
     * Switch path: reports the click with no result label and does not dismiss the dialog.
     */
    private void onSecondary(String requestId, String trackId, String timeId, long start, View view) {
        if (listener != null) {
            listener.onSecondary();
        }

        long cur = System.currentTimeMillis();
        String description = String.valueOf(changeAdTextView.getText());
        EventTracker.getInstance()
                .reportDialogClick(requestId,
                        trackId,
                        "reward_skip_dialog",
                        timeId,
                        CLICK_CHANGE_AD,
                        description,
                        null,
                        cur - start);
    }

    /**
     * Called once per view creation; it hides the switch button when noMoreAd is set, reports the
     * show event and wires all three buttons, and the start time and ids it captures are shared by
     * every click report from this view.
     */
    public void bindContent() {
        // 不换一换的话就隐藏当前
        changeAdTextView.setVisibility(noMoreAd ? View.GONE : View.VISIBLE);

        final long start = System.currentTimeMillis();

        // timeId ties the show and click events of one display together: a start of 12345 gives
        // reward_skip_dialog_12345.
        final String timeId = "reward_skip_dialog_" + start;
        // requestId is null when there is no ad or no trackBackData; trackId is null only without
        // an ad.
        final String requestId = adInfo != null && adInfo.trackBackData != null
                ? adInfo.trackBackData.requestId
                : null;
        final String trackId = adInfo != null ? adInfo.trackId : null;

        EventTracker.getInstance().reportDialogShow(requestId, trackId, "reward_skip_dialog", timeId, "reward_video_start", true);

        resumePlayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardSkipDialog.this.onConfirm(requestId, trackId, timeId, start, v);
            }
        });
        abortRewardTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardSkipDialog.this.onCancel(requestId, trackId, timeId, start, v);
            }
        });

        // The avatar is bound only when the ad has an app icon; the border drawable then reflects
        // whether the icon loaded or came back empty.
        if (adInfo != null && adInfo.appInfo != null && adInfo.appInfo.appIconImage != null) {
            avatarView.bindAd(getActivity(), adInfo, new AvatarSurfaceView.AvatarLoadListener() {
                @Override
                public void onLoaded() {
                    // Null-checked because the load can finish after onDestroy has cleared the
                    // layout.
                    if (logoBorderLayout != null) {
                        logoBorderLayout.setBackgroundResource(R.drawable.tapad_ic_new_tv);
                    }
                }

                @Override
                public void onEmpty() {
                    if (logoBorderLayout != null) {
                        logoBorderLayout.setBackgroundResource(R.drawable.tapad_ic_new_empty_tv);
                    }
                }
            }, true);
        }

        rewardHintTextView.setText(R.string.tapad_str_rewards_unavailable);

        changeAdTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardSkipDialog.this.onSecondary(requestId, trackId, timeId, start, v);
            }
        });
    }

    /**
     * Resume path, mirroring onCancel with the confirm code and accept as its result.
     */
    private void onConfirm(String requestId, String trackId, String timeId, long start, View view) {
        if (listener != null) {
            listener.onConfirm();
        }

        long cur = System.currentTimeMillis();
        String description = String.valueOf(resumePlayTextView.getText());
        EventTracker.getInstance()
                .reportDialogClick(requestId,
                        trackId,
                        "reward_skip_dialog",
                        timeId,
                        CLICK_RESUME_PLAY_AD,
                        description,
                        "accept",
                        cur - start);

        try {
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            ErrorReporter.report(ClientErrorType.CLIENT_FAIL_ON_ACTIVITY_CREATED,
                    e,
                    Collections.emptyMap());
        }
    }

    /**
     * Finds only a dialog added under the tag "AdPermissions", and returns true only if it is this
     * type and visible; a destroyed activity or any lookup error gives false.
     */
    public static boolean isRewardDialogShowing(Activity activity) {
        if (activity.isDestroyed()) {
            return false;
        }

        try {
            // 查找当前是否已有显示中的弹窗
            FragmentManager manager = activity.getFragmentManager();
            Fragment prev = manager.findFragmentByTag("AdPermissions");
            if (prev instanceof RewardSkipDialog) {
                return prev.isVisible();
            }
        } catch (Exception e) {
        }
        return false;
    }

    public interface DismissCallback {

        public void onDismissed();
    }

    /**
     * Callbacks for the three buttons; onConfirm and onCancel fire before the dialog dismisses
     * itself.
     */
    public interface RewardSkipListener {

        void onConfirm();

        void onCancel();

        void onSecondary();
    }
}
