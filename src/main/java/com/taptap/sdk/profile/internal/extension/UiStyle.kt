package com.taptap.sdk.profile.internal.extension

import android.content.res.Configuration
import android.content.res.Resources

/** The profile's layout style, after the screen's orientation: "landscape" or "portrait". */
internal fun getUiStyle(): String =
    if (Resources.getSystem().configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"
