/*
 * setPaused moves progress toward 1 (play triangle) or 0 (pause bars), either at once or through a
 * 200 ms ValueAnimator that invalidates on every frame. draw rebuilds one path by blending each
 * corner of the two shapes by progress. Both shapes are four-corner polygons on a unit square,
 * scaled to half the shorter side of the bounds and centred. A new setPaused cancels any running
 * animator first.
 */
package com.cyrenex.controlcenter.view.playview;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The play/pause glyph: two bars while playing, a play triangle while paused. Each bar morphs
 * into one half of the triangle.
 */
public class PlayPauseDrawable extends Drawable {

    // Corner points (x, y) of the two shapes on a unit square.
    private static final float[] PAUSE_LEFT = {0, 0, .35f, 0, .35f, 1, 0, 1};
    private static final float[] PAUSE_RIGHT = {.65f, 0, 1, 0, 1, 1, .65f, 1};
    /**
     * PLAY_LEFT and PLAY_RIGHT share (.5, .25) and (.5, .75), so the halves meet as one triangle.
     * PLAY_RIGHT repeats (1, .5) to keep four corners like the bars.
     */
    private static final float[] PLAY_LEFT = {0, 0, .5f, .25f, .5f, .75f, 0, 1};
    private static final float[] PLAY_RIGHT = {.5f, .25f, 1, .5f, 1, .5f, .5f, .75f};

    /**
     * The logical state changes at once, while progress may still be animating toward it.
     */
    public boolean paused;
    // 0 shows the pause bars, 1 the play triangle.
    private float progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ValueAnimator animator;

    public PlayPauseDrawable(int color) {
        paint.setColor(color);
    }

    public void setPaused(boolean paused, boolean animate) {
        this.paused = paused;
        if (animator != null)
            animator.cancel();
        float target = paused ? 1f : 0f;
        if (!animate) {
            progress = target;
            invalidateSelf();
            return;
        }
        // Starting from the current progress, not the old target, lets a reversal midway continue
        // without a jump.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // With bounds of 100 × 60, the glyph is 30 pixels wide, with its top-left corner at (35,
        // 15).
        float size = Math.min(bounds.width(), bounds.height()) * 0.5f;
        float left = bounds.exactCenterX() - size / 2, top = bounds.exactCenterY() - size / 2;
        path.reset();
        addShape(PAUSE_LEFT, PLAY_LEFT, left, top, size);
        addShape(PAUSE_RIGHT, PLAY_RIGHT, left, top, size);
        canvas.drawPath(path, paint);
    }

    private void addShape(float[] from, float[] to, float left, float top, float size) {
        for (int i = 0; i < from.length; i += 2) {
            // Linear blend: at progress 0.5, PAUSE_LEFT's (.35, 0) and PLAY_LEFT's (.5, .25) give
            // (.425, .125) before scaling.
            float x = left + size * (from[i] + (to[i] - from[i]) * progress);
            float y = top + size * (from[i + 1] + (to[i + 1] - from[i + 1]) * progress);
            if (i == 0)
                path.moveTo(x, y);
            else
                path.lineTo(x, y);
        }
        // Each shape is closed, so the two enter the path as separate subpaths.
        path.close();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT, because the glyph covers only part of its bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
