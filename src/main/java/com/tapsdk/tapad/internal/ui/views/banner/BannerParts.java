/*
 * Builds the shared pieces of reward banners in code: title and description texts, a rounded
 * call-to-action button and a dark card background. Texts come from the app info when the ad has
 * one, else from its material, so app ads show the app's name and description.
 */
package com.tapsdk.tapad.internal.ui.views.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.tapad.MathUtils;
import com.tapsdk.tapad.model.entities.AdInfo;

/** The texts and the button the reward banners share. */
final class BannerParts {
    private BannerParts() {}

    static String title(AdInfo adInfo) {
        // Without appInfo the ad must carry materialInfo, which is dereferenced here.
        return adInfo.appInfo != null ? adInfo.appInfo.appName : adInfo.materialInfo.title;
    }

    static String description(AdInfo adInfo) {
        return adInfo.appInfo != null ? adInfo.appInfo.appDesc : adInfo.materialInfo.description;
    }

    /** Title over description, one line each. */
    static LinearLayout texts(Context context, AdInfo adInfo, int gravity) {
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        // The gravity places both lines in the column, e.g. Gravity.CENTER centres them.
        texts.setGravity(gravity);
        TextView title = new TextView(context);
        title.setText(title(adInfo));
        title.setTextColor(Color.WHITE);
        title.setTextSize(15);
        title.setSingleLine();
        // One line with an end ellipsis keeps a long name from making the banner taller.
        title.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(title);
        TextView description = new TextView(context);
        description.setText(description(adInfo));
        // The description is white with partial alpha, so it reads dimmer than the full-white
        // title.
        description.setTextColor(0xB3FFFFFF);
        description.setTextSize(12);
        description.setSingleLine();
        description.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(description);
        return texts;
    }

    /** The ad's button with its text. */
    static TextView button(Context context, AdInfo adInfo) {
        TextView button = new TextView(context);
        // Without button info the button shows no text.
        button.setText(adInfo.btnInteractionInfo != null ? adInfo.btnInteractionInfo.btnText : null);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setTextSize(14);
        // Padding is 12 dp at the sides and half that, 6 dp, at top and bottom, converted to
        // pixels once.
        int padding = MathUtils.dpToPx(12);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF15C5CE);
        background.setCornerRadius(MathUtils.dpToPx(16));
        // A new drawable is built on each call, so buttons do not share one background.
        button.setBackground(background);
        return button;
    }

    /** A dark rounded card. */
    static GradientDrawable card() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC1E1E1E);
        // Like the button background, each card gets its own drawable.
        background.setCornerRadius(MathUtils.dpToPx(12));
        return background;
    }
}
