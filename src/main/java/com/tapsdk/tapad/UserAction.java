/*
 * An immutable record of one reported player action, with every field set once in the constructor
 * and read directly.
 */
package com.tapsdk.tapad;

/** One thing a player did that a game reports: its type, when (ms since the epoch), an amount and whether it was a win. */
public final class UserAction {
    public final int actionType;
    public final long actionTime;
    public final long amount;
    public final boolean winStatus;

    public UserAction(int actionType, long actionTime, long amount, boolean winStatus) {
        this.actionType = actionType;
        this.actionTime = actionTime;
        this.amount = amount;
        this.winStatus = winStatus;
    }
}
