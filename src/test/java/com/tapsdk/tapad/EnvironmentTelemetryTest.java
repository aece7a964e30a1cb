/*
 * Robolectric tests that the ad module reads the device's network and location and reports the
 * app's environment to the analytics server. setUp grants network-state permission and makes the
 * active network Wi-Fi, so every test starts from that state, and useTransport switches the
 * transport later. NetworkTypeUtil and LocationRequestTask are called directly. The lifecycle test
 * instead starts the module through StandIn, drives an activity's lifecycle and the registered
 * network callbacks, then uses awaitSegmentation to poll StandIn.analytics for the events the
 * module sent.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentTelemetryTest {
    private Application app;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without ACCESS_NETWORK_STATE getNetworkType answers "0", as the last step of
        // networkTypeIsWifiOrTheCellularGeneration shows, so granting it here is what lets each
        // test see the Wi-Fi transport.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        useTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * Gives the currently active network a fresh capability set holding only this transport, so
     * the code under test sees that transport alone; a later call replaces the earlier set rather
     * than adding to it.
     */
    private void useTransport(int transport) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /**
     * Returns the segmentation of the first event under key whose param equals value, or null
     * after 300 rounds. Matching on the value lets earlier events under the same key, such as
     * those of other pages or states, be skipped.
     */
    private static JSONObject awaitSegmentation(String key, String param, String value) throws Exception {
        for (int i = 0; i < 300; i++) {
            // Draining the main looper each round runs lifecycle and callback work that the module
            // posted there.
            shadowOf(Looper.getMainLooper()).idle();
            for (JSONObject event : StandIn.analytics.events(key)) {
                JSONObject segmentation = event.getJSONObject("segmentation");
                if (value.equals(segmentation.optString(param))) return segmentation;
            }
            // The client's periodic flush, which sends what a busy send left queued.
            new FlushTask(CompassSdk.getInstance().trackingStore).run();
            // The 10 ms pause gives the sending thread time to deliver, so the whole wait is about
            // three seconds plus the work done.
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void networkTypeIsWifiOrTheCellularGeneration() {
        // With the Wi-Fi transport from setUp the result is "2".
        assertEquals("2", NetworkTypeUtil.getNetworkType(app));

        useTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        // On LTE the result is "3" while READ_PHONE_STATE is missing and "6" once it is granted,
        // so the permission decides whether the data network type is read.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("3", NetworkTypeUtil.getNetworkType(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("6", NetworkTypeUtil.getNetworkType(app));

        // Losing network-state permission gives "0" even though the cellular transport and LTE
        // type are still set.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        assertEquals("0", NetworkTypeUtil.getNetworkType(app));
    }

    @Test
    public void locationComesFromAnEnabledProviderTheAppMayUse() {
        // Holds whichever outcome arrived last, a Location or an Exception, so one reference
        // serves both callbacks; each assertion casts to the type it expects.
        AtomicReference<Object> answer = new AtomicReference<>();
        LocationResultCallback callback = new LocationResultCallback() {
            @Override
            public void onLocation(Location location) {
                answer.set(location);
            }

            @Override
            public void onFailure(Exception e) {
                answer.set(e);
            }
        };
        new LocationRequestTask(app, callback).run();
        // With no location permission and no enabled provider, run reports the failure
        // synchronously, which is why no looper idling comes before this check.
        assertEquals("no valid provider", ((Exception) answer.get()).getMessage());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Fine-location permission plus an enabled GPS provider makes a provider usable, so this
        // run registers for updates instead of failing.
        new LocationRequestTask(app, callback).run();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        shadowOf(manager).simulateLocation(fix);
        // The simulated fix reaches the callback only after the main looper runs, and the latitude
        // then comes back unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.2, ((Location) answer.get()).getLatitude(), 1e-9);
    }

    /** Its own page, so that events of other tests' pages are not taken for this one's. */
    public static final class TelemetryActivity extends Activity {
    }

    @Test
    public void lifecycleAndNetworkEventsReachTheAnalyticsServer() throws Exception {
        // Clearing the tracker singleton makes the module build a fresh tracker, so this activity
        // is reported with launch_type "first".
        LifecycleEnvTracker.instance = null;
        StandIn.startAdModule(app);

        // setup takes the activity through create, start and resume, which yields both the
        // foreground event and the "resumed" lifecycle event.
        ActivityController<TelemetryActivity> controller = Robolectric.buildActivity(TelemetryActivity.class).setup();
        Activity activity = controller.get();
        JSONObject foreground = awaitSegmentation("55a6e66f", "last_activity", activity.getClass().getName());
        assertNotNull(foreground);
        assertEquals("first", foreground.getString("launch_type"));
        assertEquals("2", foreground.getString("network_type"));
        assertNotNull(awaitSegmentation("f745a67f", "lifecycle_state", "resumed"));

        useTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        // Telling each registered callback that the active network is available makes the tracker
        // read the type again. It reports the change from "wifi" to "5g" for NR, rated
        // "excellent".
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        JSONObject change = awaitSegmentation("fc3b8111", "to_network", "5g");
        assertNotNull(change);
        assertEquals("wifi", change.getString("from_network"));
        assertEquals("excellent", change.getString("network_quality"));

        // A rotation is no background; the user's later leaving is reported as the user's own.
        controller.recreate();
        // Only after the recreate does the activity pause and stop, so the background event below
        // has to come from this leaving.
        controller.pause().stop();
        // Advancing the clock by 700 ms lets delayed work posted on stop run before polling for
        // the background event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        JSONObject background = awaitSegmentation("757da107", "last_activity", activity.getClass().getName());
        assertNotNull(background);
        assertEquals("user_action", background.getString("background_reason"));
    }
}
