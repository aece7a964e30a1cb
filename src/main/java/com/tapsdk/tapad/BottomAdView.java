/*
 * Builds, in code, the horizontal bar placed under a banner image. It holds a weighted column with
 * the material's title and description, and a coloured button label when the button interaction
 * has text. Config sets the gaps, title style, background and whether the bar is enabled; the gaps
 * are in dp and converted to pixels.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.tapad.model.entities.AdInfo;

/** The bar under a banner's image: the ad's title and description, and its button text. */
public final class BottomAdView {
    /** Text style of the title. */
    public static final int DEFAULT_STYLE = Typeface.BOLD;

    public static final class Config {
        /** Gaps in dp. */
        public int topMargin;
        public int spacing;
        public int style = DEFAULT_STYLE;
        public int backgroundColor = Color.WHITE;
        /** Whether the bar takes touches itself; when not, they reach the banner. */
        public boolean enabled = true;
    }

    public final LinearLayout view;

    /**
     * adInfo and its materialInfo must not be null.
     */
    public BottomAdView(Context context, Config config, AdInfo adInfo) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(config.backgroundColor);
        // The sides and bottom are fixed at 8 dp; only the top uses config.topMargin.
        view.setPadding(MathUtils.dpToPx(8f), MathUtils.dpToPx(config.topMargin), MathUtils.dpToPx(8f), MathUtils.dpToPx(8f));
        view.setEnabled(config.enabled);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(adInfo.materialInfo.title);
        title.setTypeface(null, config.style);
        title.setTextColor(Color.BLACK);
        texts.addView(title);
        TextView description = new TextView(context);
        description.setText(adInfo.materialInfo.description);
        description.setTextColor(Color.DKGRAY);
        // spacing becomes the description's top padding, which is the gap under the title.
        description.setPadding(0, MathUtils.dpToPx(config.spacing), 0, 0);
        texts.addView(description);
        // A width of 0 with weight 1 gives the text column whatever width the button leaves.
        view.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        // The button is added only for non-empty text, so an ad without it gets a bar of text
        // alone.
        if (adInfo.btnInteractionInfo != null && adInfo.btnInteractionInfo.btnText != null
                && !adInfo.btnInteractionInfo.btnText.isEmpty()) {
            TextView button = new TextView(context);
            button.setText(adInfo.btnInteractionInfo.btnText);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(Color.rgb(0x15, 0xC5, 0xCE));
            button.setPadding(MathUtils.dpToPx(12f), MathUtils.dpToPx(4f), MathUtils.dpToPx(12f), MathUtils.dpToPx(4f));
            view.addView(button);
        }
    }
}
