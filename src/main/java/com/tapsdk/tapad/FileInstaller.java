/*
 * Hands the downloaded file and the context to InstallController and starts its install activity;
 * the controller's other two arguments are left null.
 */
package com.tapsdk.tapad;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/** Hands a downloaded file to the installer. */
public final class FileInstaller {
    private FileInstaller() {}

    /** The url, items and info of the download are not needed to install it. */
    public static void install(String url, File file, ArrayList items, DownloadInfo info, Context context) {
        new InstallController(context, file, null, null).startInstallActivity();
    }
}
