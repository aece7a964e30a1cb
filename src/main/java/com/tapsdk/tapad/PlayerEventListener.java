/*
 * Passes player lifecycle events to the activity's two progress views, and on finish sends a
 * completion event to the controller. Most handlers update a view only when it exists and is
 * visible. Percent values become fractions, for example 45 becomes 0.45. Restart, and resume or
 * orientation change while not playing, pass -1.0F instead of a fraction. Finish sets 1.0 with
 * animation, hides the bar, and then hands an AdCompleteEvent for this ad to the controller.
 */
package com.tapsdk.tapad;

import android.view.View;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Playable_Landscape_Activity;

public final class PlayerEventListener implements PlayableController.PlayerListener {
    public final Stub_Playable_Landscape_Activity activity;
    public final AdInfo info;

    public PlayerEventListener(Stub_Playable_Landscape_Activity activity, AdInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void onStart() {
        // With no controller, the views start from 0.
        int progress;
        if (this.activity.controller != null) {
            progress = this.activity.controller.getProgress();
        } else {
            progress = 0;
        }
        if (this.activity.progressView != null && this.activity.progressView.getVisibility() == View.VISIBLE) {
            // For example, 37 percent becomes 37 * 1.0 / 100 = 0.37. The final true argument is
            // passed on each start.
            this.activity.progressView.setProgress(progress * 1.0F / 100.0F, View.VISIBLE, true);
            this.activity.progressView.setPausedState(false);
        }
        if (this.activity.secondaryProgressView != null && this.activity.secondaryProgressView.getVisibility() == View.VISIBLE) {
            this.activity.secondaryProgressView.setProgress(progress * 1.0F / 100.0F, View.VISIBLE, true);
            this.activity.secondaryProgressView.refresh();
        }
    }

    @Override
    public final void onRestart() {
        if (this.activity.progressView != null && this.activity.progressView.getVisibility() == View.VISIBLE) {
            this.activity.progressView.setIndicatorVisibility(View.VISIBLE);
            // A restart shows the indicator again and passes -1.0F instead of a fraction.
            this.activity.progressView.setProgress(-1.0F, View.VISIBLE, true);
            this.activity.progressView.setPausedState(false);
        }
        if (this.activity.secondaryProgressView != null && this.activity.secondaryProgressView.getVisibility() == View.VISIBLE) {
            this.activity.secondaryProgressView.setIndicatorVisibility(View.VISIBLE);
            this.activity.secondaryProgressView.setProgress(-1.0F, View.VISIBLE, true);
            this.activity.secondaryProgressView.refresh();
        }
    }

    @Override
    public final void onResume() {
        if (this.activity.progressView != null && this.activity.progressView.getVisibility() == View.VISIBLE) {
            // On resume the primary indicator is set to GONE but the secondary one to INVISIBLE,
            // so only the secondary indicator keeps its space in the layout.
            this.activity.progressView.setIndicatorVisibility(View.GONE);
            if (this.activity.controller.getState() == PlayableController.STATE_PLAYING) {
                // 0.0 is passed while the controller reports STATE_PLAYING, otherwise -1.0F.
                // Neither call is animated.
                this.activity.progressView.setProgress(0.0f, View.VISIBLE, false);
            } else {
                this.activity.progressView.setProgress(-1.0F, View.VISIBLE, false);
            }
            this.activity.progressView.setPausedState(true);
        }
        if (this.activity.secondaryProgressView != null && this.activity.secondaryProgressView.getVisibility() == View.VISIBLE) {
            this.activity.secondaryProgressView.setIndicatorVisibility(View.INVISIBLE);
            if (this.activity.controller.getState() == PlayableController.STATE_PLAYING) {
                this.activity.secondaryProgressView.setProgress(0.0f, View.VISIBLE, false);
            } else {
                this.activity.secondaryProgressView.setProgress(-1.0F, View.VISIBLE, false);
            }
            this.activity.secondaryProgressView.refresh();
        }
    }

    @Override
    public final void onPause() {
        if (this.activity.progressView != null && this.activity.progressView.getVisibility() == View.VISIBLE) {
            this.activity.progressView.setIndicatorVisibility(View.VISIBLE);
            // A pause sets the progress to 0 with GONE visibility and shows the indicator.
            this.activity.progressView.setProgress(0.0f, View.GONE, false);
            this.activity.progressView.setPausedState(false);
        }
        if (this.activity.secondaryProgressView != null && this.activity.secondaryProgressView.getVisibility() == View.VISIBLE) {
            this.activity.secondaryProgressView.setIndicatorVisibility(View.VISIBLE);
            this.activity.secondaryProgressView.setProgress(0.0f, View.GONE, false);
            this.activity.secondaryProgressView.refresh();
        }
    }

    @Override
    public final void onOrientationChange() {
        // Unlike the other handlers, this one updates the primary view even when it is not
        // visible.
        if (this.activity.progressView != null) {
            if (this.activity.controller.getState() == PlayableController.STATE_PLAYING) {
                this.activity.progressView.setProgress(0.0f, View.VISIBLE, false);
            } else {
                this.activity.progressView.setProgress(-1.0F, View.VISIBLE, false);
            }
        }
        if (this.activity.secondaryProgressView != null && this.activity.secondaryProgressView.getVisibility() == View.VISIBLE) {
            if (this.activity.controller.getState() == PlayableController.STATE_PLAYING) {
                this.activity.secondaryProgressView.setProgress(0.0f, View.VISIBLE, false);
            } else {
                this.activity.secondaryProgressView.setProgress(-1.0F, View.VISIBLE, false);
            }
            this.activity.secondaryProgressView.refresh();
        }
    }

    @Override
    public final void onFinish() {
        if (this.activity.progressView != null && this.activity.progressView.getVisibility() == View.VISIBLE) {
            this.activity.progressView.setIndicatorVisibility(View.VISIBLE);
            this.activity.progressView.setProgress(1.0f, View.GONE, true);
            this.activity.progressView.setPausedState(false);
        }
        if (this.activity.secondaryProgressView != null && this.activity.secondaryProgressView.getVisibility() == View.VISIBLE) {
            this.activity.secondaryProgressView.setIndicatorVisibility(View.VISIBLE);
            this.activity.secondaryProgressView.setProgress(1.0f, View.GONE, true);
            this.activity.secondaryProgressView.refresh();
        }
        // The completion event is sent after the view updates and is sent even when both views are
        // null or hidden.
        this.activity.controller.handleEvent(new AdActionListener.AdCompleteEvent(this.info));
    }

    @Override
    public final void onProgressUpdate(int percent) {
        // The finished flag is true only when a controller exists and reports STATE_FINISHED. It
        // is passed as the third argument to both views.
        boolean finished = this.activity.controller != null && this.activity.controller.getState() == PlayableController.STATE_FINISHED;
        if (this.activity.progressView != null && this.activity.progressView.getVisibility() == View.VISIBLE) {
            this.activity.progressView.setProgress(percent * 1.0F / 100.0F, View.VISIBLE, finished);
            this.activity.progressView.setPausedState(false);
        }
        if (this.activity.secondaryProgressView != null && this.activity.secondaryProgressView.getVisibility() == View.VISIBLE) {
            this.activity.secondaryProgressView.setProgress(percent * 1.0F / 100.0F, View.VISIBLE, finished);
            this.activity.secondaryProgressView.refresh();
        }
    }
}
