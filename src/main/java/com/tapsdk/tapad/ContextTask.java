/*
 * Callable that runs one of two OaidClient operations on the stored context, chosen by mode, so
 * either can go wherever a Callable is accepted and hand back its result.
 */
package com.tapsdk.tapad;

import android.content.Context;

import java.util.concurrent.Callable;

public final class ContextTask implements Callable {
    public final int mode;
    public final OaidClient owner;
    public final Context context;

    public ContextTask(OaidClient owner, Context context, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public Object call() throws InterruptedException {
        // Mode 0 fetches the OAID; any other mode runs runInit.
        switch (mode) {
            case 0:
                return OaidClient.fetchOaid(owner, context);
            default:
                return OaidClient.runInit(owner, context);
        }
    }
}
