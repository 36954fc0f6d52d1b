package app.view.action;

import android.view.GestureDetector;

import com.cyrenex.controlcenter.view.ImageViewClickAnimation;

/**
 * The constructor ignores its argument, and every callback keeps SimpleOnGestureListener's
 * defaults.
 */
public class MediaResult extends GestureDetector.SimpleOnGestureListener {
    public MediaResult(ImageViewClickAnimation view) {
    }
}
