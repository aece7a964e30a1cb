/*
 * Wraps a SplashViewController as a ButtonClickHost, so the splash image's click listener can be
 * built with it.
 */
package com.tapsdk.tapad;

/**
 * Carries the controller for ButtonClickHandler and adds no behaviour of its own.
 */
public final class SplashClickHost implements ButtonClickHandler.ButtonClickHost {

  public final SplashViewController owner;

  public SplashClickHost(SplashViewController owner) {
    this.owner = owner;
  }
}
