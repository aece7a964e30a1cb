/*
 * Holds plain references to the views of one ad page and has no behaviour of its own. A
 * LayoutProvider fills the fields, and the page reads them to bind the ad's content and clicks.
 */
package com.tapsdk.tapad;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of an ad page that a LayoutProvider built and the page binds. */
public final class AdViewHolder {
    public FrameLayout videoContainer;
    public View topMaskView;
    public View bottomMaskView;
    public ImageView appIconView;
    public ImageView iconView;
    public TextView titleText;
    public TextView summaryText;
    public LinearLayout tagsContainer;
    public TextView actionButton;
    public PlayerView playerView;
    public LinearLayout infoArea;
    public LinearLayout landscapeInfoArea;
    public FrameLayout closeButton;
    public FrameLayout volumeButton;
    public ImageView closeIcon;
}
