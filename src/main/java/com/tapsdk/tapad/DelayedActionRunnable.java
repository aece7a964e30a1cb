/*
 * Wraps a deferred call on a splash view controller so it can be posted as a Runnable. The kind
 * fixed at construction picks between the controller's two static callbacks.
 */
package com.tapsdk.tapad;

public final class DelayedActionRunnable implements Runnable {

    public final int kind;

    public final SplashViewController owner;

    public DelayedActionRunnable(SplashViewController owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Kind 0 counts a second down. Every other value ends the splash.
        switch (this.kind) {
            case 0:
                SplashViewController.countDown(this.owner);
                return;
            default:
                SplashViewController.timeUp(this.owner);
                return;
        }
    }
}
