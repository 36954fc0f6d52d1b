/*
 * Crop overlay that draws a white-bordered frame centered in the view and dims everything outside
 * it. The frame is at most 270 dp and at most 90% of the screen wide, and its height follows the
 * screen's aspect ratio. When a callback is set, the next onDraw uses the frame position it has
 * just computed to scale and center the activity's bitmap in the frame through its image matrix.
 * It then clears the callback, so this runs once.
 */
package app.view.action;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import app.controlcenter.tasks.ClipPictureCallback;
import app.util.DisplayUtils;

public class ClipOverlayView extends View {
    /**
     * Must be a ClipPictureCallback when set, since onDraw casts it.
     */
    public ClipCallback callback;
    public int strokeWidth;
    public int frameWidth;
    public int frameHeight;
    public int frameLeft;
    /**
     * Added to the bitmap's vertical offset when the bitmap is placed; it stays 0 here.
     */
    public int baseOffset;
    public int frameTop;
    public Paint maskPaint;
    public Paint borderPaint;

    public ClipOverlayView(Context context) {
        super(context);

        this.maskPaint = new Paint();
        this.borderPaint = new Paint();
        this.baseOffset = 0;

        this.strokeWidth = 1;
        this.frameWidth = -1;
        this.frameHeight = -1;
        this.frameLeft = 0;
        this.frameTop = 0;

        // The frame keeps the screen's aspect ratio
        this.frameWidth = clampedPixels(270);
        // For example, a 742-pixel frame on a 1080x2340 screen gives 2340*742/1080 = 1607.67,
        // truncated to 1607. Without metrics both values are 0, and 0/0.0 is NaN, which the int
        // cast makes 0.
        double screenHeight = DisplayUtils.getScreenHeight() * this.frameWidth;
        double screenWidth = DisplayUtils.getScreenWidth();
        this.frameHeight = (int) (screenHeight / screenWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // Recomputed on every draw so the frame stays centered after a size change; odd leftovers
        // are truncated.
        this.frameLeft = (width - this.frameWidth) / 2;
        this.frameTop = (height - this.frameHeight) / 2;

        // Dim everything around the frame
        this.maskPaint.setAlpha(112);

        // The top and bottom bands span the full width, while the side bands cover only the
        // frame's height, so the four never overlap.
        canvas.drawRect(0.0f, 0.0f, width, this.frameTop, this.maskPaint);
        canvas.drawRect(0.0f, this.frameTop, this.frameLeft, this.frameTop + this.frameHeight,
                this.maskPaint);
        canvas.drawRect((float) (this.frameLeft + this.frameWidth), (float) this.frameTop, width,
                this.frameTop + this.frameHeight, this.maskPaint);
        canvas.drawRect(0.0f, (float) (this.frameTop + this.frameHeight), width, height,
                this.maskPaint);

        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(Color.WHITE);

        this.borderPaint.setStrokeWidth((float) this.strokeWidth);
        canvas.drawRect((float) this.frameLeft, (float) this.frameTop,
                (float) (this.frameLeft + this.frameWidth),
                (float) (this.frameTop + this.frameHeight), this.borderPaint);

        if (this.callback != null) {
            ClipPictureCallback clipPictureCallback = (ClipPictureCallback) this.callback;
            // Cleared before the work so that later draws don't apply postScale and postTranslate
            // to the matrix again.
            clipPictureCallback.activity.clipOverlay.callback = null;

            int clipHeight = clipPictureCallback.activity.clipOverlay.getInnerHeight(); // 选框高度
            int clipWidth = clipPictureCallback.activity.clipOverlay.getInnerWidth(); // 选框宽度
            int clipLeft = clipPictureCallback.activity.clipOverlay.getInnerLeft() + (clipWidth / 2);
            int clipTop = clipPictureCallback.activity.clipOverlay.getInnerTop() + (clipHeight / 2);

            int bitmapWidth = clipPictureCallback.activity.bitmap.getWidth();
            int bitmapHeight = clipPictureCallback.activity.bitmap.getHeight();
            float bitmapWidthF = (float) bitmapWidth;
            clipPictureCallback.activity.scale = ((float) clipWidth) / bitmapWidthF;
            // Picks the scale that makes the bitmap cover the frame; a bitmap wider than the
            // frame's ratio is fitted by height. E.g. with a 200x400 frame and a 1000x1000 bitmap,
            // 1000 > 200*1000/400 = 500, so the scale is 400/1000 = 0.4, giving 400x400.
            if (bitmapWidth > clipWidth * bitmapHeight / clipHeight) {
                clipPictureCallback.activity.scale = ((float) clipHeight) / ((float) bitmapHeight);
            }

            float scaledHeight =
                    (((float) bitmapHeight) * clipPictureCallback.activity.scale) / 2.0f;
            scaledHeight += (float) clipPictureCallback.activity.clipOverlay.baseOffset;
            clipPictureCallback.activity.imageView.setScaleType(ImageView.ScaleType.MATRIX);
            clipPictureCallback.activity.imageMatrix.postScale(clipPictureCallback.activity.scale,
                    clipPictureCallback.activity.scale);

            // Centers the scaled bitmap on the frame center: with a center x of 150 and a scaled
            // width of 400, translateX is 150 - 200 = -50.
            float translateX = ((float) clipLeft) - ((bitmapWidthF
                    * clipPictureCallback.activity.scale) / 2.0f);
            clipPictureCallback.activity.imageMatrix.postTranslate(translateX,
                    ((float) clipTop) - scaledHeight);
            clipPictureCallback.activity.imageView.setImageMatrix(
                    clipPictureCallback.activity.imageMatrix);

            clipPictureCallback.activity.imageView.setImageBitmap(
                    clipPictureCallback.activity.bitmap);
            clipPictureCallback.activity.imageView.setOnTouchListener(
                    clipPictureCallback.activity);
        }
    }

    /**
     * Caps the dpToPx result at 90% of the screen width, e.g. 270 dp at density 2.75 is 742, but
     * on a 720-pixel screen the cap of 648 wins.
     */
    public static int clampedPixels(int dp) {
        return (int) Math.min(DisplayUtils.dpToPx((float) dp),
                ((float) DisplayUtils.getScreenWidth()) * 0.9f);
    }

    /**
     * The inner getters give the frame inside its border, with the stroke taken off both sides,
     * e.g. 742 wide with stroke 1 gives 740.
     */
    public final int getInnerWidth() {
        return this.frameWidth - (this.strokeWidth * 2);
    }

    public final int getInnerHeight() {
        return this.frameHeight - (this.strokeWidth * 2);
    }

    public final int getInnerLeft() {
        return this.frameLeft + this.strokeWidth;
    }

    public final int getInnerTop() {
        return this.frameTop + this.strokeWidth;
    }

    public interface ClipCallback {
    }
}
