/*
 * Gesture listener made for a RelativeLayoutClickAnimation that adds no handling of its own.
 */
package app.common.core.widget;

import android.view.GestureDetector;

import com.cyrenex.controlcenter.view.RelativeLayoutClickAnimation;

/**
 * The constructor ignores its argument, and every callback keeps SimpleOnGestureListener's
 * defaults.
 */
public class ClickAnimationGestureListener extends GestureDetector.SimpleOnGestureListener {
    public ClickAnimationGestureListener(RelativeLayoutClickAnimation animation) {
    }
}
