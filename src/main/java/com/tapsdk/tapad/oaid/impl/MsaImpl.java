/*
 * Looks up one id per request in two stages. call() hands a TaskRunnable to the cached bind pool.
 * On the bind side runOaidRequest binds the service, makes a single raw Binder transaction through
 * OaidRequest, and unbinds whatever it bound. OaidCallback then posts the result to the single
 * callback thread. Requests share nothing but the two static executors: each gets its own
 * connection and bound flag. The static helpers also serve other suppliers, as GmsImpl shows.
 */
package com.tapsdk.tapad.oaid.impl;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tapsdk.tapad.BinderServiceConnection;
import com.tapsdk.tapad.TaskRunnable;
import com.tapsdk.tapad.ThreadFactorySelector;
import com.tapsdk.tapad.oaid.IOAID;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import oaid.OaidListener;

/**
 * The MSA ID service (package com.mdid.msa). The vendor ID services follow the same bound-AIDL
 * pattern, so every bound supplier goes through call(): a bind thread binds, waits for the binder,
 * makes the one AIDL call and unbinds; a callback thread hands the answer to the getter.
 */
public final class MsaImpl implements IOAID {
    /**
     * Bind work can block while waiting for a service, so it runs on a cached pool that adds
     * threads as needed. Answers all go to one thread, so listeners are called one at a time, in
     * delivery order.
     */
    public static final ExecutorService BIND_EXECUTOR = Executors.newCachedThreadPool(new ThreadFactorySelector(4));
    public static final ExecutorService CALLBACK_EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactorySelector(5));

    public final Context context;

    public MsaImpl(Context context) {
        this.context = context;
    }

    /**
     * Daemon threads never keep the JVM alive on their own; the names identify the threads in
     * dumps.
     */
    public static Thread newBindThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "TapAd-OAID-bind");
        thread.setDaemon(true);
        return thread;
    }

    public static Thread newCallbackThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "TapAd-OAID-callback");
        thread.setDaemon(true);
        return thread;
    }

    /**
     * Any failure, including the not-found exception, counts as absent; flags 0 asks for no extra
     * package data.
     */
    public static boolean hasPackage(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** An intent for a vendor service in packageName, naming its class when cls is given. */
    public static Intent serviceIntent(String action, String packageName, String cls) {
        Intent intent = new Intent(action).setPackage(packageName);
        // setPackage already keeps the intent limited to that package when cls is null; with cls
        // the exact component is named.
        return cls != null ? intent.setClassName(packageName, cls) : intent;
    }

    @Override
    public boolean supported() {
        return hasPackage(context, "com.mdid.msa");
    }

    @Override
    public void doGet(OaidListener getter) {
        // Both package and class are named, and this app's package name travels as an extra.
        Intent intent = serviceIntent("com.bun.msa.action.bindto.service", "com.mdid.msa", "com.mdid.msa.service.MsaIdService")
                .putExtra("com.bun.msa.param.pkgname", context.getPackageName());
        // The MSA request uses transaction code 3 with no string arguments.
        call(new OaidRequest(intent, "com.bun.lib.MsaIdInterface", 3), getter);
    }

    public void call(OaidRequest request, OaidListener getter) {
        // A fresh AtomicBoolean per request keeps one request's bound state out of another. call()
        // returns at once; the answer comes later on the callback thread.
        BIND_EXECUTOR.execute(new TaskRunnable(this, request, new AtomicBoolean(), new OaidCallback(getter), 2));
    }

    /** Runs on a bind thread; any failure is answered as no id. */
    public static void runOaidRequest(MsaImpl impl, OaidRequest request, AtomicBoolean bound, OaidCallback callback) {
        BinderServiceConnection connection = new BinderServiceConnection();
        String id = null;
        try {
            // bindService returns false when the service cannot be bound; no transaction is tried
            // then, and id stays null. Storing the result first lets finally unbind exactly when a
            // binding exists.
            bound.set(impl.context.bindService(request.intent, connection, Context.BIND_AUTO_CREATE));
            if (bound.get()) {
                // takeBinder waits for the connection. A Binder failure, or a remote exception
                // rethrown by readException, ends up in the catch.
                id = request.call(connection.takeBinder());
            }
        } catch (Throwable e) {
            // answered below as no id
        } finally {
            // If bindService itself threw, the flag is still false and nothing is unbound.
            if (bound.get()) {
                impl.context.unbindService(connection);
            }
        }
        // Outside the try, so the getter is answered exactly once per request, with null after any
        // failure.
        callback.deliver(id);
    }

    /** The service to bind and its AIDL method that answers the id (string arguments, string result). */
    public static final class OaidRequest {
        public final Intent intent;
        public final String descriptor;
        public final int code;
        public final String[] args;

        public OaidRequest(Intent intent, String descriptor, int code, String... args) {
            this.intent = intent;
            this.descriptor = descriptor;
            this.code = code;
            this.args = args;
        }

        public String call(IBinder binder) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The interface token must come first, because the service side checks it against
                // its descriptor before it reads the arguments. The arguments follow in array
                // order.
                data.writeInterfaceToken(descriptor);
                for (String arg : args) {
                    data.writeString(arg);
                }
                // Flags 0 makes this a two-way call that blocks until the service replies.
                binder.transact(code, data, reply, 0);
                // readException rethrows an exception the service wrote, so a remote failure is
                // never read as an id; otherwise the first string of the reply is the result,
                // possibly null.
                reply.readException();
                return reply.readString();
            } finally {
                // Both parcels go back to the pool even when transact throws.
                reply.recycle();
                data.recycle();
            }
        }
    }

    /** Answers the getter on the callback thread: the id, or onFailed when there is none. */
    public static final class OaidCallback {
        public final OaidListener getter;

        public OaidCallback(OaidListener getter) {
            this.getter = getter;
        }

        public void deliver(String id) {
            // Even a failure is posted, so every listener call happens off the bind thread.
            CALLBACK_EXECUTOR.execute(() -> {
                // A null id and an empty id both end in onFailed.
                if (TextUtils.isEmpty(id)) {
                    getter.onFailed();
                } else {
                    getter.onOAIDGetComplete(id);
                }
            });
        }
    }
}
