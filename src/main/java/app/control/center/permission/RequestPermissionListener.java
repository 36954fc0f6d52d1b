/*
 * Moves a permission request on by handing the activity to PermissionActivity's static
 * handlePermissionRequest; RequestPermissionClickListener routes here.
 */
package app.control.center.permission;

import com.cyrenex.controlcenter.permission.PermissionActivity;

/**
 * Confirm on the permission guide: the guide is spent (showGuide is false), so asking again goes
 * to the system permission request.
 */
public final class RequestPermissionListener {
    public final PermissionActivity activity;

    public RequestPermissionListener(PermissionActivity activity) {
        this.activity = activity;
    }

    public final void onConfirm() {
        PermissionActivity.handlePermissionRequest(activity);
    }
}
