package app.control.center.permission;

import android.content.DialogInterface;

/**
 * The guide's positive button, handed on to its OpenSettingsListener.
 */
public final class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    public final OpenSettingsListener listener;

    public OpenSettingsClickListener(OpenSettingsListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.onConfirm();
    }
}
