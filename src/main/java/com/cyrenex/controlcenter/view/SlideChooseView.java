/*
 * A horizontal slider of evenly spaced dots, one per title, with the titles drawn beneath them.
 * Colours, sizes and titles come from styled attributes, with four placeholder titles when none
 * are given. onMeasure derives tabSpacing and the text baseline that onDraw uses. A touch moves a
 * free dot while dragging and snaps to the nearest dot on release. A changed selection is reported
 * by casting listener to BackgroundSettings, then either setting its preview to the stored
 * background or starting a PreviewTask.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import app.attrs.AttrIds;

import com.cyrenex.controlcenter.main.BackgroundSettings;

import java.util.ArrayList;
import java.util.List;

public class SlideChooseView extends View{

    public SlideChooseListener listener;

    public int textSize;  //字体大小
    public float tabSpacing;  //点之间的间隔
    public int dotSize;  //点的直径
    public int lineWidth;  //线的宽度
    public int ringWidth;  //圆圈的宽度
    public int extraHeight;  //控件额外的高度
    public int textColor;  //字体颜色
    public int highlightColor;  //高亮颜色
    public int backgroundColor;  //背景颜色
    public String[] tabTitles;  //点对应的标题
    /**
     * Holds one bounds rect per title, in the same order as tabTitles, measured once with the
     * constructor's text size. onDraw uses their widths to place titles, and onMeasure uses the
     * first one's height.
     */
    public List<Rect> textBounds;

    public int selectedIndex;  //选中位置索引(渲染模式下)
    public boolean isDragging = false;  //是否在拖动模式下
    public float touchX;  //拖动模式下手指拒绝屏幕左侧的距离
    public int textBaselineY;  //文字绘制的y坐标(文字底部对齐)
    public Paint linePaint;
    public Paint dotPaint;
    public Paint ringPaint;
    public Paint textPaint;
    public SlideChooseView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        selectedIndex = 0;
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.layoutAttrs);
        //初始化变量,使用默认值或者是xml属性值
        CharSequence[] items = a.getTextArray(7);
        if (items != null && items.length >0){
            tabTitles = new String[items.length];
            for (int i = 0; i < items.length; i++) {
                tabTitles[i] =  items[i].toString();
            }
        }else {
            tabTitles = new String[]{"tab1", "tab2", "tab3","tab4"};
        }

        textColor = a.getColor(8, Color.GRAY);
        highlightColor = a.getColor(6, Color.BLUE);
        backgroundColor=a.getColor(3,Color.argb(0xFF,0xEA,0xEA,0xEA));
        textSize = a.getDimensionPixelSize(0, 45);
        lineWidth = a.getDimensionPixelSize(4, 5);
        dotSize = a.getDimensionPixelSize(1, 20);
        ringWidth = a.getDimensionPixelSize(2, 10);
        extraHeight = a.getDimensionPixelSize(5,50);

        linePaint = new Paint();
        dotPaint = new Paint();
        textPaint = new Paint();
        ringPaint = new Paint();

        linePaint.setColor(backgroundColor);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setAntiAlias(true);

        dotPaint.setColor(backgroundColor);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setStrokeWidth(1);
        dotPaint.setAntiAlias(true);

        ringPaint.setColor(highlightColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setAntiAlias(true);

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        linePaint.setAntiAlias(true);

        textBounds = new ArrayList<>();
        for (String title : tabTitles) {
            Rect rect = new Rect();
            textPaint.getTextBounds(title, 0, title.length(), rect);
            textBounds.add(rect);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        event.getY();

        // The grandparent, not the parent, is told to stop intercepting, so an enclosing container
        // cannot take over the drag; getParent() must not be null here.
        ViewParent parent = getParent().getParent();
        touchX = x;
        // Keeps the dragged dot's centre inside the view; with dotSize 20 and width 500, touchX
        // stays within 10 to 490.
        if (x < dotSize / 2) {
            touchX = dotSize / 2;
        }
        if (touchX > getWidth() - dotSize / 2) {
            touchX = getWidth() - dotSize / 2;
        }

        int newIndex = selectedIndex;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                parent.requestDisallowInterceptTouchEvent(true);
                isDragging = true;
                break;
            case MotionEvent.ACTION_UP:
                // Rounds up only when the first decimal digit of touchX/tabSpacing is 5 or more,
                // so it snaps to the nearer dot. With tabSpacing 100: 130 gives 1, 155 gives 2.
                newIndex = (int)(touchX/tabSpacing) + (((int)(touchX/tabSpacing*10) - (int)(touchX/tabSpacing)*10 >= 5) ? 1 : 0);
                // Releasing on the already selected dot changes nothing and notifies no one.
                if (newIndex != selectedIndex) {
                    selectedIndex = newIndex;
                    if (listener != null) {
                        // The listener must be a BackgroundSettings, since it is cast; nothing
                        // happens while its background is null. Index 0 shows that bitmap
                        // directly, index 1 runs PreviewTask with 2, and any higher index runs it
                        // with 5.
                        BackgroundSettings settings = (BackgroundSettings)listener;
                        Bitmap background = settings.background;
                        if (background != null)
                            if (newIndex == 0)
                                settings.setPreview(background);
                            else
                                settings.new PreviewTask(settings).execute(newIndex == 1 ? 2 : 5);
                    }
                }

                isDragging = false;
                parent.requestDisallowInterceptTouchEvent(false);
                break;
        }

        invalidate();
        // Returning true keeps the following move and up events coming to this view.
        return true;
    }

    public final void resetSelection() {
        if (tabTitles.length > 0) {
            selectedIndex = 0;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // dotSize / 2 is integer division, so an odd dotSize such as 21 gives 10.
        float startX = dotSize / 2;
        float startY = dotSize / 2;
        float mLineRight = getWidth() - dotSize / 2;
        float endY = dotSize / 2;
        // The end y equals startY, so the line stays horizontal through the
        // dot centres.
        canvas.drawLine(startX, startY, mLineRight, endY, linePaint);

        float centerX;
        float centerY = dotSize / 2;

        for (int i = 0; i < tabTitles.length; i++) {
            // Dot i sits i spacings to the right of the first centre; with spacing 326 and dotSize
            // 20, dot 2 is at x 662.
            centerX = i * tabSpacing + dotSize / 2;
            canvas.drawCircle(centerX, centerY, dotSize / 2, dotPaint);
            textPaint.setColor(textColor);

            if (selectedIndex == i) {
                if (!isDragging) {
                    ringPaint.setStrokeWidth(ringWidth);
                    ringPaint.setStyle(Paint.Style.STROKE);
                    // Alpha fades with position: with four titles, the selected ring and text get
                    // 255, 191, 127 or 63 for index 0 to 3.
                    ringPaint.setAlpha((tabTitles.length - i) * 255 / tabTitles.length);
                    canvas.drawCircle(centerX, centerY, (dotSize - ringWidth) / 2, ringPaint);
                }
                textPaint.setColor(highlightColor);

                textPaint.setAlpha((tabTitles.length - i) * 255 / tabTitles.length);
            }

            // The first title is drawn from x 0 and the last ends 5 px before the right edge, so
            // neither is clipped; the others are centred under their dots.
            float textX = centerX - textBounds.get(i).width() / 2; // 计算文本X坐标
            if (i == 0)
                textX = 0;
            else if (i == tabTitles.length - 1)
                textX = getWidth() - textBounds.get(i).width() - 5;
            canvas.drawText(tabTitles[i], textX, textBaselineY, textPaint);
        }

        // While dragging, a filled dot follows touchX and the selected dot's ring is not drawn.
        if (isDragging) {
            ringPaint.setStrokeWidth(1);
            ringPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(touchX, centerY, dotSize / 2, ringPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = widthSize;

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Without an exact height, the view asks for the dot size, the extra height and the
            // first title's height combined.
            height = (int)(dotSize + extraHeight + textBounds.get(0).height());
        }

        this.setMeasuredDimension(width, height);

        // Integer division spreads the inner width over the gaps between dots: width 1000, no
        // padding, dotSize 20 and four titles give 980 / 3 = 326, and the remainder is dropped.
        tabSpacing = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - dotSize) / (tabTitles.length - 1);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The baseline sits the font's bottom extent above the view's bottom edge, so descenders
        // stay inside the view.
        textBaselineY = getMeasuredHeight() - (int) fontMetrics.bottom;
    }

    public interface SlideChooseListener {
    }
}
