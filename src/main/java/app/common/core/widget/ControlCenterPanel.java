/*
 * FrameLayout base whose (Context, AttributeSet) constructor is the one the layout inflater calls
 * for XML.
 */
package app.common.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the panel's sub-panels, which inflate their own layout into themselves.
 */
public class ControlCenterPanel extends FrameLayout {
    public ControlCenterPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
