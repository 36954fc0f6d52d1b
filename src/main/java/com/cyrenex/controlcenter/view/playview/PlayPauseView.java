/*
 * Owns one PlayPauseDrawable, sized to the whole view and drawn in onDraw. The view is registered
 * as the drawable's callback, so its invalidateSelf calls during animation redraw the view.
 * setPaused and toggle only forward to the drawable, whose paused flag is the single copy of the
 * state.
 */
package com.cyrenex.controlcenter.view.playview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.cyrenex.controlcenter.R;

/**
 * The music panel's play/pause button. paused shows the play glyph; the glyph morphs when the
 * state changes with animation.
 */
public class PlayPauseView extends View {

    public PlayPauseDrawable drawable;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawable = new PlayPauseDrawable(getResources().getColor(R.color.music_control));
        drawable.setCallback(this);
        setClickable(true);
    }

    public void setPaused(boolean paused, boolean animate) {
        drawable.setPaused(paused, animate);
    }

    public void toggle(boolean animate) {
        setPaused(!drawable.paused, animate);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawable.setBounds(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawable.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting the drawable here is what lets its invalidation reach this view.
        return who == drawable || super.verifyDrawable(who);
    }
}
