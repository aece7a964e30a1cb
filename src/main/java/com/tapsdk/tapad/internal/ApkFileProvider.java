package com.tapsdk.tapad.internal;

import androidx.core.content.FileProvider;

/** Gives the installer read access to downloaded APKs; its own class so that a host's FileProvider does not clash. */
public final class ApkFileProvider extends FileProvider {
}
