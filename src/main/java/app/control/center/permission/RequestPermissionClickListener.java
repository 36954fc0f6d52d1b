/*
 * Ignores the dialog and which button fired, and calls onConfirm on its RequestPermissionListener,
 * so the positive button moves the request on.
 */
package app.control.center.permission;

import android.content.DialogInterface;

/**
 * The guide's positive button, handed on to its RequestPermissionListener.
 */
public final class RequestPermissionClickListener implements DialogInterface.OnClickListener {
    public final RequestPermissionListener listener;

    public RequestPermissionClickListener(RequestPermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.onConfirm();
    }
}
