/*
 * Runnable that tries to attach ControlCenterService's actionView again with actionParams. Both
 * fields are read when it runs, not when it is built.
 */
package app.controlcenter.tasks;

import com.cyrenex.controlcenter.main.ControlCenterService;

public final class ActionViewReattachTask implements Runnable {
    public final ControlCenterService service;

    public ActionViewReattachTask(final ControlCenterService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // On a failed attach, both actionView and actionParams are cleared.
        if (!service.addViewSafely(service.actionView, service.actionParams)) {
            service.actionView = null;
            service.actionParams = null;
        }
    }
}
