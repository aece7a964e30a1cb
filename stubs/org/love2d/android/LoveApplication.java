package org.love2d.android;

import android.app.Application;

/** Stand-in for the love2d game engine's Application class, the host app that oaid.OaidManager.getGuidFile serves. */
public class LoveApplication extends Application {
}
