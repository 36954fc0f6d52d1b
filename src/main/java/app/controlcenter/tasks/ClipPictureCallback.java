/*
 * Holds the clip picture activity for use as the overlay view's clip callback; it declares no
 * methods of its own.
 */
package app.controlcenter.tasks;

import com.cyrenex.controlcenter.main.ClipPictureActivity;

import app.view.action.ClipOverlayView;

public final class ClipPictureCallback implements ClipOverlayView.ClipCallback {
    public final ClipPictureActivity activity;

    public ClipPictureCallback(final ClipPictureActivity activity) {
        this.activity = activity;
    }
}
