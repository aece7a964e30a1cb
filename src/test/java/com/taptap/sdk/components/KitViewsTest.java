/*
 * Covers three small behaviours of the UI kit: what a binding's bind() reports on an empty layout,
 * the order in which the state-list builder keeps states, and the radii the corner builder writes.
 */
package com.taptap.sdk.components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.FrameLayout;

import com.taptap.sdk.components.androidx.kdrawable.KStateListDrawableBuilder;
import com.taptap.sdk.components.androidx.kdrawable.corners.KCornersBuilder;
import com.taptap.sdk.components.androidx.kdrawable.error.NoGetterError;
import com.taptap.sdk.leaderboard.androidx.databinding.DialogFragmentFilterBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KitViewsTest {

    @Test
    public void bindNamesTheFirstMissingView() {
        // An empty FrameLayout has none of the ids, so bind fails on the first view it looks up,
        // and the message ends with that view's id name.
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> DialogFragmentFilterBinding.bind(new FrameLayout(RuntimeEnvironment.getApplication())));
        assertTrue(e.getMessage(), e.getMessage().endsWith("id/rvLeftCategories"));
    }

    @Test
    public void stateListPicksTheFirstMatchingStateInCallOrder() {
        KStateListDrawableBuilder builder = new KStateListDrawableBuilder(new StateListDrawable());
        ColorDrawable pressed = new ColorDrawable(Color.RED);
        ColorDrawable other = new ColorDrawable(Color.BLUE);
        // States are added in call order, and StateListDrawable takes the first entry whose state
        // set matches, so pressed wins over the entries added later.
        builder.pressedState(() -> pressed);
        builder.disabledState(() -> other);
        builder.defaultState(() -> other);
        StateListDrawable target = builder.getTarget();
        assertArrayEquals(new int[]{android.R.attr.state_pressed}, target.getStateSet(0));
        // Disabled is stored as the negated enabled attribute.
        assertArrayEquals(new int[]{-android.R.attr.state_enabled}, target.getStateSet(1));
        // Pressed plus enabled matches entry 0 first; enabled alone matches neither pressed nor
        // not-enabled, so the default entry gives other.
        target.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
        assertEquals(pressed, target.getCurrent());
        target.setState(new int[]{android.R.attr.state_enabled});
        assertEquals(other, target.getCurrent());
        // Reading a property that has no getter throws NoGetterError.
        assertThrows(NoGetterError.class, builder::getExitFadeDuration);
    }

    @Test
    public void cornersRunClockwiseFromTopLeftAndFallBackToTheRadius() {
        KCornersBuilder builder = new KCornersBuilder(new GradientDrawable());
        // Radius 4 fills every corner not set. The array holds x and y per corner, from top-left
        // clockwise: 8,8 then 4,4 then 2,2, and bottom-left, set to -1, falls back to 4,4.
        builder.setRadius(4f);
        builder.setTopLeft(8f);
        builder.setBottomRight(2f);
        builder.setBottomLeft(-1f);
        builder.build();
        assertArrayEquals(new float[]{8, 8, 4, 4, 2, 2, 4, 4}, builder.getTarget().getCornerRadii(), 0f);
    }
}
