/*
 * Ignores which button fired and hands the dialog to CancelClickListener.onCancel, so deny and
 * cancel end the same way.
 */
package app.control.center.permission;

import android.content.DialogInterface;

/**
 * The guide's negative button, handed on to its CancelClickListener.
 */
public final class DenyClickListener implements DialogInterface.OnClickListener {
    public final CancelClickListener listener;

    public DenyClickListener(CancelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.onCancel(dialog);
    }
}
