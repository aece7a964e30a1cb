// Stand-in for the billing purchase tracker (Play Billing Library 2 and later); plain stand-in that tracks nothing paid.
package com.taptap.sdk.db.biz.iap.lib2plus;

public final class BillingLib2PlusTracker {
    public static void startTracking() {
    }

    public static void flushTracking() {
    }
}
