/*
 * Keeps the application object for use as MMKV's library loader; no loading method is declared
 * here.
 */
package app.controlcenter.tasks;

import com.cyrenex.controlcenter.main.ControlCenterApplication;
import com.tencent.mmkv.MMKV;

public final class MmkvInitListener implements MMKV.LibLoader {
    public final ControlCenterApplication app;

    public MmkvInitListener(final ControlCenterApplication app) {
        this.app = app;
    }
}
