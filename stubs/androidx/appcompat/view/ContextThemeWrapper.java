package androidx.appcompat.view;

import android.content.Context;
import android.content.res.Resources;

/**
 * Host stand-in (the JVM under Robolectric) for appcompat's ContextThemeWrapper, which the build does not carry. Glide's
 * drawable loader names it on its appcompat path; the JVM's verifier must find it to link that
 * loader, which then falls back to the platform path as it does on a device without appcompat.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        // Ignores the theme argument, unlike appcompat, which uses the given theme.
        super(base, 0);
    }
}
