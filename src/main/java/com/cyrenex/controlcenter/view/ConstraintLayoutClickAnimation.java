/*
 * Scales itself on press and release while also feeding every touch to a GestureDetector backed by
 * ClickGestureListener. Whether the touch is consumed is left to ConstraintLayout.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.view.action.ClickGestureListener;

/**
 * Grows to pressedScale while pressed and returns to 1.0 on release or cancel, each over 150 ms.
 */
public class ConstraintLayoutClickAnimation extends ConstraintLayout {
    public float pressedScale = 1.10f;
    public GestureDetector gestureDetector;

    public ConstraintLayoutClickAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new ClickGestureListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Unmasked action, so only the first pointer's down, up and cancel change the scale.
        // Secondary pointers report other values.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new animate() call replaces a running scale animation, so a quick release reverses
            // from the current size.
            animate().scaleX(pressedScale).scaleY(pressedScale).setDuration(150);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            animate().scaleX(1.0f).scaleY(1.0f).setDuration(150);
        }
        return super.onTouchEvent(event);
    }
}
