/*
 * Handles the download notification's broadcasts. Each action is the app's package name plus a
 * suffix, so it stays unique to the host app, and each intent carries the download task tag. Pause
 * and delete go straight to DownloadManager. Resume opens the installer on a finished file;
 * otherwise it resumes the task, or downloads the ad afresh when DownloadManager no longer knows
 * the tag.
 */
package com.tapsdk.tapad.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.tapsdk.tapad.DownloadManager;
import com.tapsdk.tapad.InstallController;
import com.tapsdk.tapad.ReceiverCompat;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.io.File;

/**
 * Acts on the download notification's buttons: pause, resume or install, and delete (swiped away).
 * Registered at run time, because the notification's broadcasts name no receiver.
 */
public final class ApkNotificationReceiver extends BroadcastReceiver {
    public static String buildAction(Context context, String suffix) {
        // E.g. package com.example.game and suffix tapad_download_pause give
        // com.example.game.tapad_download_pause.
        return context.getPackageName() + "." + suffix;
    }

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(buildAction(context, "tapad_download_pause"));
        filter.addAction(buildAction(context, "tapad_download_resume"));
        filter.addAction(buildAction(context, "notificaton_delete"));
        // From API 33 registration goes through ReceiverCompat.Api33Impl, since that level added
        // the registerReceiver form that takes an exported flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ReceiverCompat.Api33Impl.registerReceiver(context, new ApkNotificationReceiver(), filter);
        } else {
            context.registerReceiver(new ApkNotificationReceiver(), filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String tag = intent.getStringExtra("download_task_tag");
        // Actions are rebuilt and compared per broadcast; one that matches none of the three is
        // ignored.
        DownloadManager manager = DownloadManager.get(context);
        if (buildAction(context, "tapad_download_pause").equals(action)) {
            manager.pause(tag);
        } else if (buildAction(context, "notificaton_delete").equals(action)) {
            manager.cancel(tag);
        } else if (buildAction(context, "tapad_download_resume").equals(action)) {
            AdInfo adInfo = intent.getParcelableExtra("ad");
            String filePath = intent.getStringExtra("filePath");
            // success equal to 0 together with a file path opens the installer on that file; a
            // missing extra reads as -1 and falls to the resume branch.
            if (intent.getIntExtra("success", -1) == 0 && filePath != null) {
                new InstallController(context, new File(filePath), adInfo, adInfo.adType).startInstallActivity();
            } else if (!manager.resume(tag) && adInfo != null) {
                // The download is no longer known, e.g. after a restart: it starts again.
                DownloadManager.downloadApp(context, adInfo, adInfo.adType);
            }
        }
    }
}
