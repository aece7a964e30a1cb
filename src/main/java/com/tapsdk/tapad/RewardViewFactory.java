/*
 * Builds a horizontal row holding a reward tip and a hidden skip button, each given a fixed
 * resource id so the page can find and fill them later. Styling comes from RewardOptions, and both
 * texts are left empty.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.tapad.model.entities.AdInfo;

/** Views of a reward video's page. */
public final class RewardViewFactory {
    private RewardViewFactory() {}

    /** style 0 is a shaded pill; showIcon puts a star before the tip. */
    public static final class RewardOptions {
        public int style;
        public boolean showIcon;
    }

    /**
     * The reward tip (R.id.tapad_rewardTipLayout / tapad_rewardTipTextView) and, hidden until the
     * reward is granted, the skip button (R.id.tapad_skipLayout / tapad_skipTextView). Null for an
     * ad without a video, which has nothing to count down.
     */
    public static View createCountdownView(Context context, AdInfo adInfo, RewardOptions options) {
        // No material or an empty video list gives null, which callers must handle.
        if (adInfo.materialInfo == null || adInfo.materialInfo.videoInfoList.isEmpty()) {
            return null;
        }
        // 8 dp of horizontal padding and half that vertically for both parts, e.g. 22 and 11 px at
        // density 2.75.
        int padding = MathUtils.dpToPx(8);
        LinearLayout countdown = new LinearLayout(context);
        countdown.setGravity(Gravity.CENTER_VERTICAL);
        // Any other style leaves the row without a background.
        if (options.style == 0) {
            GradientDrawable background = new GradientDrawable();
            // Translucent black behind the white text.
            background.setColor(0x66000000);
            background.setCornerRadius(MathUtils.dpToPx(14));
            countdown.setBackground(background);
        }

        LinearLayout tipLayout = new LinearLayout(context);
        tipLayout.setId(R.id.tapad_rewardTipLayout);
        tipLayout.setGravity(Gravity.CENTER_VERTICAL);
        tipLayout.setPadding(padding, padding / 2, padding, padding / 2);
        if (options.showIcon) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(android.R.drawable.btn_star_big_on);
            // A 16 dp square icon placed before the text.
            tipLayout.addView(icon, new LinearLayout.LayoutParams(MathUtils.dpToPx(16), MathUtils.dpToPx(16)));
        }
        TextView tip = new TextView(context);
        tip.setId(R.id.tapad_rewardTipTextView);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(13);
        tipLayout.addView(tip);
        countdown.addView(tipLayout);

        FrameLayout skipLayout = new FrameLayout(context);
        skipLayout.setId(R.id.tapad_skipLayout);
        skipLayout.setPadding(padding, padding / 2, padding, padding / 2);
        // GONE rather than INVISIBLE, so the button takes no space until it is shown.
        skipLayout.setVisibility(View.GONE);
        TextView skip = new TextView(context);
        skip.setId(R.id.tapad_skipTextView);
        skip.setTextColor(Color.WHITE);
        skip.setTextSize(13);
        skipLayout.addView(skip);
        // The skip button sits after the tip in the row.
        countdown.addView(skipLayout);
        return countdown;
    }
}
