/*
 * Shows whether screen auto-rotation is on, using the ACCELEROMETER_ROTATION system setting. Icon
 * and background are chosen only on attach to a window, so a later change appears on the next
 * attach.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;

import com.cyrenex.controlcenter.R;

public class RotateActionView extends ImageViewClickAnimation {

    public RotateActionView(final Context context, final AttributeSet attrs) {
        super (context, attrs);
        isAutoRotateEnabled();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isAutoRotateEnabled()) {
            setBackgroundResource(R.drawable.corner_background);
            setImageResource(R.drawable.action_rotate);
        }
        else {
            setBackgroundResource(R.drawable.corner_background_yellow);
            setImageResource(R.drawable.action_lock_rotate);
        }
    }

    /**
     * A missing setting counts as 0, or off; only a stored 1 means on.
     */
    public final boolean isAutoRotateEnabled() {
        return Settings.System.getInt(
                context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION,
                0 ) == 1;
    }
}
