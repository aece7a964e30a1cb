/*
 * Starts the StandInServer and builds the ad, report, achievement and analytics services with it,
 * then points both the kit's HTTP layer and the ad module at the server's base URL. The login
 * service for "example-player" and the recording OpenLogService are registered before
 * TapTapKit.init. The remote config value and the media settings are in place before
 * TapAdManager.init. The fields are static so ExampleActivity and RunExample can reach the server,
 * the analytics events and the recorded logs.
 */
package example;

import android.app.Application;

import com.tapsdk.tapad.RemoteConfig;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdManager;
import com.taptap.sdk.common.services.OpenLogService;
import com.taptap.sdk.initializer.api.model.RegionType;
import com.taptap.sdk.kit.internal.TapTapKit;
import com.taptap.sdk.kit.internal.http.TapHttp;
import com.taptap.sdk.login.api.LoginService;
import com.taptap.sdk.servicemanager.ServiceManager;

import java.io.IOException;

import standin.AchievementService;
import standin.AdService;
import standin.AnalyticsService;
import standin.RecordingOpenLog;
import standin.ReportService;
import standin.StandInLogin;
import standin.StandInServer;

/** The example game: starts the stand-in server, then the kit and the ad module against it. */
public final class ExampleApplication extends Application {
    public static StandInServer server;
    public static AnalyticsService analytics;
    public static final RecordingOpenLog openLog = new RecordingOpenLog();

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            server = new StandInServer();
        } catch (IOException e) {
            // Startup stops if the server cannot start, because every later step uses its base
            // URL.
            throw new IllegalStateException(e);
        }
        // Only analytics is kept, since RunExample reads its events. The other three services are
        // constructed with the server and not referenced again.
        new AdService(server);
        new ReportService(server);
        new AchievementService(server);
        analytics = new AnalyticsService(server);

        System.setProperty(TapHttp.SERVER_PROPERTY, server.baseUrl());
        ServiceManager.registerService(LoginService.class, new StandInLogin("example-player"));
        ServiceManager.registerService(OpenLogService.class, openLog);
        TapTapKit.init(this, "example-client", RegionType.CN);

        RemoteConfig.set("compass_flush_limit", 1);
        TapAdConfig config = new TapAdConfig();
        config.mMediaId = 1000;
        config.mMediaName = "Example Game";
        config.mMediaKey = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";
        config.mBaseUrl = server.baseUrl();
        TapAdManager.init(this, config);
    }
}
