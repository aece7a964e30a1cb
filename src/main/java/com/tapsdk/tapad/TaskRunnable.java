/*
 * Runs one of five background jobs chosen by kind, passing its stored target, parameter, file slot
 * and callback to the matching static method. The fields are set once in a constructor and cast at
 * run time to the types that kind needs, so a mismatch surfaces as a ClassCastException in run.
 */
package com.tapsdk.tapad;

import android.content.Context;

import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.oaid.impl.MsaImpl;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskRunnable implements Runnable {
  public final int kind;
  public final Object target;
  public final Object param;
  public final Object callback;
  public final Serializable file;

  public TaskRunnable(Object target, Object param, FileCallback callback, File file, int kind) {
    this.kind = kind;
    this.target = target;
    this.param = param;
    this.callback = callback;
    this.file = file;
  }

  /**
   * Second form for jobs whose third value is not a file, such as the AtomicBoolean used by kind
   * 2.
   */
  public TaskRunnable(Object target, Object param, Serializable file, Object callback, int kind) {
    this.kind = kind;
    this.target = target;
    this.param = param;
    this.file = file;
    this.callback = callback;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        FileDownloader.runDownload((FileDownloader) this.target, (String) this.param, (File) this.file, (DownloadListener) this.callback);
        return;
      case 1:
        AvatarSurfaceView.loadAvatarFile((AvatarSurfaceView) this.target, (Context) this.param, (FileCallback) this.callback, (File) this.file);
        return;
      case 2:
        MsaImpl.runOaidRequest((MsaImpl) this.target, (MsaImpl.OaidRequest) this.param, (AtomicBoolean) this.file, (MsaImpl.OaidCallback) this.callback);
        return;
      case 3:
        FileResourceLoader.loadFile((Context) this.target, (String) this.param, (FileCallback) this.callback, (File) this.file);
        return;
      // Any kind outside 0 to 3 lands here.
      default:
        ResourceFetcher.fetch((ResourceFetcher.Request) this.target, (String) this.param, (ResourceFetcher.Result) this.file, (ResourceFetcher.Result) this.callback);
        return;
    }
  }
}
