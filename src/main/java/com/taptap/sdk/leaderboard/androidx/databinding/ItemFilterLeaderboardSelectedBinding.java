/*
 * Binds the item_filter_leaderboard_selected layout: a LinearLayout root with an ImageView,
 * radioButton, and a TextView, tvOptionName. The inflate overloads inflate the layout, optionally
 * add it to a parent, and pass it to bind, which resolves radioButton before tvOptionName.
 * Instances are immutable holders, built only by bind after every required child is found.
 */
package com.taptap.sdk.leaderboard.androidx.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.taptap.sdk.leaderboard.androidx.R;

public final class ItemFilterLeaderboardSelectedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as an ImageView; bind's cast throws ClassCastException if the view found under this ID is
   * of another type.
   */
  @NonNull
  public final ImageView radioButton;

  @NonNull
  public final TextView tvOptionName;

  private ItemFilterLeaderboardSelectedBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView radioButton, @NonNull TextView tvOptionName) {
    this.rootView = rootView;
    this.radioButton = radioButton;
    this.tvOptionName = tvOptionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterLeaderboardSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterLeaderboardSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. When attachToParent is true, the root is added last among
    // parent's children afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.item_filter_leaderboard_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterLeaderboardSelectedBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.radioButton;
      ImageView radioButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.tvOptionName;
      TextView tvOptionName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOptionName == null) {
        break missingId;
      }

      return new ItemFilterLeaderboardSelectedBinding((LinearLayout) rootView, radioButton,
          tvOptionName);
    }
    // id holds whichever lookup broke the block, e.g. R.id.tvOptionName when only the text view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
