/*
 * Gesture listener that overrides nothing and ignores its constructor argument, so every gesture
 * keeps the framework defaults.
 */
package app.view.action;

import android.view.GestureDetector;

import com.cyrenex.controlcenter.view.ConstraintLayoutClickAnimation;

public class ClickGestureListener extends GestureDetector.SimpleOnGestureListener {
    public ClickGestureListener(ConstraintLayoutClickAnimation animation) {
    }
}
