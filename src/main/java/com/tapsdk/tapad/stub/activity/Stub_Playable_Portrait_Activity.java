/*
 * Portrait playable page with no progress view; its listener ignores every state except finish.
 */
package com.tapsdk.tapad.stub.activity;

import com.tapsdk.tapad.AdActionListener;
import com.tapsdk.tapad.PlayableController;

/** The portrait page of a playable ad. */
public final class Stub_Playable_Portrait_Activity extends PlayablePage {
    @Override
    PlayableController.PlayerListener createPlayerListener() {
        return new PlayableController.PlayerListener() {
            public void onStart() {}
            public void onRestart() {}
            public void onResume() {}
            public void onPause() {}
            public void onOrientationChange() {}
            public void onProgressUpdate(int percent) {}
            public void onFinish() {
                // The finish comes back as an AdCompleteEvent; controller and adInfo are read at
                // call time, after onCreate has set them.
                controller.handleEvent(new AdActionListener.AdCompleteEvent(adInfo));
            }
        };
    }
}
