/*
 * Closes the wrapped dialog on an ad close event, but only while the dialog is still added to its
 * host. Equality and hash go by the dialog's identity, so a new observer for the same dialog
 * matches one registered earlier.
 */
package com.tapsdk.tapad;

/** Closes a floating dialog when its ad's page closes; observers of one dialog are equal. */
public final class FloatingDialogObserver implements AdActionListener.Observer {
    public final FloatingDialogFragment dialog;

    public FloatingDialogObserver(FloatingDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onEvent(AdActionListener.AdEvent event) {
        if (event instanceof AdActionListener.AdCloseEvent && dialog.isAdded()) dialog.dismissAllowingStateLoss();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FloatingDialogObserver && ((FloatingDialogObserver) o).dialog == dialog;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(dialog);
    }
}
