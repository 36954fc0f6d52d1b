/*
 * Uses onSingleTapConfirmed, which GestureDetector calls only after the double-tap timeout has
 * passed, so a tap that becomes a double tap never arrives here.
 */
package app.view.action;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.cyrenex.controlcenter.view.ImageViewClickAnimation;

/**
 * A tile's own tap: a tile that no click listener serves (calculator, camera, clock) fades out,
 * and its fade-in listener then does the tile's work. A long press or a double tap is no tap.
 */
public class TileTapListener extends GestureDetector.SimpleOnGestureListener {
    public final ImageViewClickAnimation view;

    public TileTapListener(ImageViewClickAnimation view) {
        this.view = view;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (!view.hasOnClickListeners()) {
            view.startAnimation(view.fadeOutAnimation);
        }
        // Returns false, reporting the tap as unconsumed whether or not the fade started.
        return false;
    }
}
