/*
 * Table layout that grows to pressedScale on touch down and returns to normal size on up or
 * cancel, each over 150 ms. Touch handling itself is left to TableLayout.
 */
package app.view.action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewPropertyAnimator;
import android.widget.TableLayout;

import com.cyrenex.controlcenter.R;

public class ScalingTableLayout extends TableLayout {
    public float pressedScale = 1.1f;

    public ScalingTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.animationValue});
        // Index 0 is the single requested attribute, animationValue; 1.1 applies when it is not
        // set.
        this.pressedScale = a.getFloat(0, 1.1f);
        a.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            ViewPropertyAnimator animateWanted = null;
            // Other actions, such as MOVE, start no animation.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    animateWanted = animate().scaleX(this.pressedScale).scaleY(this.pressedScale);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    animateWanted = animate().scaleX(1.0f).scaleY(1.0f);
                    break;
            }
            if (animateWanted != null) {
                // The animator starts on the next frame, so a duration set after the scale calls
                // still applies.
                animateWanted.setDuration(150);
            }
        }
        return super.onTouchEvent(event);
    }
}
