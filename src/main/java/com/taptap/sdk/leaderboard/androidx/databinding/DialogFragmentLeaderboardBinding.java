/*
 * Binds the dialog_fragment_leaderboard layout: a FrameLayout root holding a close ImageView,
 * leaderboard_web_close, and a nested FrameLayout, webViewContainer. The static inflate overloads
 * lead to bind, which finds both children in that order. It either returns a binding or throws,
 * naming the first absent ID. getRoot returns the same view that was given to bind.
 */
package com.taptap.sdk.leaderboard.androidx.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.taptap.sdk.leaderboard.androidx.R;

public final class DialogFragmentLeaderboardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView leaderboardWebClose;

  @NonNull
  public final FrameLayout webViewContainer;

  private DialogFragmentLeaderboardBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView leaderboardWebClose, @NonNull FrameLayout webViewContainer) {
    this.rootView = rootView;
    this.leaderboardWebClose = leaderboardWebClose;
    this.webViewContainer = webViewContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentLeaderboardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given here, so the root is inflated without parent layout params and left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentLeaderboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_fragment_leaderboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentLeaderboardBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.leaderboard_web_close;
      // findChildViewById searches the root's descendants, not the root itself. It returns null
      // when the root is not a ViewGroup, which then reports this first ID as missing.
      ImageView leaderboardWebClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (leaderboardWebClose == null) {
        break missingId;
      }

      id = R.id.webViewContainer;
      // Only a null result is checked. A child with this ID that is not a FrameLayout fails the
      // cast with ClassCastException instead.
      FrameLayout webViewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (webViewContainer == null) {
        break missingId;
      }

      return new DialogFragmentLeaderboardBinding((FrameLayout) rootView, leaderboardWebClose,
          webViewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
