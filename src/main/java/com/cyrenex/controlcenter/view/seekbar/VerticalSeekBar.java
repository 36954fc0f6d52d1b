/*
 * Turns a SeekBar upright by swapping width and height for measuring and sizing and by rotating
 * the canvas before drawing. It also replaces touch handling with its own mapping of y to
 * progress. setOnSeekBarChangeListener takes this class's own single-method interface, and
 * onTouchEvent is what calls it.
 */
package com.cyrenex.controlcenter.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn bottom to top: dragging up raises the progress. Only a drag reports to the
 * listener; setProgress from code does not.
 */
public class VerticalSeekBar extends SeekBar {
    public OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // super measured with swapped specs, so its result is swapped back for the parent.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by −90° and then shifting by −height draws the base class's horizontal bar
        // upright, with its start at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // With height 200, max 100 and a touch at y = 50, fraction = 1 − 50/200 = 0.75, so
                // progress is 75. A y outside the view clamps to 0 or max.
                float fraction = 1 - Math.max(0, Math.min(event.getY(), getHeight())) / getHeight();
                int progress = Math.round(getMax() * fraction);
                setProgress(progress);
                // Re-runs the swapped size handling after the progress is set, so the base class
                // lays out again at the rotated size.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                if (listener != null) {
                    // Reported on every down, move and up, even when the value is unchanged.
                    listener.onProgressChanged(this, progress);
                }
                return true;
            default:
                // Other actions are consumed without changing anything.
                return true;
        }
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBar seekBar, int progress);
    }
}
