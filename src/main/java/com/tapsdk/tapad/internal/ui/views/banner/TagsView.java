/*
 * Rebuilds a horizontal row of framed tag labels on each setTags call. Each label gets its own
 * rounded GradientDrawable, and the gap between labels is set by margins.
 */
package com.tapsdk.tapad.internal.ui.views.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.tapad.MathUtils;

import java.util.List;

/** A row of an ad's highlight tags. */
public final class TagsView extends LinearLayout {
    public TagsView(Context context) {
        super(context);
    }

    /** Tags in textSizeSp and textColor, framed by a strokeDp line on backgroundColor. */
    public void setTags(List<String> tags, int textSizeSp, int strokeDp, int backgroundColor, int textColor) {
        // Views from the last call are cleared first, so each call replaces the row instead of
        // adding to it.
        removeAllViews();
        // A null list leaves the row empty.
        if (tags == null) return;
        int padding = MathUtils.dpToPx(6);
        for (String tag : tags) {
            TextView view = new TextView(getContext());
            view.setText(tag);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            view.setTextColor(textColor);
            // The vertical padding is a third of the horizontal one, using integer division on the
            // pixel value.
            view.setPadding(padding, padding / 3, padding, padding / 3);
            GradientDrawable background = new GradientDrawable();
            background.setColor(backgroundColor);
            // The frame is drawn in textColor, so the frame and the text always share a colour.
            background.setStroke(MathUtils.dpToPx(strokeDp), textColor);
            background.setCornerRadius(MathUtils.dpToPx(4));
            view.setBackground(background);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The first label has no left margin; every later one gets the padding as its gap.
            params.leftMargin = getChildCount() > 0 ? padding : 0;
            addView(view, params);
        }
    }
}
