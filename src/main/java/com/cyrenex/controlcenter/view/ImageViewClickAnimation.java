/*
 * Image view that grows while pressed and shrinks back on release or cancel, and passes every
 * touch to a gesture detector built on a tap listener. The constructor reads the press scale from
 * a styled attribute and loads fade-out, fade-in and blink animations. Only the fade-out animation
 * gets a listener. Static helpers hide the control center by sending an intent to its service, and
 * launch an app by package name.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.main.ControlCenterService;

import app.common.BlurUtils;
import app.util.AppSignature;
import app.view.action.FadeOutListener;
import app.view.action.TileTapListener;

public class ImageViewClickAnimation extends  AppCompatImageView{

    public Context context;
    public boolean pressed = false;
    /**
     * Used as given when the styled attribute is absent; the constructor overwrites it either way.
     */
    public float pressScale = 1.1f;
    public GestureDetector gestureDetector;
    public Animation fadeOutAnimation;
    public Animation fadeInAnimation;
    // The record slot blinks while recording: the blink restarts its set each time it ends.
    public Animation recordAnimation;
    public AnimationSet recordAnimationSet;

    public ImageViewClickAnimation(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // The array holds one attribute, so index 0 below reads it; recycle must follow the read.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                new int[]{R.attr.animationValue});
        pressScale = typedArray.getFloat(0,1.1f);
        typedArray.recycle();

        this.context = context;
        gestureDetector = new GestureDetector(context, new TileTapListener(this));
        fadeOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
        fadeOutAnimation.setAnimationListener(new FadeOutListener(this));
        recordAnimation = AnimationUtils.loadAnimation(this.context, R.anim.record_blink);
        // Passing true makes animations in the set share the set's interpolator.
        recordAnimationSet = new AnimationSet(true);
        recordAnimationSet.addAnimation(recordAnimation);
    }

    public static void hideControlCenter(Context context){

        Intent intentFadeOut = new Intent(context, ControlCenterService.class);
        // False in this extra asks the service to hide rather than show the panel.
        intentFadeOut.putExtra("is_show_control", false);

        AppSignature.startServiceSafely(context, intentFadeOut);
    }

    public static void launchApp(Context context, String pkg, Runnable onFailed) {
        Intent intent;
        try {
            // Returns null when the package has no launchable activity, so addFlags throws and the
            // catch shows the toast and runs onFailed.
            intent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(pkg);
            // Needed because the context here need not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            BlurUtils.showToast(R.string.application_not_found, Toast.LENGTH_SHORT);
            if (onFailed != null) {
                onFailed.run();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            // The detector sees each event before the scaling below; its result is ignored.
            gestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // With the default 1.1 the view grows by 10 percent over 150 ms.
                    animate().scaleX(pressScale).scaleY(pressScale).setDuration(150);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    animate().scaleX(1).scaleY(1).setDuration(150);
                    break;
            }
        }
        // The return value comes from the base view, not from the detector.
        return super.onTouchEvent(event);
    }
}
