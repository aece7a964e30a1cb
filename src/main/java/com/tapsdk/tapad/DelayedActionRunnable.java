package com.tapsdk.tapad;

public final class DelayedActionRunnable implements Runnable {

    public final int kind;

    public final SplashViewController owner;

    public DelayedActionRunnable(SplashViewController animationController, int kind) {
        this.kind = kind;
        this.owner = animationController;
    }

    @Override
    public final void run() {
        // Kind 0 runs the primary action. Every other value runs the secondary action.
        switch (this.kind) {
            case 0:
                SplashViewController.runPrimaryAction(this.owner);
                return;
            default:
                SplashViewController.runSecondaryAction(this.owner);
                return;
        }
    }
}
