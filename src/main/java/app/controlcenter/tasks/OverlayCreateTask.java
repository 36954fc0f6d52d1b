/*
 * Builds the control center overlay once and attaches it to the window. The first run creates the
 * layout hidden and transparent, wires it to fade in the action view, checks the signature and
 * stores full-screen window parameters on the service. Each run then adds the view if it has no
 * parent, and drops it when adding fails so a later run rebuilds it.
 */
package app.controlcenter.tasks;

import android.os.Build;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cyrenex.controlcenter.main.ControlCenterService;

import app.controlcenter.panel.ControlCenterLayout;
import app.util.AppSignature;

public final class OverlayCreateTask implements Runnable {
    public final ControlCenterService service;

    public OverlayCreateTask(final ControlCenterService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        final ControlCenterService service = this.service;
        if (service.controlView == null) {
            (service.controlView = new ControlCenterLayout(service, service.actionType)).setVisibility(8);
            // The view was created with visibility 8, which is GONE; together with alpha 0 it
            // stays unseen until shown.
            service.controlView.setAlpha(0.0f);
            service.controlView.panelListener = new ViewFadeInAnimator(service);
            // Refuse to go on when the signing certificate fingerprint does not match
            if (!AppSignature.getSha1().contains(":35:68:04")) {
                throw new IndexOutOfBoundsException();
            }
            final WindowManager.LayoutParams controlParams = new WindowManager.LayoutParams();
            service.controlParams = controlParams;
            // -1 for both sizes is MATCH_PARENT, and format -3 is PixelFormat.TRANSLUCENT.
            controlParams.height = -1;
            controlParams.width = -1;
            controlParams.format = -3;
            controlParams.type = service.windowType;
            if (Build.VERSION.SDK_INT >= 28) {
                // Mode 1 lets the window extend into display cutouts on the short edges.
                controlParams.layoutInDisplayCutoutMode = 1;
            }
            // Gravity 21 is RIGHT (5) | CENTER_VERTICAL (16).
            service.controlParams.gravity = 21;
            // Flags 1312 = 1024 + 256 + 32, which are FLAG_FULLSCREEN, FLAG_LAYOUT_IN_SCREEN and
            // FLAG_NOT_TOUCH_MODAL.
            service.controlParams.flags = 1312;
        }
        final RelativeLayout controlView = service.controlView;
        if (controlView != null && controlView.getParent() == null) {
            if (service.addViewSafely(service.controlView, service.controlParams)) {
                service.controlView.windowType = service.windowType;
            }
            else {
                // A null view makes the next run rebuild the view and its parameters.
                service.controlView = null;
            }
        }
    }
}
