package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Stand-in for BGAQRCode's ScanBoxView (not served here): draws the square scan frame, centred
 * across the view, topOffset below its top.
 */
public class ScanBoxView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rectWidth;
    private final int topOffset;
    private int tipTextMargin;

    public ScanBoxView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        rectWidth = (int) (200 * density);
        topOffset = (int) (90 * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(0xFF33B5E5);
    }

    public void setRectWidth(int rectWidth) {
        this.rectWidth = rectWidth;
        invalidate();
    }

    public int getTopOffset() {
        return topOffset;
    }

    public void setTipTextMargin(int tipTextMargin) {
        // The margin is stored, but onDraw draws no tip text in this stub, unlike BGAQRCode's
        // ScanBoxView, which draws a tip near the box.
        this.tipTextMargin = tipTextMargin;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = (getWidth() - rectWidth) / 2f;
        canvas.drawRect(left, topOffset, left + rectWidth, topOffset + rectWidth, paint);
    }
}
