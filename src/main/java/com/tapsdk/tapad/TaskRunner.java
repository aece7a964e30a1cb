/*
 * Runs one fixed startup or flush routine chosen by kind. 0 initialises AdDatabases, 1 starts and
 * 2 flushes BillingLib2PlusTracker, 3 flushes BillingLib2MinusTracker, and 4 or any other value
 * starts BillingLib2MinusTracker.
 */
package com.tapsdk.tapad;

import com.taptap.sdk.db.biz.iap.lib2minus.BillingLib2MinusTracker;
import com.taptap.sdk.db.biz.iap.lib2plus.BillingLib2PlusTracker;

public final class TaskRunner implements Runnable {
    public final int kind;

    public TaskRunner(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AdDatabases.initialize();
                return;
            case 1:
                BillingLib2PlusTracker.startTracking();
                return;
            case 2:
                BillingLib2PlusTracker.flushTracking();
                return;
            case 3:
                BillingLib2MinusTracker.flushTracking();
                return;
            default:
                BillingLib2MinusTracker.startTracking();
        }
    }
}
