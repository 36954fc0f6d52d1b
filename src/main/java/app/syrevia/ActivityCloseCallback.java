/*
 * Close callback that finishes the given tip activity when close is called.
 */
package app.syrevia;

import com.cyrenex.controlcenter.syrevia.SyreVia;

public final class ActivityCloseCallback implements TipCloseCallback {
    public SyreVia.SyreViaActivity activity;

    public ActivityCloseCallback(SyreVia.SyreViaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void close() {
        activity.finish();
    }
}
