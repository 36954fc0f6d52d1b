/*
 * Shows the ringer's silent state as one of two icons, read through a RingerStateChecker when the
 * view is attached to a window.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.util.AttributeSet;

import app.devicestate.RingerStateChecker;

import com.cyrenex.controlcenter.R;

public class SilentActionView extends ImageViewClickAnimation {

    public RingerStateChecker silentController;

    public SilentActionView(final Context context, final AttributeSet attrs) {
        super (context, attrs);
        silentController = new RingerStateChecker(context);
        silentController.isSilentMode();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A null checker counts as not silent.
        final boolean mSilentModeEnabled = silentController != null && silentController.isSilentMode();
        setImageResource(mSilentModeEnabled ? R.drawable.action_silent_on : R.drawable.action_silent);
    }
}
