/*
 * Ends a permission request as denied through finishWithDenied; DenyClickListener routes the
 * negative button here.
 */
package app.control.center.permission;

import android.app.Dialog;
import android.content.DialogInterface;

import com.cyrenex.controlcenter.permission.PermissionActivity;

/**
 * Cancel on the permission guide: the request counts as denied.
 */
public final class CancelClickListener {
    public final PermissionActivity activity;

    public CancelClickListener(PermissionActivity activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        // dialog must be a Dialog, or this cast throws.
        activity.finishWithDenied((Dialog) dialog);
    }
}
