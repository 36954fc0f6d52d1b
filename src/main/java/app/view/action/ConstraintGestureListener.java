/*
 * Gesture listener that marks both down and fling events as not handled by returning false; its
 * constructor argument is ignored.
 */
package app.view.action;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.cyrenex.controlcenter.view.ConstraintLayoutAnimation;

public class ConstraintGestureListener extends GestureDetector.SimpleOnGestureListener {
    public ConstraintGestureListener(ConstraintLayoutAnimation animation) {
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        return false;
    }
}
