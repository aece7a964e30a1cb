package com.tapsdk.tapad;

/**
 * Carries the controller for ButtonClickHandler and adds no behaviour of its own.
 */
public final class ListenerAdapter implements ButtonClickHandler.ButtonClickHost {

  public final SplashViewController owner;

  public ListenerAdapter(SplashViewController owner) {
    this.owner = owner;
  }
}
