/*
 * Gives a RelativeLayout a press effect. Each touch event goes first to a GestureDetector that
 * uses a ClickAnimationGestureListener for this view. A down event then scales the layout up to
 * pressedScale, and an up or cancel scales it back to 1, each over 150 ms. The event is always
 * passed on to RelativeLayout's own handling, and that result is returned.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import app.common.core.widget.ClickAnimationGestureListener;

public class RelativeLayoutClickAnimation extends RelativeLayout {
    /**
     * Scale applied on press; 1.10 enlarges the layout by 10%.
     */
    public float pressedScale = 1.10f;

    public GestureDetector gestureDetector;

    public RelativeLayoutClickAnimation(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new ClickAnimationGestureListener(this));
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        ViewPropertyAnimator pressAnimator = null;
        if (event != null) {
            gestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressAnimator = animate().scaleX(pressedScale).scaleY(pressedScale);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pressAnimator = animate().scaleX(1.0f).scaleY(1.0f);
                    break;
            }

            if (pressAnimator != null)
                pressAnimator.setDuration(150);

        }

        return super.onTouchEvent(event);
    }
}
