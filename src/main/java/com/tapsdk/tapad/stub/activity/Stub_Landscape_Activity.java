package com.tapsdk.tapad.stub.activity;

/** The landscape page of an interstitial ad. */
public final class Stub_Landscape_Activity extends InterstitialPage {
}
