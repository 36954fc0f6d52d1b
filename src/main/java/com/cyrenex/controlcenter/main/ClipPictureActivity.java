/*
 * onCreate adds a ClipOverlayView over the image, shows a cancellable LoadingDialog and starts
 * LoadPictureTask. The bitmap becomes usable only once onPostExecute stores it and gives the
 * overlay its callback. Each touch gesture starts from a snapshot in touchStartMatrix and applies
 * a single translate or scale to it, so moves never build on each other. On "use", the overlay's
 * inner frame is mapped onto a screen-sized canvas, and the picture is redrawn there through the
 * same matrix.
 */
package com.cyrenex.controlcenter.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.main.util.BitmapCache;

import java.io.InputStream;

import app.common.BlurUtils;
import app.controlcenter.tasks.ClipCancelListener;
import app.controlcenter.tasks.ClipPictureCallback;
import app.util.DisplayUtils;
import app.view.action.ClipOverlayView;
import app.view.action.LoadingDialog;

/**
 * Clips the picture given as the intent's data to the screen's shape: the picture is dragged and
 * pinched under the overlay's frame, and "use" hands the framed part, at screen size, to
 * BackgroundSettings through BitmapCache.
 */
public class ClipPictureActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {
    /**
     * Non-null while the load runs; onPostExecute clears it.
     */
    public AsyncTask pictureTask;
    public ClipOverlayView clipOverlay;
    public Bitmap bitmap;
    public float scale;
    public ImageView imageView;
    /**
     * Places bitmap pixels both in the image view and on the output canvas; it starts here as the
     * identity.
     */
    public Matrix imageMatrix = new Matrix();
    public LoadingDialog loadingDialog;
    /**
     * Snapshot taken when a finger goes down; every move rebuilds imageMatrix from it.
     */
    public final Matrix touchStartMatrix = new Matrix();
    public final PointF touchStart = new PointF();
    /** 0 while dragging, the finger distance while pinching, -1 after a finger left a pinch. */
    public float touchStartDistance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clip_picture);
        imageView = findViewById(R.id.clip_image);
        clipOverlay = new ClipOverlayView(this);
        ((ViewGroup) imageView.getParent()).addView(clipOverlay, 1, new FrameLayout.LayoutParams(-1, -1));
        findViewById(R.id.clip_cancel).setOnClickListener(this);
        findViewById(R.id.clip_ok).setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        // Cancelling the dialog, for example with back, calls ClipCancelListener with this
        // activity.
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new ClipCancelListener(this));
        loadingDialog.show();
        pictureTask = new LoadPictureTask().execute(getIntent().getData());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts as a drag: distance 0, anchored at the first finger.
                touchStartDistance = 0;
                touchStart.set(event.getX(), event.getY());
                touchStartMatrix.set(imageMatrix);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The finger spacing and midpoint are stored, and the midpoint becomes the pinch's
                // fixed point. For example, fingers at (100,100) and (400,500) give spacing 500
                // and pivot (250,300).
                touchStartDistance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                touchStart.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                // Re-snapshotted so the pinch starts from wherever the drag left the picture.
                touchStartMatrix.set(imageMatrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // After a pinch loses a finger, moves are ignored until a new ACTION_DOWN, so the
                // picture does not jump to the remaining finger.
                touchStartDistance = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Starting each move from the snapshot makes the result depend only on the current
                // finger positions.
                imageMatrix.set(touchStartMatrix);
                if (touchStartDistance == 0) {
                    // Drag: the picture moves by the finger's total offset since ACTION_DOWN.
                    imageMatrix.postTranslate(event.getX() - touchStart.x, event.getY() - touchStart.y);
                } else if (touchStartDistance > 0 && event.getPointerCount() > 1) {
                    // Pinch: current spacing divided by starting spacing. Spacing 500 growing to
                    // 750 scales by 1.5 around the stored midpoint; the pivot stays fixed, so
                    // moving the midpoint does not pan.
                    float factor = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) / touchStartDistance;
                    imageMatrix.postScale(factor, factor, touchStart.x, touchStart.y);
                } else {
                    // With distance -1, or a pinch down to one pointer, the event is consumed
                    // without changing the image.
                    return true;
                }
                imageView.setImageMatrix(imageMatrix);
                break;
        }
        // Returning true consumes ACTION_DOWN, which keeps the rest of the gesture coming to this
        // listener.
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.clip_ok) {
            // Until the picture has loaded, "use" does nothing and the activity stays open.
            if (bitmap == null) {
                return;
            }
            int width = DisplayUtils.getScreenWidth();
            int height = DisplayUtils.getScreenHeight();
            Bitmap clipped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(clipped);
            // Scaling by screen size over frame size makes the frame fill the output. A 540x960
            // frame on a 1080x1920 screen gives a factor of 2 on each axis.
            canvas.scale((float) width / clipOverlay.getInnerWidth(), (float) height / clipOverlay.getInnerHeight());
            // Although called after scale, this applies to drawn points first, so the frame's
            // top-left corner lands at the output origin before scaling.
            canvas.translate(-clipOverlay.getInnerLeft(), -clipOverlay.getInnerTop());
            // The same matrix as on screen places the picture, and FILTER_BITMAP_FLAG smooths the
            // resampling.
            canvas.drawBitmap(bitmap, imageMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            // Clearing first leaves exactly one entry, which BackgroundSettings removes at index
            // 0.
            BitmapCache.bitmaps.clear();
            BitmapCache.bitmaps.add(clipped);
            setResult(RESULT_OK);
        }
        // Both buttons end here. Cancel sets no result, so the caller receives RESULT_CANCELED and
        // ignores it.
        finish();
    }

    /**
     * Decodes the picture no larger than about twice the screen on each side.
     */
    public class LoadPictureTask extends AsyncTask<Uri, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Uri... uris) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the dimensions and allocates no pixels.
                options.inJustDecodeBounds = true;
                try (InputStream in = getContentResolver().openInputStream(uris[0])) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = 1;
                // The sample size doubles while one more halving still keeps both sides at least
                // screen size. For example, 4320x7680 on a 1080x1920 screen goes 1, 2, 4 and stops
                // because 540 < 1080, so it decodes at 1080x1920.
                while (options.outWidth / (options.inSampleSize * 2) >= DisplayUtils.getScreenWidth()
                        && options.outHeight / (options.inSampleSize * 2) >= DisplayUtils.getScreenHeight()) {
                    options.inSampleSize *= 2;
                }
                // The stream is opened again because the bounds pass has already consumed the
                // first one.
                try (InputStream in = getContentResolver().openInputStream(uris[0])) {
                    return BitmapFactory.decodeStream(in, null, options);
                }
            } catch (Exception | OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            pictureTask = null;
            loadingDialog.dismiss();
            if (result == null) {
                BlurUtils.showToast(R.string.background_settings_error, Toast.LENGTH_SHORT);
                finish();
                return;
            }
            bitmap = result;
            // The overlay receives its callback only after a successful load.
            clipOverlay.callback = new ClipPictureCallback(ClipPictureActivity.this);
            clipOverlay.invalidate();
        }

        @Override
        protected void onCancelled() {
            // A cancelled task skips onPostExecute, so the activity is closed here instead.
            finish();
        }
    }
}
