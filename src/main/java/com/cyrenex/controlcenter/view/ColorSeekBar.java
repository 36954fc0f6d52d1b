/*
 * setColor splits a colour into alpha and hsv. onTouchEvent overwrites only hsv[0] from the
 * finger's x, and getColor recombines the parts, so the thumb fill, the listener's colour and
 * getColor always agree. The hue track runs from x = height/2 to width − height/2. onSizeChanged
 * spans the gradient over it, onDraw places the thumb on it, and touches map back from it.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour slider: a bar of all hues with a thumb. Dragging picks the hue under the finger and keeps
 * the alpha, saturation and brightness of the colour last set.
 */
public class ColorSeekBar extends View {
    public OnColorChangeListener listener;
    public final float[] hsv = new float[3];
    public int alpha = 255;
    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    private float thumbRadius() {
        // Half the height minus the stroke width keeps the thumb's outline inside the view. The
        // bar is drawn at half this thickness.
        return getHeight() / 2f - thumbPaint.getStrokeWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is 32 dp tall unless the parent's height spec forces otherwise. The width takes
        // what the parent allows.
        int height = (int) (getResources().getDisplayMetrics().density * 32);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // There are seven stops at 0, 60, …, 360 degrees. The last equals the first, so the bar
        // ends red again.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        barPaint.setShader(new LinearGradient(h / 2f, 0, w - h / 2f, 0, hues, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = thumbRadius();
        float cy = getHeight() / 2f;
        canvas.drawRoundRect(getHeight() / 2f, cy - r / 2, getWidth() - getHeight() / 2f, cy + r / 2, r / 2, r / 2, barPaint);
        // Hue 0..360 maps linearly onto the track. With width 400 and height 80, hue 180 puts the
        // thumb at 40 + 0.5 × 320 = 200.
        float cx = getHeight() / 2f + hsv[0] / 360f * (getWidth() - getHeight());
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(getColor());
        canvas.drawCircle(cx, cy, r, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(Color.DKGRAY);
        canvas.drawCircle(cx, cy, r, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return false;
        }
        // Keeps scrolling parents from taking the drag until the finger lifts.
        getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
        // Taking the max with 1 avoids dividing by zero or by a negative span when the view is no
        // wider than it is tall.
        float track = Math.max(1, getWidth() - getHeight());
        // The hue is clamped to 0..359, so 360 is never stored. With a track of 320 and height 80,
        // x = 200 gives (200 − 40) / 320 × 360 = 180.
        float hue = Math.max(0f, Math.min(359f, (event.getX() - getHeight() / 2f) / track * 360f));
        // Only a real change redraws and notifies, so a tap on the current hue sends nothing.
        if (hue != hsv[0]) {
            hsv[0] = hue;
            invalidate();
            int color = getColor();
            if (listener != null) {
                // The listener receives alpha, the red channel of the new colour and the full ARGB
                // colour.
                listener.saveActionColor(alpha, Color.red(color), color);
            }
        }
        return true;
    }

    public interface OnColorChangeListener {
        void saveActionColor(int alpha, int redValue, int color);
    }
}
