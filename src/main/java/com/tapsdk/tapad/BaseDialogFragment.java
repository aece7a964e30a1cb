package com.tapsdk.tapad;

import android.app.DialogFragment;

/** The module's dialogs shown over its ad pages. */
public class BaseDialogFragment extends DialogFragment {
}
