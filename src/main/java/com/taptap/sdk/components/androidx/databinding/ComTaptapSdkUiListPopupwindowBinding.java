/*
 * Ties the com_taptap_sdk_ui_list_popupwindow layout to typed references. inflate builds the view
 * tree, and bind checks that the RecyclerView child exists, then wraps it together with the root.
 * The root must be a CardView, because bind casts it without a check. Each instance holds two
 * final references and keeps no other state.
 */
package com.taptap.sdk.components.androidx.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.taptap.sdk.components.androidx.R;

public final class ComTaptapSdkUiListPopupwindowBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RecyclerView comTaptapSdkCommonPopupwindowRecyclerview;

  private ComTaptapSdkUiListPopupwindowBinding(@NonNull CardView rootView,
      @NonNull RecyclerView comTaptapSdkCommonPopupwindowRecyclerview) {
    this.rootView = rootView;
    this.comTaptapSdkCommonPopupwindowRecyclerview = comTaptapSdkCommonPopupwindowRecyclerview;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComTaptapSdkUiListPopupwindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComTaptapSdkUiListPopupwindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, so parent only supplies layout params. Attaching is
    // done by hand below, which means a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.com_taptap_sdk_ui_list_popupwindow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComTaptapSdkUiListPopupwindowBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    // Breaking out of this block skips the return and lands on the throw, with id still set to the
    // lookup that failed.
    missingId: {
      id = R.id.com_taptap_sdk_common_popupwindow_recyclerview;
      RecyclerView comTaptapSdkCommonPopupwindowRecyclerview =
          (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (comTaptapSdkCommonPopupwindowRecyclerview == null) {
        break missingId;
      }

      return new ComTaptapSdkUiListPopupwindowBinding((CardView) rootView,
          comTaptapSdkCommonPopupwindowRecyclerview);
    }
    // getResourceName gives the full package:type/name form, so the message names the missing view
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
