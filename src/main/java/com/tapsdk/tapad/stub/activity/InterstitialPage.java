/*
 * Builds an interstitial from its launch intent. The ad, its AdType name and the callback looked
 * up by c_id feed an InterstitialAdHandler, and the InterstitialAdView draws with that handler.
 * The handler stays on the event bus for the page's lifetime, and the view follows resume and
 * pause. Destroy reports the close and drops the callback from the registry.
 */
package com.tapsdk.tapad.stub.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tapsdk.tapad.AdCallbackRegistry;
import com.tapsdk.tapad.AdEventBus;
import com.tapsdk.tapad.AdType;
import com.tapsdk.tapad.InterstitialAdHandler;
import com.tapsdk.tapad.InterstitialAdView;
import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * The page of an interstitial ad, in the orientation its subclass is declared with: the ad of the
 * "data" extra, reported to the callback registered under "c_id".
 */
public abstract class InterstitialPage extends Activity {
    public InterstitialAdHandler handler;
    public InterstitialAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        AdInfo adInfo = intent.getParcelableExtra("data");
        // AdType.valueOf throws when adType is missing or is not a constant name; c_id falls back
        // to 0 when absent.
        handler = new InterstitialAdHandler(this, adInfo, AdType.valueOf(intent.getStringExtra("adType")),
                AdCallbackRegistry.callbacks.get(intent.getIntExtra("c_id", 0)));
        adView = new InterstitialAdView(this, adInfo, handler);
        setContentView(adView);
        // Registered before the show is reported and playback starts; onDestroy undoes it first.
        AdEventBus.DEFAULT.register(handler);
        handler.onAdShow(adView);
        adView.play();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors onCreate: bus events stop first, then the view is destroyed, then the
        // close is reported with reason "back", whatever ended the page.
        AdEventBus.DEFAULT.unregister(handler);
        adView.destroy();
        handler.onAdClose("back");
        // This is the only place the entry is removed, so the callback stays in the registry for
        // the page's whole life.
        AdCallbackRegistry.callbacks.remove(getIntent().getIntExtra("c_id", 0));
        super.onDestroy();
    }
}
