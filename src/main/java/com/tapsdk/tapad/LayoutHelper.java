/*
 * Static builders that give the code-built ad layouts a common look. Every size is given in dp and
 * converted through MathUtils.dpToPx, so it scales with screen density. Some calls add into a
 * container the caller passes and keep the new pieces in an AdViewHolder; others return a fresh
 * view that the caller must add itself.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Parts of the code-built ad layouts. */
public final class LayoutHelper {
    private LayoutHelper() {}

    /** Shades the top and bottom of the video so the controls over it stay readable. */
    public static void setupVideoContainer(Context context, FrameLayout videoContainer, AdViewHolder holder) {
        // Each mask is 80 dp tall and shades from translucent black at the video's edge to clear
        // toward its middle.
        holder.topMaskView = mask(context, GradientDrawable.Orientation.TOP_BOTTOM);
        videoContainer.addView(holder.topMaskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MathUtils.dpToPx(80), Gravity.TOP));
        holder.bottomMaskView = mask(context, GradientDrawable.Orientation.BOTTOM_TOP);
        videoContainer.addView(holder.bottomMaskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MathUtils.dpToPx(80), Gravity.BOTTOM));
    }

    private static View mask(Context context, GradientDrawable.Orientation orientation) {
        View view = new View(context);
        // The first colour sits where the orientation starts, so TOP_BOTTOM is dark at the top and
        // BOTTOM_TOP is dark at the bottom.
        view.setBackground(new GradientDrawable(orientation, new int[]{0x99000000, Color.TRANSPARENT}));
        return view;
    }

    /** An app icon of sizeDp with rounded corners. */
    public static ImageView createIconView(Context context, int sizeDp) {
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A placeholder, so the icon is not blank before another image is set.
        icon.setImageResource(R.drawable.tapad_app_icon_default);
        // A fifth of the size: 5 dp on a 25 dp icon and 8 dp on a 40 dp icon. Float division keeps
        // an 18 dp icon at 3.6 dp instead of 3.
        final int radius = MathUtils.dpToPx(sizeDp / 5f);
        icon.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Recomputed from the current size, so the rounding fits whatever size the layout
                // gives; the radius itself stays fixed.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipping, the outline only shapes the shadow; with it, the image is cut to the
        // rounded corners.
        icon.setClipToOutline(true);
        return icon;
    }

    /** The row of the ad's button; the button is kept as holder.actionButton. */
    public static LinearLayout createActionBar(Context context, AdViewHolder holder) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setTextSize(15);
        GradientDrawable background = new GradientDrawable();
        // With 20 dp corners, a button up to 40 dp tall gets fully round ends.
        background.setColor(0xFF15C5CE);
        background.setCornerRadius(MathUtils.dpToPx(20));
        button.setBackground(background);
        // No text is set here; the caller fills it in through this reference.
        holder.actionButton = button;
        bar.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return bar;
    }

    /** A round, shaded button for an icon. */
    public static FrameLayout createButtonContainer(Context context) {
        FrameLayout container = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        // An oval on a square container is a circle, and the 4 dp padding insets the icon from its
        // edge.
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0x66000000);
        container.setBackground(background);
        int padding = MathUtils.dpToPx(4);
        container.setPadding(padding, padding, padding, padding);
        return container;
    }

    public static void setupCloseButton(FrameLayout container, ImageView icon) {
        icon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        container.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** The icon follows the container's selected state: selected is muted. */
    public static void setupVolumeButton(FrameLayout container, ImageView icon) {
        icon.setImageResource(R.drawable.tapad_reward_volume);
        // The icon's drawable state is copied from the container, so state changes go on the
        // container, not on the icon.
        icon.setDuplicateParentStateEnabled(true);
        container.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
