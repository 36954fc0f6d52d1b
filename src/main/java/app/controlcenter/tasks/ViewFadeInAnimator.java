/*
 * Fades the service's action view to full opacity over 50 milliseconds and attaches
 * ServiceShowAnimListener so the view turns visible when the fade starts. Nothing happens if the
 * view is null.
 */
package app.controlcenter.tasks;

import android.view.ViewGroup;

import com.cyrenex.controlcenter.main.ControlCenterService;

public final class ViewFadeInAnimator {
    public final ControlCenterService service;

    public ViewFadeInAnimator(final ControlCenterService service) {
        this.service = service;
    }

    public final void fadeInOverlay() {
        final ViewGroup actionView = service.actionView;
        if (actionView != null) {
            actionView.animate().alpha(1.0f).setDuration(50L).setListener(new ServiceShowAnimListener(service)).start();
        }
    }
}
