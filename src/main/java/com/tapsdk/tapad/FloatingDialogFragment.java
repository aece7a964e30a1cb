/*
 * Builds its small vertical layout in code from the ad in its arguments, preferring the app's name
 * and description when the ad has app info. The button hands the click to AdClickHelper with the
 * public actionListener field and then closes the dialog. Any dismissal, by that button or
 * otherwise, reaches the optional callback through onDismiss.
 */
package com.tapsdk.tapad;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * A dialog over a feed ad (argument "extra_ad_info"): the app's name and description with the
 * ad's button, which runs the ad's click action and closes the dialog.
 */
public final class FloatingDialogFragment extends DialogFragment {
    /** What the dialog tells its host; nothing is required. */
    public interface Callback {
        default void onDismissed() {
        }
    }

    public AdActionListener actionListener;
    public Callback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must hold the ad under this key; without them, building the view throws.
        AdInfo adInfo = getArguments().getParcelable("extra_ad_info");
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = MathUtils.dpToPx(16);
        layout.setPadding(padding, padding, padding, padding);
        TextView name = new TextView(getActivity());
        // With no app info the material's title and description are shown, so materialInfo must
        // then be present.
        name.setText(adInfo.appInfo != null ? adInfo.appInfo.appName : adInfo.materialInfo.title);
        layout.addView(name);
        TextView description = new TextView(getActivity());
        description.setText(adInfo.appInfo != null ? adInfo.appInfo.appDesc : adInfo.materialInfo.description);
        layout.addView(description);
        Button button = new Button(getActivity());
        button.setText(adInfo.btnInteractionInfo != null ? adInfo.btnInteractionInfo.btnText : "Open");
        button.setOnClickListener(v -> {
            AdClickHelper.handle(getActivity(), adInfo, actionListener, 1, true, true, null);
            // Unlike dismiss, this does not throw when the host's state has already been saved.
            dismissAllowingStateLoss();
        });
        layout.addView(button);
        return layout;
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires for every dismissal, the button's included.
        if (callback != null) callback.onDismissed();
    }
}
