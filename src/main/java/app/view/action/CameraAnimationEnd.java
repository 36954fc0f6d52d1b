/*
 * When the camera button's click animation ends, hides the control center. It then opens the
 * stored camera app or, when none is stored, a system camera intent.
 */
package app.view.action;

import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.animation.Animation;

import app.util.SettingsStore;

import com.cyrenex.controlcenter.view.CameraActionView;
import com.cyrenex.controlcenter.view.ImageViewClickAnimation;

public class CameraAnimationEnd extends AnimationEndListenerAdapter {
    public final CameraActionView view;

    public CameraAnimationEnd(CameraActionView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ImageViewClickAnimation.hideControlCenter(view.context);
        String cameraApp = SettingsStore.SingletonHolder.INSTANCE.getCameraApp();
        if (TextUtils.isEmpty(cameraApp)) {
            // No camera app chosen: open the system camera
            try {
                // Samsung devices on API 23 and later get ACTION_IMAGE_CAPTURE; all others get the
                // still-image camera action.
                String action = Build.BRAND.toLowerCase().contains("samsung") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA;
                Intent intent = new Intent();
                intent.setAction(action);
                // NEW_TASK lets startActivity work from a non-activity context; CLEAR_TASK empties
                // the target task before the camera starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                view.context.startActivity(intent);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            ImageViewClickAnimation.launchApp(view.context, cameraApp, new EmptyCameraRunnable());
        }
    }
}
