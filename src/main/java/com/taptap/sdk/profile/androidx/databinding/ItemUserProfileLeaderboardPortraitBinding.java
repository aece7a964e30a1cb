/*
 * Holds direct references to the portrait leaderboard row layout, with the same four child views
 * and private root as the landscape row. Both inflate overloads finish in bind, so a missing child
 * produces the same exception whichever way the binding is made, and a returned instance always
 * has every field set.
 */
package com.taptap.sdk.profile.androidx.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.taptap.sdk.profile.androidx.R;

public final class ItemUserProfileLeaderboardPortraitBinding {
  /**
   * Returned by getRoot; the cast in bind means the layout must have a ConstraintLayout at its
   * top.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ditemUserProfileLeaderboardDropdownIcon;

  @NonNull
  public final TextView itemUserProfileLeaderboardRankName;

  @NonNull
  public final LinearLayout itemUserProfileLeaderboardRankNameContainer;

  @NonNull
  public final TextView itemUserProfileLeaderboardRankValue;

  private ItemUserProfileLeaderboardPortraitBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ditemUserProfileLeaderboardDropdownIcon,
      @NonNull TextView itemUserProfileLeaderboardRankName,
      @NonNull LinearLayout itemUserProfileLeaderboardRankNameContainer,
      @NonNull TextView itemUserProfileLeaderboardRankValue) {
    this.rootView = rootView;
    this.ditemUserProfileLeaderboardDropdownIcon = ditemUserProfileLeaderboardDropdownIcon;
    this.itemUserProfileLeaderboardRankName = itemUserProfileLeaderboardRankName;
    this.itemUserProfileLeaderboardRankNameContainer = itemUserProfileLeaderboardRankNameContainer;
    this.itemUserProfileLeaderboardRankValue = itemUserProfileLeaderboardRankValue;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserProfileLeaderboardPortraitBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params; adding the root somewhere is left
    // to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserProfileLeaderboardPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root its layout params without attaching
    // it; the explicit addView below does that, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.item_user_profile_leaderboard_portrait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserProfileLeaderboardPortraitBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every search, so on a break it names the view that was absent. With
    // only the rank value missing, all three earlier lookups succeed and id ends as the rank value
    // id.
    missingId: {
      id = R.id.ditem_user_profile_leaderboard_dropdown_icon;
      ImageView ditemUserProfileLeaderboardDropdownIcon = ViewBindings.findChildViewById(rootView, id);
      if (ditemUserProfileLeaderboardDropdownIcon == null) {
        break missingId;
      }

      id = R.id.item_user_profile_leaderboard_rank_name;
      TextView itemUserProfileLeaderboardRankName = ViewBindings.findChildViewById(rootView, id);
      if (itemUserProfileLeaderboardRankName == null) {
        break missingId;
      }

      id = R.id.item_user_profile_leaderboard_rank_name_container;
      LinearLayout itemUserProfileLeaderboardRankNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemUserProfileLeaderboardRankNameContainer == null) {
        break missingId;
      }

      id = R.id.item_user_profile_leaderboard_rank_value;
      TextView itemUserProfileLeaderboardRankValue = ViewBindings.findChildViewById(rootView, id);
      if (itemUserProfileLeaderboardRankValue == null) {
        break missingId;
      }

      // Reached only when all four views were found, so the constructor never receives null.
      return new ItemUserProfileLeaderboardPortraitBinding((ConstraintLayout) rootView,
          ditemUserProfileLeaderboardDropdownIcon, itemUserProfileLeaderboardRankName,
          itemUserProfileLeaderboardRankNameContainer, itemUserProfileLeaderboardRankValue);
    }
    // getResourceName supplies the resource name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
