/*
 * Drives the landscape reward activity from countdown events. Reward grant and close go to the
 * activity's reward listener, using the request's amount and name; the end of the video tears down
 * the player and swaps the screen to the completion layout; each tick rewrites the reward tip and
 * the skip or close button. It reads and writes the activity's fields directly, and
 * videoContainer, rewardTipLayout, rewardTipTextView and skipTextView are used without null
 * checks, so they must exist before events arrive.
 */
package com.tapsdk.tapad;

import android.annotation.SuppressLint;
import android.view.View;

import com.bumptech.glide.request.RequestOptions;
import com.tapsdk.tapad.internal.ui.overlay.LottieOverlayView;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Landscape_Activity;

public final class LandscapeRewardCallback implements RewardCountdown.Callback {

    public final Stub_Standard_Landscape_Activity activity;
    public final AdRequest request;
    public final AdInfo info;

    public LandscapeRewardCallback(Stub_Standard_Landscape_Activity activity,
            AdRequest request,
            AdInfo info) {
        this.activity = activity;
        this.request = request;
        this.info = info;
    }

    @Override
    public void onRewardGranted() {
        // With no listener set the grant is dropped, not queued.
        if (activity.rewardListener != null) {
            activity.rewardListener.onRewardVerify(request.rewardAmount, request.rewardName);
        }
    }

    @Override
    public void onVideoEnded() {
        // The overlay is dismissed in auto mode before the player goes away.
        if (activity.overlayController != null && activity.overlayController.overlayHolder != null) {
            LottieOverlayView overlayView = activity.overlayController.overlayHolder.overlayView;
            if (overlayView != null) {
                overlayView.dismiss(LottieOverlayView.DismissMode.AUTO_DISMISS);
            }
        }

        if (activity.videoPlayer != null) {
            // Released, then both fields are cleared, so a repeated end event skips this block and
            // nothing reuses the released player.
            activity.videoPlayer.release();
            activity.videoPlayer = null;
            activity.videoPlayerView = null;
        }
        // The landscape banner is hidden for the result screen.
        if (activity.landscapeBannerView != null) {
            activity.landscapeBannerView.setVisibility(View.GONE);
        }
        // Hiding the video container and showing the tip layout is what switches the screen from
        // playback to the result view.
        activity.videoContainer.setVisibility(View.GONE);
        activity.rewardTipLayout.setVisibility(View.VISIBLE);

        if (activity != null && !activity.isDestroyed() && info.appInfo != null && info.appInfo.appIconImage != null) {
            // Only an ad with an app icon gets the blurred background. The default icon drawable
            // is used as the placeholder while the blurred icon loads.
            com.bumptech.glide.Glide.with(activity.getApplicationContext())
                    .load(info.appInfo.appIconImage.imageUrl)
                    .placeholder(R.drawable.tapad_app_icon_default)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 4, activity)))
                    .into(activity.blurBackgroundImageView);
        }

        // Once the video has ended the button text becomes close instead of skip.
        if (activity.skipTextView != null) {
            activity.skipTextView.setVisibility(View.VISIBLE);
            activity.skipTextView.setText(R.string.tapad_btn_close);
        }
        if (activity.skipLayout != null) {
            activity.skipLayout.setVisibility(View.VISIBLE);
        }
        if (activity.videoIconImageView != null) {
            activity.videoIconImageView.setVisibility(View.GONE);
        }
        if (activity.completeLayout != null) {
            activity.completeLayout.setVisibility(View.VISIBLE);
        }

        if (activity.videoTagImageView != null) {
            activity.videoTagImageView.setVisibility(View.GONE);
        }

        if (activity.skipLayout != null) {
            activity.skipLayout.setVisibility(View.VISIBLE);
        }
        if (activity.closeImageView != null) {
            activity.closeImageView.setVisibility(View.VISIBLE);
        }
        if (activity.landscapeBannerView != null) {
            activity.landscapeBannerView.onShown();
        }

        // The completion banner is shown and told it is displayed, and its tags come from the ad's
        // highlight tags.
        if (activity.completeBannerView != null) {
            activity.completeBannerView.setVisibility(View.VISIBLE);
            activity.completeBannerView.onDisplayed();
            activity.completeBannerView.tagsView.setTags(info.highlightTags, 10, 1, 0, -1);
        }
        // The interaction layout and both mask views are hidden on the result screen.
        if (activity.interactionLayout != null) {
            activity.interactionLayout.setVisibility(View.GONE);
        }
        if (activity.topMaskView != null) {
            activity.topMaskView.setVisibility(View.GONE);
        }
        if (activity.bottomMaskView != null) {
            activity.bottomMaskView.setVisibility(View.GONE);
        }

        if (activity.landscapeBannerView != null && activity.landscapeBannerView.getVisibility() == View.VISIBLE) {
            activity.landscapeBannerView.onShown();
            if (activity.landscapeBannerView.avatarView != null) {
                activity.landscapeBannerView.avatarView.resumeAnimation();
            }
        }
        // The completion banner is visible at this point, so its avatar animation is resumed here.
        if (activity.completeBannerView != null && activity.completeBannerView.getVisibility() == View.VISIBLE) {
            activity.completeBannerView.onDisplayed();
            if (activity.completeBannerView.avatarView != null) {
                activity.completeBannerView.avatarView.resumeAnimation();
            }
        }
    }

    @Override
    public void onRewardClosed() {
        if (activity.rewardListener != null) {
            // Closing is forwarded only when a reward listener is set.
            activity.rewardListener.onAdClose();
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onCountdownTick(long remainingMs) {
        // When the video is COMPLETED or no time remains, the tip reads as earned. The button shows
        // skip text unless the video is COMPLETED, in which case it reads close.
        if (activity.playState.value == PlayerView.COMPLETED || remainingMs <= 0) {
            activity.rewardTipLayout.setVisibility(View.VISIBLE);
            activity.rewardTipTextView.setText("奖励已获得");
            // Time has run out but the video is still going, so skip is offered; once COMPLETED,
            // the button reads close.
            if (activity.playState.value != PlayerView.COMPLETED) {
                activity.skipTextView.setVisibility(View.VISIBLE);
                activity.skipLayout.setVisibility(View.VISIBLE);
                activity.skipTextView.setText(R.string.tapad_btn_skip);
            } else {
                activity.skipTextView.setText(R.string.tapad_btn_close);
            }
        } else {
            activity.rewardTipLayout.setVisibility(View.VISIBLE);
            // Rounds up so the tip never shows 0 while time remains: 4001 ms gives 5, 4000 ms
            // gives 4, 1 ms gives 1.
            int sec = (int) Math.ceil(remainingMs / 1000.0);
            activity.rewardTipTextView.setText(sec + " 秒后可获得奖励");
        }
    }
}
