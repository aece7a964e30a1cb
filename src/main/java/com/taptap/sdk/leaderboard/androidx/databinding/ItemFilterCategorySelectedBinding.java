/*
 * Binds the item_filter_category_selected layout, a ConstraintLayout root with a plain View,
 * selectedIndicator, and a TextView, tvCategoryName. Inflation always routes through bind, which
 * fetches the two children in that order, so a tree missing both reports selectedIndicator. The
 * binding stores the three views in final fields and adds no behaviour beyond handing them out.
 */
package com.taptap.sdk.leaderboard.androidx.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.taptap.sdk.leaderboard.androidx.R;

public final class ItemFilterCategorySelectedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so bind accepts any view class with this ID without a cast.
   */
  @NonNull
  public final View selectedIndicator;

  @NonNull
  public final TextView tvCategoryName;

  private ItemFilterCategorySelectedBinding(@NonNull ConstraintLayout rootView,
      @NonNull View selectedIndicator, @NonNull TextView tvCategoryName) {
    this.rootView = rootView;
    this.selectedIndicator = selectedIndicator;
    this.tvCategoryName = tvCategoryName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterCategorySelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterCategorySelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation, not by the inflater. A true value with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.item_filter_category_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterCategorySelectedBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.selectedIndicator;
      View selectedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectedIndicator == null) {
        break missingId;
      }

      id = R.id.tvCategoryName;
      TextView tvCategoryName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryName == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null. The root cast fails with
      // ClassCastException for a root that is not a ConstraintLayout.
      return new ItemFilterCategorySelectedBinding((ConstraintLayout) rootView, selectedIndicator,
          tvCategoryName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
