/*
 * Playback state callbacks for the standard portrait ad activity. Each callback sets the
 * activity's banner overlays, progress bar and controls, and copies the portrait banner's
 * interaction text into the paused button layout. The listener keeps no state of its own. It reads
 * and writes the activity's fields, including the playStarted flag and the nullable banner and
 * button views.
 */
package com.tapsdk.tapad;

import android.view.View;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Portrait_Activity;

public final class StandardPortraitListener implements AdActionListener.AdStateCallbacks {

    public final Stub_Standard_Portrait_Activity activity;

    public final AdInfo adInfo;

    public StandardPortraitListener(Stub_Standard_Portrait_Activity activity, AdInfo adInfo) {
        this.activity = activity;
        this.adInfo = adInfo;
    }

    /**
     * 播放中更新进度条
     */
    @Override
    public void onProgress(int progress) {
        // Progress arrives as a percentage and becomes a fraction for the bar; for example, 40
        // becomes 0.4.
        Stub_Standard_Portrait_Activity.updateProgressBar(activity, View.VISIBLE, progress * 1.0f / 100,
                false);

        Stub_Standard_Portrait_Activity.refreshControls(activity);
    }

    /**
     * 播放完成
     */
    @Override
    public void onComplete() {
        // Both overlays are shown and the bar hidden before the complete event goes out.
        // adActionListener is used without a null check, so it must be set by then.
        if (activity.portraitBannerView != null) {
            activity.portraitBannerView.overlayView.setVisibility(View.VISIBLE);
        }

        if (activity.completeBannerView != null) {
            activity.completeBannerView.overlayView.setVisibility(View.VISIBLE);
        }

        // Hidden at 1.0 with the last flag true, the same arguments onPause passes; onStop passes
        // 0.0 and false instead.
        Stub_Standard_Portrait_Activity.updateProgressBar(activity, View.GONE, 1.0f, true);

        Stub_Standard_Portrait_Activity.refreshControls(activity);

        activity.adActionListener.onEvent(new AdActionListener.AdCompleteEvent(adInfo));

        if (activity.pausedButtonLayout != null) {
            if (activity.portraitBannerView != null) {
                // The text is copied only when both the paused layout and the portrait banner
                // exist. Without the banner, the layout keeps its previous text.
                activity.pausedButtonLayout.setInteractionText(activity.portraitBannerView.getInteractionText());
            }
        }
    }

    @Override
    public void onPause() {
        // Pausing puts the overlays and bar in the same state as completion but sends no event.
        if (activity.portraitBannerView != null) {
            activity.portraitBannerView.overlayView.setVisibility(View.VISIBLE);
        }

        if (activity.completeBannerView != null) {
            activity.completeBannerView.overlayView.setVisibility(View.VISIBLE);
        }

        Stub_Standard_Portrait_Activity.updateProgressBar(activity, View.GONE, 1.0f, true);

        Stub_Standard_Portrait_Activity.refreshControls(activity);

        if (activity.pausedButtonLayout != null) {
            if (activity.portraitBannerView != null) {
                activity.pausedButtonLayout.setInteractionText(activity.portraitBannerView.getInteractionText());
            }
        }
    }

    @Override
    public void onStop() {
        if (activity.portraitBannerView != null) {
            activity.portraitBannerView.overlayView.setVisibility(View.VISIBLE);
        }

        if (activity.completeBannerView != null) {
            activity.completeBannerView.overlayView.setVisibility(View.VISIBLE);
        }

        // Stopping resets the bar to 0 with the flag false, unlike pause and completion, which
        // leave it at 1.0.
        Stub_Standard_Portrait_Activity.updateProgressBar(activity, View.GONE, 0.0f, false);

        Stub_Standard_Portrait_Activity.refreshControls(activity);

        if (activity.pausedButtonLayout != null) {
            if (activity.portraitBannerView != null) {
                activity.pausedButtonLayout.setInteractionText(activity.portraitBannerView.getInteractionText());
            }
        }
    }

    @Override
    public void onResumePlayback() {
        if (activity.portraitBannerView != null) {
            // Resuming is the only callback that hides the overlays; it also shows the bar from 0.
            activity.portraitBannerView.overlayView.setVisibility(View.GONE);
        }

        if (activity.completeBannerView != null) {
            activity.completeBannerView.overlayView.setVisibility(View.GONE);
        }

        Stub_Standard_Portrait_Activity.updateProgressBar(activity, View.VISIBLE, 0.0f, false);

        Stub_Standard_Portrait_Activity.refreshControls(activity);

        // 仅在首次开始播放时通知
        if (!activity.playStarted) {
            // The flag is set before onPlayStarted runs, so a resume triggered from inside that
            // call does not notify a second time.
            activity.playStarted = true;
            activity.onPlayStarted();
        }

        if (activity.pausedButtonLayout != null) {
            if (activity.portraitBannerView != null) {
                activity.pausedButtonLayout.setInteractionText(activity.portraitBannerView.getInteractionText());
            }
            // Only resume changes the layout's paused state, and it sets it to not paused; no
            // callback here sets it back to paused.
            activity.pausedButtonLayout.setPaused(false);
        }
    }

    @Override
    public void onReplay() {
        if (activity.portraitBannerView != null) {
            activity.portraitBannerView.overlayView.setVisibility(View.VISIBLE);
        }

        if (activity.completeBannerView != null) {
            activity.completeBannerView.overlayView.setVisibility(View.VISIBLE);
        }

        // Replay shows the bar with -1.0 rather than a fraction, leaving how that value is handled
        // to updateProgressBar.
        Stub_Standard_Portrait_Activity.updateProgressBar(activity, View.VISIBLE, -1.0f, true);

        Stub_Standard_Portrait_Activity.refreshControls(activity);

        if (activity.pausedButtonLayout != null) {
            if (activity.portraitBannerView != null) {
                activity.pausedButtonLayout.setInteractionText(activity.portraitBannerView.getInteractionText());
            }
        }
    }

    @Override
    public void onFinish() {
        // Finishing refreshes only the controls and the interaction text; overlays and bar stay as
        // the previous callback left them.
        Stub_Standard_Portrait_Activity.refreshControls(activity);

        if (activity.pausedButtonLayout != null) {
            if (activity.portraitBannerView != null) {
                activity.pausedButtonLayout.setInteractionText(activity.portraitBannerView.getInteractionText());
            }
        }
    }
}
