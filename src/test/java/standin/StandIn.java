/*
 * Holds the shared server and its ad, analytics and report services in static fields. They are
 * created on the first call and kept for the whole run, so tests read them directly.
 */
package standin;

import android.content.Context;

import com.tapsdk.tapad.RemoteConfig;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdManager;

import java.io.IOException;

/** The stand-in server of the test run, started once, and the ad module started against it. */
public final class StandIn {
    public static StandInServer server;
    public static AdService ads;
    public static AnalyticsService analytics;
    public static ReportService reports;

    private StandIn() {}

    public static synchronized StandInServer server() {
        // Created lazily under the class lock; if the server fails to start, the IOException
        // becomes an IllegalStateException.
        if (server == null) {
            try {
                server = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            ads = new AdService(server);
            analytics = new AnalyticsService(server);
            reports = new ReportService(server);
        }
        return server;
    }

    /** Starts the ad module as a game does, pointed at the stand-in server; events are sent one by one. */
    public static synchronized TapAdConfig startAdModule(Context context) {
        server();
        RemoteConfig.set("compass_flush_limit", 1);
        TapAdConfig config = new TapAdConfig();
        config.mMediaId = 1000;
        config.mMediaKey = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";
        config.mBaseUrl = server.baseUrl();
        // Runs on every call with the same config, since each test calls this during setup.
        TapAdManager.init(context, config);
        // Returns the config the manager holds after init, not the local object.
        return TapAdManager.getConfig();
    }
}
