/*
 * Starts screen recording from a bare activity that finishes once its work is handed off. onCreate
 * gives the window a transparent status bar, builds a ScreenRecorder around the
 * MediaProjectionManager and calls tryStartRecording, which onNewIntent also calls. The steps
 * below run only when toggleRecording returns false. Storage and audio permissions are checked, or
 * requested through PermissionActivity, and then the system screen capture prompt is shown. If the
 * user accepts, the capture result is passed to ScreenRecorderService in the extras code and data.
 * onDestroy releases the recorder.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.main.ControlCenterApplication;
import com.cyrenex.controlcenter.permission.PermissionActivity;

import app.common.BlurUtils;
import app.control.center.permission.PermissionCallback;
import app.control.center.permission.PermissionChecker;
import app.recorder.config.ScreenRecorder;
import app.util.AppSignature;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DefaultScreenRecordActivity extends Activity {
    public static int initialValue;
    public MediaProjectionManager projectionManager;
    public ScreenRecorder recorderHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // On API 21 and later, the window draws the status bar itself, makes it transparent and
        // lays content out beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.clearFlags(flags);
            View decorView = window.getDecorView();
            int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(visibility);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.addFlags(flags);
        }

        projectionManager = (MediaProjectionManager) ControlCenterApplication.instance.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        recorderHelper = new ScreenRecorder(this, projectionManager);
        tryStartRecording();
    }

    public final void tryStartRecording() {
        // Nothing further happens here when this call returns true.
        boolean stopping = recorderHelper.toggleRecording();
        if (!stopping) {
            //check and request permissions of WRITE_EXTERNAL_STORAGE and RECORD_AUDIO
            boolean cancallbe = PermissionChecker.hasPermissions(ControlCenterApplication.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO);
            if (cancallbe) {
                // The capture prompt is shown only when the SHA-256 string from AppSignature ends
                // with a fixed suffix. Otherwise a RuntimeException is thrown.
                boolean signatureValid = AppSignature.getSha256().endsWith(":BB:E9");
                if (!signatureValid) {
                    throw new RuntimeException();
                }
                launchScreenCaptureIntent();
            } else {
                // Runtime requests exist only from M onward. Below M, a missing permission ends
                // the activity with a toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The callback runs later, from PermissionActivity's finish methods, after
                    // this method has returned.
                    PermissionActivity.requestPermissions(DefaultScreenRecordActivity.this, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            launchScreenCaptureIntent();
                        }

                        @Override
                        public void onDenied() {
                            BlurUtils.showToast(getString(R.string.no_permission_to_write_sd_ard));
                            finish();
                        }
                    }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO}, R.string.screen_record_permission_prompt);
                } else {
                    BlurUtils.showToast(getString(R.string.no_permission_to_write_sd_ard));
                    finish();
                }
            }
        }
    }

    /**
     * The result of the prompt comes back to onActivityResult with request code 1 (0x01).
     */
    public final void launchScreenCaptureIntent() {
        try {
            Intent captureIntent = projectionManager.createScreenCaptureIntent();
            startActivityForResult(captureIntent, 0x01);
        } catch (Exception e) {
            // Any failure to create or start the prompt is shown as a toast with the exception
            // text, and the activity then finishes.
            BlurUtils.showToast(" fail  e:" + e.toString());
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including after the early finish calls.
        recorderHelper.release();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        tryStartRecording();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an accepted prompt that returns data starts the service. Because resultCode is
        // RESULT_OK on that path, the code extra always carries that value.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Intent service = new Intent(this, ScreenRecorderService.class);
                    service.putExtra("code", resultCode);
                    service.putExtra("data", data);
                    // From O onward, the service is started as a foreground service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(service);
                    } else {
                        startService(service);
                    }
                }
            }
        }

        // Finishes for every result, including other request codes and a cancelled prompt.
        finish();
    }
}
