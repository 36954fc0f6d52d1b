/*
 * Called when a permission request for a tile resolves. onGranted opens DefaultScreenShotActivity
 * in a new task from the tile's context; onDenied does nothing, so a refusal starts no capture.
 */
package app.view.action;

import android.content.Intent;

import com.cyrenex.controlcenter.task.screenshot.DefaultScreenShotActivity;
import com.cyrenex.controlcenter.view.ImageViewClickAnimation;

import app.control.center.permission.PermissionCallback;

/**
 * Once storage access is granted, starts the screenshot with the panel's window type.
 */
public class ScreenCaptureListener implements PermissionCallback {
    public final ImageViewClickAnimation view;
    /**
     * Passed on unchanged as the "window_type" extra of the screenshot intent.
     */
    public final int windowType;

    public ScreenCaptureListener(ImageViewClickAnimation view, int windowType) {
        this.view = view;
        this.windowType = windowType;
    }

    @Override
    public void onGranted() {
        Intent intent = new Intent(view.context, DefaultScreenShotActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("window_type", windowType);
        view.context.startActivity(intent);
    }

    @Override
    public void onDenied() {
    }
}
