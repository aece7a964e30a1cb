package com.tapsdk.tapad;

/** The listener of a reward load with a report handler. */
public interface RewardVideoLoadListener extends TapAdNative.RewardVideoAdListener {
}
