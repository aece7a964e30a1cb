/*
 * Tests how the SDK gets advertising ids. OaidManager picks an OAID supplier from the manufacturer
 * and from what is installed, the MSA library is called through OaidClient's init and fetch tasks,
 * and the GAID comes from a bound service. setUp clears the cached supplier, the GAID and the MSA
 * availability flag, so each test chooses afresh. It also makes bindService call
 * onServiceConnected directly, so the services offered by offerService answer on the calling
 * thread. Answer turns the listener's callback into one blocking result.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Pair;

import com.bun.miitmdid.core.MdidSdkHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import oaid.OaidListener;
import oaid.OaidManager;
import oaid.OaidSupplierCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import standin.VendorIdProvider;
import standin.VendorIdService;

import vendor.MultiVendorSupplier;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        OaidSupplierCache.supplier = null;
        DeviceInfo.gaid = null;
        OaidClient.sdkAvailable = null;
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
    }

    @Test
    public void vivoDeviceAnswersFromItsIdProvider() throws Exception {
        // The manufacturer, the system property and the content provider at that authority
        // together lead the chain to the provider, whose oaid becomes the answer.
        ShadowBuild.setManufacturer("vivo");
        ShadowSystemProperties.override("persist.sys.identifierid.supported", "1");
        Robolectric.setupContentProvider(VendorIdProvider.class, "com.vivo.vms.IdProvider").oaid = "vivo-oaid-1";

        Answer answer = new Answer();
        OaidManager.requestOaid(app, answer);

        assertEquals("vivo-oaid-1", answer.await());
        assertEquals(11, ((MultiVendorSupplier) OaidSupplierCache.supplier).kind);
    }

    @Test
    public void unknownMakerFallsBackToTheMsaServiceThenToFailure() throws Exception {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setBrand("Acme");
        // With an unknown maker, the installed package and the offered MSA service are what the
        // chain reaches.
        installPackage("com.mdid.msa");
        offerService("com.bun.lib.MsaIdInterface", "msa-oaid-1");

        Answer answer = new Answer();
        OaidManager.requestOaid(app, answer);
        assertEquals("msa-oaid-1", answer.await());
        assertEquals(8, ((MultiVendorSupplier) OaidSupplierCache.supplier).kind);

        // Without the MSA service nor Play Services, the chain ends in the failing supplier.
        OaidSupplierCache.supplier = null;
        // The offered service stays registered, but without the package the MSA step is not taken.
        shadowOf(app.getPackageManager()).deletePackage("com.mdid.msa");
        Answer failed = new Answer();
        OaidManager.requestOaid(app, failed);
        assertEquals("failed", failed.await());
    }

    @Test
    public void msaLibraryInitsThenGivesTheOaid() throws Exception {
        OaidClient client = new OaidClient();
        // Init runs to completion before fetch is submitted, and both run on OaidClient.EXECUTOR.
        // A successful init sets sdkAvailable, and fetch then returns code 0 with the library's
        // device OAID.
        OaidResult init = OaidClient.EXECUTOR.submit(client.createInitTask(app)).get();
        @SuppressWarnings("unchecked")
        Pair<OaidResult, String> fetched = (Pair<OaidResult, String>) OaidClient.EXECUTOR.submit(client.createFetchTask(app)).get();

        assertEquals(0, init.code);
        assertEquals(Boolean.TRUE, OaidClient.sdkAvailable);
        assertEquals(0, fetched.first.code);
        assertEquals(MdidSdkHelper.deviceOaid, fetched.second);
    }

    @Test
    public void withoutTheMsaLibraryInitFailsWith1001() throws Exception {
        // The client is loaded through NoMsaLoader, so it is a different class from the test's
        // OaidClient and has to be called by reflection. OaidResult still comes from the parent
        // loader, so the cast works.
        Class<?> clientClass = new NoMsaLoader(getClass().getClassLoader()).loadClass(OaidClient.class.getName());
        Object client = clientClass.getConstructor().newInstance();
        Callable<?> init = (Callable<?>) clientClass.getMethod("createInitTask", Context.class).invoke(client, app);

        assertEquals(1001, ((OaidResult) init.call()).code);
    }

    @Test
    public void gaidIsReadFromPlayServicesAndKept() throws Exception {
        offerService("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService", "gaid-1");
        GaidSource source = new GaidSource();

        source.fetchOaid(app);
        // fetchOaid returns before the service answers, so DeviceInfo.gaid is polled for up to
        // about 5 s before getOaid is checked.
        for (int i = 0; i < 500 && DeviceInfo.gaid == null; i++) {
            Thread.sleep(10);
        }

        assertEquals("gaid-1", source.getOaid());
    }

    private void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void offerService(String descriptor, String id) {
        // Every bindService gets this service, whatever intent it uses; the component name is only
        // a label.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("device", "IdService"), new VendorIdService(descriptor, id));
    }

    /** Records the one answer of an OAID request: the id, or "failed". */
    private static final class Answer implements OaidListener {
        /**
         * The latch counts down once, on success or on failure. result is volatile because the
         * callback may run on another thread than await.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        private volatile String result;

        @Override
        public void onOAIDGetComplete(String oaid) {
            result = oaid;
            done.countDown();
        }

        @Override
        public void onFailed() {
            result = "failed";
            done.countDown();
        }

        String await() throws InterruptedException {
            // Fails the test if no answer arrives within 5 s.
            assertTrue(done.await(5, TimeUnit.SECONDS));
            return result;
        }
    }

    /** Loads OaidClient and ContextTask afresh where the MSA library is not on the class path. */
    private static final class NoMsaLoader extends ClassLoader {
        NoMsaLoader(ClassLoader parent) {
            super(parent);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            // Every com.bun class is reported missing, so code that links against the MSA library
            // fails as if the library were absent.
            if (name.startsWith("com.bun.")) {
                throw new ClassNotFoundException(name);
            }
            // Only OaidClient, its nested classes (their names share its prefix) and ContextTask
            // are defined again here. Everything else comes from the parent, so types shared with
            // the test, such as OaidResult and Context, stay identical.
            if (!name.startsWith(OaidClient.class.getName()) && !name.equals(ContextTask.class.getName())) {
                return super.loadClass(name, resolve);
            }
            // Holding the class-loading lock and checking findLoadedClass first stop the same
            // class from being defined twice, which defineClass would reject with a LinkageError.
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) {
                    return loaded;
                }
                // The bytes come from the parent's class file resource, so the new class is the
                // same code but resolves its references through this loader.
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    in.transferTo(bytes);
                    return defineClass(name, bytes.toByteArray(), 0, bytes.size());
                } catch (java.io.IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        }
    }
}
