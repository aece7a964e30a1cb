/*
 * Holds direct references to the inflated game-duration portrait row: its root and two text views.
 * An instance comes only from bind, either called on an already inflated view or reached through
 * an inflate overload, and bind checks that both children exist before the private constructor
 * runs.
 */
package com.taptap.sdk.profile.androidx.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.taptap.sdk.profile.androidx.R;

public final class ItemUserProfileGameDurationPortraitBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemUserProfileGameDurationLabel;

  @NonNull
  public final TextView itemUserProfileGameDurationValue;

  private ItemUserProfileGameDurationPortraitBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemUserProfileGameDurationLabel,
      @NonNull TextView itemUserProfileGameDurationValue) {
    this.rootView = rootView;
    this.itemUserProfileGameDurationLabel = itemUserProfileGameDurationLabel;
    this.itemUserProfileGameDurationValue = itemUserProfileGameDurationValue;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserProfileGameDurationPortraitBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params until whoever adds it supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserProfileGameDurationPortraitBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so it can build matching layout params; attaching stays
    // false here and happens below when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_user_profile_game_duration_portrait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserProfileGameDurationPortraitBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Setting id before each search means a break leaves the failed id behind: if the label is
    // found and the value is not, id holds the value's id.
    missingId: {
      id = R.id.item_user_profile_game_duration_label;
      TextView itemUserProfileGameDurationLabel = ViewBindings.findChildViewById(rootView, id);
      if (itemUserProfileGameDurationLabel == null) {
        break missingId;
      }

      id = R.id.item_user_profile_game_duration_value;
      TextView itemUserProfileGameDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (itemUserProfileGameDurationValue == null) {
        break missingId;
      }

      return new ItemUserProfileGameDurationPortraitBinding((ConstraintLayout) rootView,
          itemUserProfileGameDurationLabel, itemUserProfileGameDurationValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
