/*
 * Landscape playable page: it reports controller state to a PlayerEventListener, lays a progress
 * bar across the top of root, and fades the bar out when the play time ends.
 */
package com.tapsdk.tapad.stub.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.tapsdk.tapad.AnimatedView;
import com.tapsdk.tapad.PlayableController;
import com.tapsdk.tapad.PlayerEventListener;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableProgressView;

/** The landscape page of a playable ad, with the play time on a progress bar. */
public final class Stub_Playable_Landscape_Activity extends PlayablePage {
    public PlayableProgressView progressView;
    /** A second bar; this page has one. */
    public PlayableProgressView secondaryProgressView;

    @Override
    PlayableController.PlayerListener createPlayerListener() {
        return new PlayerEventListener(this, adInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressView = new PlayableProgressView(this);
        // super.onCreate has already built root and set it as the content view, so the bar lands
        // above the web view.
        root.addView(progressView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    @Override
    void onComplete() {
        // A 300 ms fade that starts just before PlayablePage adds the end card.
        new AnimatedView(progressView).fadeOut(300L);
    }
}
