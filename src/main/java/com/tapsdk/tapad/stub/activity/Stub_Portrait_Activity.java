package com.tapsdk.tapad.stub.activity;

/** The portrait page of an interstitial ad. */
public final class Stub_Portrait_Activity extends InterstitialPage {
}
