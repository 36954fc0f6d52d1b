/*
 * Runnable that tries to attach ControlCenterService's controlView again with controlParams. Both
 * fields are read when it runs, not when it is built.
 */
package app.controlcenter.tasks;

import com.cyrenex.controlcenter.main.ControlCenterService;

public final class ControlViewReattachTask implements Runnable {
    public final ControlCenterService service;

    public ControlViewReattachTask(final ControlCenterService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // A failed attach drops the view reference so a later pass builds a fresh one.
        // controlParams are kept.
        if (!service.addViewSafely(service.controlView, service.controlParams)) {
            service.controlView = null;
        }
    }
}
