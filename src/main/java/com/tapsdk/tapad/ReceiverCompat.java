/*
 * Registers receivers with the not-exported flag. Call Api33Impl only on API 33 or later, where
 * Context.RECEIVER_NOT_EXPORTED exists.
 */
package com.tapsdk.tapad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/** Receiver registration from API 33, which must say whether other apps may send to it. */
public final class ReceiverCompat {
    private ReceiverCompat() {}

    public static final class Api33Impl {
        private Api33Impl() {}

        /** Not exported: only this app and the system reach the receiver. */
        public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
    }
}
