/*
 * Shows a splash screen that plays an animated handwriting logo, and starts default-action setup
 * on a new thread when none is stored yet. On each resume it posts SplashToMainTask to run after
 * 3000 ms.
 */
package com.cyrenex.controlcenter.main;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatImageView;

import com.cyrenex.controlcenter.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import app.controlcenter.tasks.DefaultActionsInitTask;
import app.controlcenter.tasks.SplashToMainTask;
import app.util.SettingsStore;


public class SplashActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    public AppCompatImageView logoView;
    public AnimatedVectorDrawableCompat animatedDrawable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_layout);
        logoView = findViewById(R.id.cursiveIcon);

        AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(this, R.drawable.avd_handwriting_android_design);
        animatedDrawable = drawable;
        logoView.setImageDrawable(drawable);
        // Stopping before starting makes the animation play from its beginning.
        animatedDrawable.stop();
        animatedDrawable.start();

        // Default actions are set up on a new thread only when the custom choose-app entry at
        // index 0 is empty.
        if (TextUtils.isEmpty(SettingsStore.SingletonHolder.INSTANCE.getCustomChooseApp(0))) {
            new Thread(DefaultActionsInitTask.instance).start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posted on every resume, so each return to this screen schedules the task again 3000 ms
        // later.
        logoView.postDelayed(new SplashToMainTask(this), 3000);
    }
}
