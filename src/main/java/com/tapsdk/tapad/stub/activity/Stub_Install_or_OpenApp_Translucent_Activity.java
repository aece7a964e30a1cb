/*
 * Decides everything in onCreate, then finishes at once. If the downloaded app's package is
 * installed and has a launch intent, the app is opened. Otherwise the install is recorded with
 * InstallTracker, and the APK is shared through ApkFileProvider and handed to the system
 * installer. newIntent builds the launch intent with the three extras that onCreate reads.
 */
package com.tapsdk.tapad.stub.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tapsdk.tapad.AdType;
import com.tapsdk.tapad.DownloadInfo2;
import com.tapsdk.tapad.InstallTracker;
import com.tapsdk.tapad.PackageInstallChecker;
import com.tapsdk.tapad.internal.ApkFileProvider;
import com.tapsdk.tapad.log.TapADLogger;

import java.io.File;

/**
 * An invisible step between a downloaded ad app and the system: opens the app when it is already
 * installed, else records the install as pending and hands the APK to the system installer.
 */
public final class Stub_Install_or_OpenApp_Translucent_Activity extends Activity {
    /**
     * The file travels as an absolute path string; download info and ad type are read back with
     * getSerializableExtra and cast.
     */
    public static Intent newIntent(Context context, File apkFile, DownloadInfo2 downloadInfo, AdType adType) {
        return new Intent(context, Stub_Install_or_OpenApp_Translucent_Activity.class)
                .putExtra("apk_path", apkFile.getAbsolutePath())
                .putExtra("download_info", downloadInfo)
                .putExtra("ad_type", adType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        DownloadInfo2 info = (DownloadInfo2) intent.getSerializableExtra("download_info");
        AdType adType = (AdType) intent.getSerializableExtra("ad_type");
        try {
            // Installed with no launch intent falls through to the installer branch, as does a
            // null info.
            Intent next = info != null && PackageInstallChecker.isInstalled(this, info.packageName)
                    ? getPackageManager().getLaunchIntentForPackage(info.packageName) : null;
            if (next == null) {
                if (info != null && info.packageName != null) {
                    // Recorded only when the package name is known; the installer is still shown
                    // without one.
                    InstallTracker.getInstance().recordInstall(0, adType, info, info.packageName, true);
                }
                // The authority is read from this app's own manifest entry for ApkFileProvider, so
                // it always matches whatever the manifest declares.
                String authority = getPackageManager().getProviderInfo(new ComponentName(this, ApkFileProvider.class), 0).authority;
                Uri apk = ApkFileProvider.getUriForFile(this, authority, new File(intent.getStringExtra("apk_path")));
                // A content uri with a read grant lets the installer open a file that lives in
                // this app's storage.
                next = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(apk, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivity(next);
        } catch (Exception e) {
            // Any failure is only logged, for example a missing apk_path (new File(null) throws)
            // or no activity to handle the intent.
            TapADLogger.e("Stub_Install_or_OpenApp_Translucent_Activity: cannot open the installer", e);
        }
        // finish runs on every path, so this translucent page never stays on screen.
        finish();
    }
}
