/*
 * Obtains the OAID identifier through an MSA OAID SDK that is looked up at runtime by reflection.
 * initSdk, reached through runInit, finds the helper class and one of three listener/supplier
 * package layouts. It records whether the SDK is available in static fields and optionally calls
 * InitEntry and InitCert, passing InitCert the "<package>.cert.pem" asset. requestOaid, reached
 * through fetchOaid, calls InitSdk with a dynamic proxy as the listener. That proxy's callback
 * writes the identifier into a buffer and releases a latch that requestOaid waits on. Results
 * carry codes: 0 for success, 1001 or 1002 for init failures, and 2001 to 2005 for fetch failures.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.tapsdk.tapad.log.TapADLogger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class OaidClient {

    /**
     * A fixed pool of two threads; extra tasks wait in the pool's unbounded queue.
     */
    public static final ExecutorService EXECUTOR = Executors
            .newFixedThreadPool(2, new ThreadFactorySelector(1));

    /**
     * Three states shared by all instances: null means not yet probed, true means the classes
     * resolved, false means the lookup failed.
     */
    public static volatile Boolean sdkAvailable = null;

    /**
     * Ensures each lookup-failure message it guards is logged once per process.
     */
    public static volatile boolean errorLogged = false;

    public Class<?> helperClass;

    public Class<?> library;

    public Class<?> listener;

    public Class<?> supplier;

    /**
     * Stays null when the SDK has no InitCert(Context, String), and then the certificate step is
     * skipped.
     */
    public Method initCertMethod = null;

    public boolean certInitialized = false;

    /**
     * Set to true on every return path of initSdk.
     */
    public boolean finished = false;

    public static Pair<OaidResult, String> fetchOaid(OaidClient client, Context context) throws InterruptedException {
        // Waits at most 9000 ms for the SDK callback.
        return client.requestOaid(context, 9000L);
    }

    public static OaidResult runInit(OaidClient client, Context context) {
        return client.initSdk(context);
    }

    /**
     * Only the code reaches the result; the message argument is not stored.
     */
    public static OaidResult errorResult(int code, String msg) {
        OaidResult.Builder builder = new OaidResult.Builder();
        builder.code = code;
        return new OaidResult(builder);
    }

    /**
     * Reads an asset named after the package, for example "com.example.app.cert.pem", and appends
     * '\n' to each line. Any failure returns "", which initSdk treats as a missing certificate.
     */
    public static String loadCertPem(Context context) {
        BufferedReader in = null;
        InputStream inputStream = null;

        try {
            String pemFileName = context.getPackageName() + ".cert.pem";
            inputStream = context.getAssets().open(pemFileName);
            in = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (Exception e) {
            TapADLogger.e("loadPemFromAssetFile failed: " + e.getMessage());
            return "";
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                TapADLogger.e("Failed to close resources: ", e);
            }
        }
    }

    private OaidResult initSdk(Context context) {
        boolean sdkLoaded;
        Boolean isAvailable = sdkAvailable;

        // When the static flag is already set, the class lookup is skipped. This instance's class
        // fields and initCertMethod are then left as they are, so the certificate step is skipped
        // when initCertMethod is still null.
        if (null != isAvailable) {
            if (!sdkAvailable && !errorLogged) {
                errorLogged = true;
            }
            sdkLoaded = sdkAvailable;
        } else {
            Class<?> helper = null;
            try {
                // Throwable is caught so that both ClassNotFoundException and linkage errors mark
                // the SDK unavailable.
                helper = helperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            } catch (Throwable ex) {
                sdkAvailable = false;
                if (!errorLogged) {
                    TapADLogger.e("OAID Lack of Core Method");
                    errorLogged = true;
                }
            }
            if (null != helper) {
                try {
                    initCertMethod = helper.getMethod("InitCert", Context.class, String.class);
                } catch (NoSuchMethodException ignored) {
                    // InitCert is optional
                }

                sdkLoaded = true;
                // Try the listener and supplier classes of the different SDK package layouts
                try {
                    // Layouts are tried in order; only the second and third also load JLibrary, so
                    // with the first layout InitEntry is never called.
                    listener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
                    supplier = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
                } catch (Exception firstLayoutError) {
                    try {
                        listener = Class.forName("com.bun.supplier.IIdentifierListener");
                        supplier = Class.forName("com.bun.supplier.IdSupplier");
                        library = Class.forName("com.bun.miitmdid.core.JLibrary");
                    } catch (Exception secondLayoutError) {
                        try {
                            listener = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                            supplier = Class.forName("com.bun.miitmdid.supplier.IdSupplier");
                            library = Class.forName("com.bun.miitmdid.core.JLibrary");
                        } catch (Exception thirdLayoutError) {
                            // No layout resolved; the check below fails.
                        }
                    }
                }
                // sdkAvailable ends true only if helper, listener and supplier are all set and any
                // InitEntry call did not throw.
                boolean entryFailed = false;
                if (null != library) {
                    try {
                        // A failure here makes the SDK unavailable even when all classes resolved.
                        // The earlier "not imported" message is suppressed because the JLibrary
                        // error has already been logged.
                        library.getDeclaredMethod("InitEntry", Context.class).invoke(null, context);
                    } catch (Throwable entryError) {
                        TapADLogger.e("ExpOAIDClientjLibrary \u5f02\u5e38\uff0c\u5f53\u524d\u7248\u672c\u6682\u65f6\u4e0d\u652f\u6301\u83b7\u53d6 OAID");
                        entryFailed = true;
                    }
                }
                // Example: the helper resolves, the first layout fails, the second succeeds, but
                // InitEntry throws. In that case sdkAvailable becomes false and the method returns
                // code 1001.
                if (!entryFailed && null != helperClass && null != listener && null != supplier) {
                    sdkAvailable = true;
                } else {
                    if (!entryFailed && !errorLogged) {
                        TapADLogger.e("ExpOAIDClient The MSA OAID SDK is Not imported into the project / UnSupported MSA OAID SDK version");
                        errorLogged = true;
                    }
                    sdkAvailable = false;
                    sdkLoaded = false;
                }
            } else {
                sdkLoaded = false;
            }
        }


        if (!sdkLoaded) {
            finished = true;
            String errReason = "The MSA OAID SDK is Not imported into the project / UnSupported MSA OAID SDK version";
            TapADLogger.e("ExpOAIDClient " + errReason);
            return errorResult(1001, errReason);
        }

        boolean initSuccess = true;
        String errReason = null;

        if (null != initCertMethod) {
            try {
                String certPemContent = loadCertPem(context);
                if (!TextUtils.isEmpty(certPemContent)) {
                    Object result = initCertMethod.invoke(null, context, certPemContent);
                    // A null return from InitCert counts as success; otherwise the Boolean it
                    // returns decides.
                    initSuccess = null == result ? true : (Boolean) result;
                    if (!initSuccess) {
                        errReason = "ExpOAIDClient Failed to initialize the certificate, Pls check whether certificate information is corrected";
                        TapADLogger.e(errReason);
                    }
                } else {
                    initSuccess = false;
                    errReason = "ExpOAIDClient The certificate configuration is abnormal; Pls check certificate file name is ${packageName}.cert.pem and file is placed in the src/main/assets";
                    TapADLogger.e(errReason);
                }
            } catch (Throwable e) {
                initSuccess = false;
                errReason = "ExpOAIDClient certificate configuration failed:unknown error";
                TapADLogger.e(errReason);
            }
        }

        if (!initSuccess) {
            finished = true;
            // The specific reason logged above is replaced by one generic message for code 1002.
            errReason = "The certificate configuration is abnormal; Pls check certificate file name is ${packageName}.cert.pem and file is placed in the src/main/assets";
            return errorResult(1002, errReason);
        }

        certInitialized = true;
        finished = true;
        // Returns the instance's shared success result with code 0.
        return successResult;

    }


    public final ThreadPools.TaskRegistry sharedState = new ThreadPools.TaskRegistry();


    /**
     * Built once per instance; success() sets code 0.
     */
    public final OaidResult successResult = new OaidResult.Builder().success().chain().build();

    /**
     * Extracts the OAID from the two callback shapes the SDK uses. "OnSupport" carries a support
     * flag in args[0] and the supplier in args[1], and a false flag yields "". "onSupport" carries
     * the supplier in args[0]. Any other method name, or empty arguments, yields "". Otherwise
     * getOAID is invoked on the supplier.
     */
    public final String readOaid(Method method, Object[] args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final String methodName = method.getName();
        Method getOaidMethod;
        Object idSupplier;

        if ("OnSupport".equals(methodName)) {
            if (null == args || args.length <= 0 || !(Boolean) args[0]) {
                return "";
            }
            getOaidMethod = supplier.getDeclaredMethod("getOAID");
            idSupplier = args[1];
        } else {
            if (!"onSupport".equals(methodName) || null == args || args.length <= 0) {
                return "";
            }
            getOaidMethod = supplier.getDeclaredMethod("getOAID");
            idSupplier = args[0];
        }
        return (String) getOaidMethod.invoke(idSupplier);
    }

    public final Callable<OaidResult> createInitTask(Context context) {
        return new ContextTask(this, context, 1);
    }

    /**
     * Daemon, so a pending SDK call never keeps the process alive.
     */
    public static Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "TapAd-OAID");
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }

    public final InvocationHandler createHandler(CountDownLatch latch, StringBuilder buffer, OaidResult.Builder builder) {
        // Every method invoked on the proxy, whatever its name, goes to handleCallback, which
        // always returns null.
        return (proxy, method, args) -> handleCallback(buffer, builder, latch, proxy, method, args);
    }

    public final Callable createFetchTask(Context context) {
        return new ContextTask(this, context, 0);
    }

    private Pair<OaidResult, String> requestOaid(final Context context, long timeout) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        final StringBuilder buffer = new StringBuilder();
        final OaidResult.Builder builder = new OaidResult.Builder();

        InvocationHandler handler = createHandler(latch, buffer, builder);

        try {
            // The last parameter type is the listener interface resolved by initSdk, so initSdk
            // must have set these fields on this instance. Otherwise the reflection throws and the
            // result is code 2002.
            Method method = helperClass.getDeclaredMethod("InitSdk", Context.class, boolean.class, listener);
            // The proxy is created with the app's class loader so that it implements the SDK's own
            // listener interface.
            Object listener = Proxy.newProxyInstance(context.getClassLoader(), new Class[]{OaidClient.this.listener}, handler);
            Object invokeResult = method.invoke(null, context, true, listener);

            if (null == invokeResult) {
                TapADLogger.e("ExpOAIDClient \u83b7\u53d6 OAID \u63a5\u53e3\u8fd4\u56de\u503c\u51fa\u9519:\u65e0\u8fd4\u56de\u503c");
                builder.code = 2002;
                return new Pair<>(new OaidResult(builder), "");
            }

            int resultCode = (int) invokeResult;
            // Only these two return codes lead to waiting for the callback. Any other code yields
            // 2001 with an empty OAID.
            if (1008614 != resultCode && 1008610 != resultCode) {
                //异常返回值处理
                TapADLogger.e("ExpOAIDClient \u83b7\u53d6 OAID \u63a5\u53e3\u8fd4\u56de\u503c\u51fa\u9519:\u9519\u8bef\u7684\u8fd4\u56de\u503c:" + resultCode);
                latch.countDown();
                builder.code = 2001;
                return new Pair<>(new OaidResult(builder), "");
            }

        } catch (Throwable ex) {
            TapADLogger.e("ExpOAIDClient \u83b7\u53d6 OAID \u63a5\u53e3\u53cd\u5c04\u65b9\u6cd5\u62a5\u9519:" + ex);
            latch.countDown();
            builder.code = 2002;
            return new Pair<>(new OaidResult(builder), "");
        }

        // Blocks for up to the timeout; the callback may arrive on another thread and fill buffer
        // and builder.
        boolean success = latch.await(timeout, TimeUnit.MILLISECONDS);

        // A released latch with a non-empty buffer keeps the callback's code, normally 0. A
        // released latch with an empty buffer keeps the callback's code, for example 2005 or 2003.
        // A timeout sets 2003, and the returned OAID is then whatever the buffer holds.
        if (success && buffer.length() > 0) {
            if (builder.code == 0) {
                builder.code = 0;
            }
        } else {
            if (!success) {
                builder.code = 2003;
            }
        }

        return new Pair<>(new OaidResult(builder), buffer.toString());
    }

    // Handles the identifier callback of the SDK listener proxy
    private Object handleCallback(StringBuilder buffer, OaidResult.Builder builder, CountDownLatch latch,
            Object proxy, Method method, Object[] args) {
        method.getName();
        try {
            String oaid = readOaid(method, args);

            // 使用工具类校验OAID
            if (OaidValidator.isValid(oaid == null ? "" : oaid.trim())) {
                buffer.append(OaidValidator.normalize(oaid));
                builder.code = 0;
            } else if (!TextUtils.isEmpty(oaid)) {
                // An invalid non-empty OAID gives 2005, while an empty one leaves the code
                // unchanged.
                builder.code = 2005;
            }

            // An empty or null OAID does not release the latch, so requestOaid keeps waiting and
            // reports 2003 after the 9000 ms timeout.
            if (null != oaid && oaid.length() > 0) {
                latch.countDown();
            }
        } catch (Throwable ex) {
            TapADLogger.e("ExpOAIDClient Callback handler error: " + ex.getMessage());
            // An error releases the waiter at once with 2003 instead of letting it run to the
            // timeout.
            builder.code = 2003;
            latch.countDown();
        }

        return null;
    }

    public interface OnOaidCallback {
        void onOaid(OaidResult result, String oaid);
    }

    public interface OnResultCallback {
        void onResult(OaidResult result);
    }

}
