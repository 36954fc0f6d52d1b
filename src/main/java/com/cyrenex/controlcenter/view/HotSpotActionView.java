/*
 * Records the hotspot state passed to updateState and fades the tile's alpha to match over 300 ms.
 * It does not read the hotspot itself.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The hotspot tile: enabled holds the last known hotspot state, shown as alpha 1.0 (on) or 0.3.
 */
public class HotSpotActionView extends ImageViewClickAnimation {
    public boolean enabled;

    public HotSpotActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void updateState(boolean enabled) {
        this.enabled = enabled;
        // A new alpha animation replaces an unfinished one, so rapid updates end on the latest
        // state.
        animate().setDuration(300).alpha(enabled ? 1.0f : 0.3f).start();
    }
}
