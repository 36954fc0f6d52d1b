/*
 * A LinearLayoutCompat that animates its own scroll offset. smoothScrollToX starts a Scroller with
 * a decelerating curve. Each redraw then calls computeScroll, which applies the Scroller's current
 * position and requests another redraw until the Scroller finishes.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.appcompat.widget.LinearLayoutCompat;

public class SmoothScrollLinearLayout extends LinearLayoutCompat {
    public Scroller scroller = null;

    public SmoothScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.scroller = new Scroller(context, new DecelerateInterpolator());
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    public final void smoothScrollToX(int x) {
        // 获取此刻已经移动到的位置
        int fromX = getScrollX();
        // Y 方向的目标位置为 0
        int dx = x - fromX;
        int dy = 0 - getScrollY();
        // When the view is already at x with no vertical offset, no scroll is started.
        if (dx != 0 || dy != 0) {
            // 350代表滑动的时间，是350ms：
            scroller.startScroll(fromX, getScrollY(), dx, dy, 350);
            // 这个方法是重画，会导致整个View重画一遍，这样才会执行computeScroll的方法
            // 这样就实现了View的平滑滑动
            invalidate();
        }
    }
}
