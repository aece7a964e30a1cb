/*
 * Binds the dialog_fragment_filter layout, whose FrameLayout root must hold two RecyclerViews,
 * rvLeftCategories and rvRightItems. Either inflate overload inflates the layout and hands the
 * root to bind. bind looks both lists up in that order and builds the binding only when both are
 * found. Fields are final and set once in the private constructor, so callers get instances only
 * through inflate or bind.
 */
package com.taptap.sdk.leaderboard.androidx.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.taptap.sdk.leaderboard.androidx.R;

public final class DialogFragmentFilterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvLeftCategories;

  @NonNull
  public final RecyclerView rvRightItems;

  private DialogFragmentFilterBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvLeftCategories, @NonNull RecyclerView rvRightItems) {
    this.rootView = rootView;
    this.rvLeftCategories = rvLeftCategories;
    this.rvRightItems = rvRightItems;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. attachToParent then attaches by hand, so it
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_fragment_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentFilterBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.rvLeftCategories;
      RecyclerView rvLeftCategories = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvLeftCategories == null) {
        break missingId;
      }

      id = R.id.rvRightItems;
      // Example: if rvLeftCategories is found but rvRightItems is not, id is now
      // R.id.rvRightItems, so the exception names rvRightItems.
      RecyclerView rvRightItems = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvRightItems == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new DialogFragmentFilterBinding((FrameLayout) rootView, rvLeftCategories,
          rvRightItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
