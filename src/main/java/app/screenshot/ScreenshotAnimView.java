/*
 * Full-screen overlay for the screenshot animation, inflated from one layout that holds a
 * background, the captured image and a flash image. Animator listeners in this package drive those
 * three images through the public fields, and scaleFactor sets the screenshot's starting
 * enlargement.
 */
package app.screenshot;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.DisplayUtils;

import com.cyrenex.controlcenter.R;

public class ScreenshotAnimView extends FrameLayout {
    public final Context context;
    public float sizePx;
    public float scaleFactor;
    public ImageView backgroundImage;
    public ImageView screenshotImage;
    public ImageView flashImage;

    public ScreenshotAnimView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.screenshot_anim_layout, this);
        this.backgroundImage = (ImageView) this.findViewById(R.id.screenshot_background);
        this.screenshotImage = (ImageView) this.findViewById(R.id.screenshot_img);
        this.flashImage = (ImageView) this.findViewById(R.id.screenshot_flash);
        this.sizePx = DisplayUtils.dpToPx(20.0F);
        // Ratio of 20 dp to the screen width; for example, 60 px over 1080 px gives about 0.056.
        this.scaleFactor = this.sizePx / (float) DisplayUtils.getScreenWidth();
        this.setOnTouchListener(ConsumeTouchListener.INSTANCE);
    }
}
