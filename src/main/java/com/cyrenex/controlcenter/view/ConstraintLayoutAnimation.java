/*
 * Plays an enter animation chosen by position whenever the card goes from hidden to visible. Every
 * touch is also fed to a GestureDetector backed by ConstraintGestureListener before normal
 * handling.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyrenex.controlcenter.R;

import app.view.action.ConstraintGestureListener;

/**
 * The panel's main card. Becoming visible plays the enter animation of position: 0 slides up from
 * the bottom, 1 in from the left, 2 in from the right, and 3 (back from the timeout picker) fades.
 */
public class ConstraintLayoutAnimation extends ConstraintLayout {
    /**
     * Defaults to 2, the slide in from the right. Callers set it before making the card visible.
     */
    public int position = 2;
    public GestureDetector gestureDetector;

    public ConstraintLayoutAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new ConstraintGestureListener(this));
    }

    public final void startEnterAnimation(int position) {
        // Any value other than 0, 1 or 2 falls through to the fade.
        int anim = position == 0 ? R.anim.control_view_slide_up : position == 1
                ? R.anim.control_view_slide_left_in : position == 2 ? R.anim.control_view_slide_right_in : R.anim.fade_in;
        startAnimation(AnimationUtils.loadAnimation(getContext(), anim));
    }

    @Override
    public void setVisibility(int visibility) {
        // Read before super changes the visibility, so only a hidden-to-visible change animates.
        // Repeated VISIBLE calls do not.
        boolean show = visibility == VISIBLE && getVisibility() != VISIBLE;
        super.setVisibility(visibility);
        if (show) {
            startEnterAnimation(position);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // The detector's result is ignored; super decides whether the touch is consumed.
        return super.onTouchEvent(event);
    }
}
