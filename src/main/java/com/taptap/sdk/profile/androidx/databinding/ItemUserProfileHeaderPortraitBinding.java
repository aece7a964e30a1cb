/*
 * Holds direct references to the portrait profile header layout, with the same six child views as
 * the landscape header and a private root. The inflate overloads create the view tree and delegate
 * to bind, which must find every child before the private constructor stores them, so all public
 * fields are set for any returned instance.
 */
package com.taptap.sdk.profile.androidx.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.taptap.sdk.components.androidx.widgets.RoundedImageView;
import com.taptap.sdk.profile.androidx.R;

public final class ItemUserProfileHeaderPortraitBinding {
  /**
   * Exposed through getRoot; bind casts the root view, so the layout file's outermost element has
   * to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout itemUserProfileHeaderAvatarContainer;

  @NonNull
  public final RoundedImageView itemUserProfileHeaderAvatarIv;

  @NonNull
  public final RoundedImageView itemUserProfileHeaderBackground;

  @NonNull
  public final FrameLayout itemUserProfileHeaderTitleBar;

  @NonNull
  public final ImageView itemUserProfileHeaderTitleTapLogo;

  @NonNull
  public final TextView itemUserProfileHeaderUsername;

  private ItemUserProfileHeaderPortraitBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout itemUserProfileHeaderAvatarContainer,
      @NonNull RoundedImageView itemUserProfileHeaderAvatarIv,
      @NonNull RoundedImageView itemUserProfileHeaderBackground,
      @NonNull FrameLayout itemUserProfileHeaderTitleBar,
      @NonNull ImageView itemUserProfileHeaderTitleTapLogo,
      @NonNull TextView itemUserProfileHeaderUsername) {
    this.rootView = rootView;
    this.itemUserProfileHeaderAvatarContainer = itemUserProfileHeaderAvatarContainer;
    this.itemUserProfileHeaderAvatarIv = itemUserProfileHeaderAvatarIv;
    this.itemUserProfileHeaderBackground = itemUserProfileHeaderBackground;
    this.itemUserProfileHeaderTitleBar = itemUserProfileHeaderTitleBar;
    this.itemUserProfileHeaderTitleTapLogo = itemUserProfileHeaderTitleTapLogo;
    this.itemUserProfileHeaderUsername = itemUserProfileHeaderUsername;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserProfileHeaderPortraitBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is detached and carries no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserProfileHeaderPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent gives the root layout params suited to it, yet attaching is left to
    // the addView call below; that call dereferences parent, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_user_profile_header_portrait, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserProfileHeaderPortraitBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Control leaves this labeled block by break at the first lookup that returns null, keeping
    // that lookup's id. Trace: if every lookup succeeds up to the username and that one fails, id
    // equals the username id and the thrown message names it; if the first lookup fails, the other
    // five are skipped.
    missingId: {
      id = R.id.item_user_profile_header_avatar_container;
      FrameLayout itemUserProfileHeaderAvatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemUserProfileHeaderAvatarContainer == null) {
        break missingId;
      }

      id = R.id.item_user_profile_header_avatar_iv;
      RoundedImageView itemUserProfileHeaderAvatarIv = ViewBindings.findChildViewById(rootView, id);
      if (itemUserProfileHeaderAvatarIv == null) {
        break missingId;
      }

      id = R.id.item_user_profile_header_background;
      RoundedImageView itemUserProfileHeaderBackground = ViewBindings.findChildViewById(rootView, id);
      if (itemUserProfileHeaderBackground == null) {
        break missingId;
      }

      id = R.id.item_user_profile_header_title_bar;
      FrameLayout itemUserProfileHeaderTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (itemUserProfileHeaderTitleBar == null) {
        break missingId;
      }

      id = R.id.item_user_profile_header_title_tap_logo;
      ImageView itemUserProfileHeaderTitleTapLogo = ViewBindings.findChildViewById(rootView, id);
      if (itemUserProfileHeaderTitleTapLogo == null) {
        break missingId;
      }

      id = R.id.item_user_profile_header_username;
      TextView itemUserProfileHeaderUsername = ViewBindings.findChildViewById(rootView, id);
      if (itemUserProfileHeaderUsername == null) {
        break missingId;
      }

      // Reached only when all six searches returned views; a root that is not a ConstraintLayout
      // fails here with a ClassCastException rather than the missing-view exception.
      return new ItemUserProfileHeaderPortraitBinding((ConstraintLayout) rootView,
          itemUserProfileHeaderAvatarContainer, itemUserProfileHeaderAvatarIv,
          itemUserProfileHeaderBackground, itemUserProfileHeaderTitleBar,
          itemUserProfileHeaderTitleTapLogo, itemUserProfileHeaderUsername);
    }
    // The numeric id is turned into its resource name so the exception message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
