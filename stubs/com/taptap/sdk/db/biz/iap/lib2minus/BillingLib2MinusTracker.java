// Stand-in for the billing purchase tracker (Play Billing Library before 2); plain stand-in that tracks nothing paid.
package com.taptap.sdk.db.biz.iap.lib2minus;

public final class BillingLib2MinusTracker {
    public static void startTracking() {
    }

    public static void flushTracking() {
    }
}
