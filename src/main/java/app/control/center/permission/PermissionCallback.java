/*
 * One method for a granted request and one for a denied one.
 */
package app.control.center.permission;

/**
 * The answer to a permission request.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
