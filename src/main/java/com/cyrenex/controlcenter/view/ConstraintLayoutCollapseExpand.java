/*
 * toggle flips between VISIBLE and GONE and plays fade_in only when showing. Hiding is immediate,
 * and GONE also gives up the layout space.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyrenex.controlcenter.R;

/**
 * Holds the screen-timeout picker; toggle() expands it (fading in) or collapses it.
 */
public class ConstraintLayoutCollapseExpand extends ConstraintLayout {
    public ConstraintLayoutCollapseExpand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void toggle() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Started after the view becomes visible, so the fade is seen.
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
        }
    }
}
