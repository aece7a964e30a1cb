/*
 * Runs one test per generated view-binding class listed in bindings(), each as its own Robolectric
 * case named after the class. The test reaches a binding only by reflection. The static
 * inflate(LayoutInflater) builds the layout from the application context, getRoot() gives its
 * root, and every public instance field must be a non-null view that the root finds again by its
 * id. A missing id or a field bound to the wrong view fails with the field's name.
 */
package com.taptap.sdk.components;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;

import com.taptap.sdk.components.androidx.databinding.ComTaptapSdkUiListPopupwindowBinding;
import com.taptap.sdk.leaderboard.androidx.databinding.DialogFragmentFilterBinding;
import com.taptap.sdk.leaderboard.androidx.databinding.DialogFragmentLeaderboardBinding;
import com.taptap.sdk.leaderboard.androidx.databinding.ItemFilterCategorySelectedBinding;
import com.taptap.sdk.leaderboard.androidx.databinding.ItemFilterLeaderboardSelectedBinding;
import com.taptap.sdk.leaderboard.androidx.databinding.LeaderboardViewEmptyTipsBinding;
import com.taptap.sdk.profile.androidx.databinding.ItemUserProfileGameDurationPortraitBinding;
import com.taptap.sdk.profile.androidx.databinding.ItemUserProfileHeaderLandscapeBinding;
import com.taptap.sdk.profile.androidx.databinding.ItemUserProfileHeaderPortraitBinding;
import com.taptap.sdk.profile.androidx.databinding.ItemUserProfileLeaderboardLandscapeBinding;
import com.taptap.sdk.profile.androidx.databinding.ItemUserProfileLeaderboardPortraitBinding;
import com.taptap.sdk.profile.androidx.databinding.ItemUserProfileRelationBinding;
import com.taptap.sdk.profile.androidx.databinding.UserProfileUnfollowDialogBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;

/** Every binding inflates its layout and finds each view it names. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class KitLayoutsTest {
    /**
     * The name pattern {0} labels each case with the class held in its one-element array.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> bindings() {
        Class<?>[] classes = {ComTaptapSdkUiListPopupwindowBinding.class, DialogFragmentFilterBinding.class,
                DialogFragmentLeaderboardBinding.class, ItemFilterCategorySelectedBinding.class,
                ItemFilterLeaderboardSelectedBinding.class, LeaderboardViewEmptyTipsBinding.class,
                ItemUserProfileGameDurationPortraitBinding.class, ItemUserProfileHeaderLandscapeBinding.class,
                ItemUserProfileHeaderPortraitBinding.class, ItemUserProfileLeaderboardLandscapeBinding.class,
                ItemUserProfileLeaderboardPortraitBinding.class, ItemUserProfileRelationBinding.class,
                UserProfileUnfollowDialogBinding.class};
        // Wraps each class in its own one-element array, the shape the parameterized runner passes
        // to the constructor.
        return Arrays.asList(Arrays.stream(classes).map(c -> new Object[]{c}).toArray(Object[][]::new));
    }

    private final Class<?> binding;

    public KitLayoutsTest(Class<?> binding) {
        this.binding = binding;
    }

    @Test
    public void inflatesAndBindsEveryView() throws Exception {
        Object bound = binding.getMethod("inflate", LayoutInflater.class)
                .invoke(null, LayoutInflater.from(RuntimeEnvironment.getApplication()));
        View root = (View) binding.getMethod("getRoot").invoke(bound);
        // getFields gives public fields only, inherited ones included; static fields are skipped,
        // since they belong to no inflated layout.
        for (Field field : binding.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            // A public instance field that is not a View fails here with ClassCastException.
            View view = (View) field.get(bound);
            assertNotNull(field.getName(), view);
            // assertSame rather than assertEquals: findViewById returns the first view with the
            // id, so if another view with that id comes earlier in the tree, the test fails.
            assertSame(field.getName(), view, root.findViewById(view.getId()));
        }
    }
}
