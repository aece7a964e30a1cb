/*
 * Holds direct references to the relation row layout, whose root is a LinearLayout, and to four
 * required children: three LinearLayout containers and one text view. Each inflate overload
 * inflates the layout and passes the root to bind, which finds every child before construction.
 */
package com.taptap.sdk.profile.androidx.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taptap.sdk.profile.androidx.R;

public final class ItemUserProfileRelationBinding {
  /**
   * bind casts the root to LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout profileChatContainer;

  @NonNull
  public final LinearLayout profileInviteContainer;

  @NonNull
  public final TextView profileUnfollowButton;

  @NonNull
  public final LinearLayout profileUnfollowContainer;

  private ItemUserProfileRelationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout profileChatContainer, @NonNull LinearLayout profileInviteContainer,
      @NonNull TextView profileUnfollowButton, @NonNull LinearLayout profileUnfollowContainer) {
    this.rootView = rootView;
    this.profileChatContainer = profileChatContainer;
    this.profileInviteContainer = profileInviteContainer;
    this.profileUnfollowButton = profileUnfollowButton;
    this.profileUnfollowContainer = profileUnfollowContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserProfileRelationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the caller attaches the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserProfileRelationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs layout params here; attaching happens below on request, and that needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_user_profile_relation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserProfileRelationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and stop at the first null, leaving that id in place. If the chat
    // container exists but the invite container does not, the exception names the invite container
    // and the two unfollow views are not searched.
    missingId: {
      id = R.id.profile_chat_container;
      LinearLayout profileChatContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileChatContainer == null) {
        break missingId;
      }

      id = R.id.profile_invite_container;
      LinearLayout profileInviteContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileInviteContainer == null) {
        break missingId;
      }

      id = R.id.profile_unfollow_button;
      TextView profileUnfollowButton = ViewBindings.findChildViewById(rootView, id);
      if (profileUnfollowButton == null) {
        break missingId;
      }

      id = R.id.profile_unfollow_container;
      LinearLayout profileUnfollowContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileUnfollowContainer == null) {
        break missingId;
      }

      // Reached only when all four views exist; a root of another type fails at this cast.
      return new ItemUserProfileRelationBinding((LinearLayout) rootView, profileChatContainer,
          profileInviteContainer, profileUnfollowButton, profileUnfollowContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
