/*
 * Applies an edited bitmap to the background settings screen. On the first run it sizes the
 * preview container to the screen's proportions. Every run then sets the bitmap as the container's
 * background and stores it on the screen object.
 */
package app.controlcenter.tasks;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cyrenex.controlcenter.main.BackgroundSettings;

import app.util.DisplayUtils;
import app.view.action.ClipOverlayView;

public final class BackgroundImageSetter implements Runnable {
    public final BackgroundSettings settings;
    public final Bitmap bitmap;

    public BackgroundImageSetter(final BackgroundSettings settings, final Bitmap bitmap) {
        this.settings = settings;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        final BackgroundSettings backgroundSettings = this.settings;
        final Bitmap bitmap = this.bitmap;
        // First time only: size the preview container to the screen's aspect ratio
        if (backgroundSettings.chooseContainerParams.height < 0) {
            // A negative height, such as a match or wrap layout constant, is what marks the
            // container as not yet sized; the width becomes the clamped pixel size for 290.
            final int clampedPixels = ClipOverlayView.clampedPixels(290);
            final int height = ((WindowManager) backgroundSettings.getSystemService("window")).getDefaultDisplay().getHeight();
            final ViewGroup.LayoutParams chooseContainerParams = backgroundSettings.chooseContainerParams;
            chooseContainerParams.width = clampedPixels;
            final double numerator = clampedPixels * height;
            final double screenWidth = DisplayUtils.getScreenWidth();
            Double.isNaN(numerator);
            Double.isNaN(screenWidth);
            Double.isNaN(numerator);
            Double.isNaN(screenWidth);
            Double.isNaN(numerator);
            Double.isNaN(screenWidth);
            // Height is width × screen height ÷ screen width, so the container keeps the screen's
            // shape; for example, width 870 on a 1080×2340 screen gives 870 × 2340 / 1080 = 1885.
            chooseContainerParams.height = (int)(numerator / screenWidth);
        }
        backgroundSettings.chooseContainer.setBackgroundDrawable(new BitmapDrawable(backgroundSettings.getResources(), bitmap));
        // Keeps the bitmap that is now on screen alongside the drawable made from it.
        backgroundSettings.editedBitmap = bitmap;
    }
}
