/*
 * A plain FrameLayout with one extra field, the callback stored by setCallback. This class never
 * calls the callback, and its interface declares no methods.
 */
package app.view.action;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The window root of the edge handle; the handle layout of the current edge is inflated into it.
 */
public class ActionContainer extends FrameLayout {
    public ActionCallback callback;

    public ActionContainer(Context context) {
        super(context);
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    /**
     * The owner of the handle (the ControlCenterService).
     */
    public interface ActionCallback {
    }
}
