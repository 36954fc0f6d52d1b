/*
 * Requests screen-capture permission from an invisible activity and passes the grant on. Before
 * Android Q, the ScreenshotCapturer built in onCreate captures directly. On Q and later, the
 * result code and data go to ScreenShotService as a foreground service. A refusal or failure calls
 * finishCapture(false, null), and the activity finishes after handling the answer.
 */
package com.cyrenex.controlcenter.task.screenshot;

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

import app.screenshot.ScreenShotContract;
import app.screenshot.ScreenshotCapturer;
import app.util.AppSignature;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DefaultScreenShotActivity extends Activity implements ScreenShotContract
{
	public static final String TAG = DefaultScreenShotActivity.class
			.getSimpleName();
	public ScreenshotCapturer capturer;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Window window = getWindow();

		// On Lollipop and later the window draws edge to edge behind a transparent status bar;
		// otherwise a translucent status bar is requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		else
		{ window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); }

		// The overlay window type is the default, and a window_type extra on the launching intent
		// replaces it.
		int windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		if (null != getIntent())
		{ windowType = getIntent().getIntExtra("window_type", windowType); }
		capturer = new ScreenshotCapturer(this, windowType);
		try
		{
			MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(
					Context.MEDIA_PROJECTION_SERVICE);
			// Request code 100 is checked again in onActivityResult to match this request.
			startActivityForResult(
					projectionManager.createScreenCaptureIntent(), 100);
		}
		catch (Exception e)
		{
			e.toString();
			// If the projection service or its intent cannot be used, the capture is reported as
			// failed and the activity closes without waiting for a result.
			capturer.finishCapture(false, null);
			finish();
		}
	}

	@Override
	public Context getContext()
	{return getApplicationContext();}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (!AppSignature.getSha1().contains("E7:36:31:DB:"))
		{
			// signature changed
			throw new RuntimeException();
		}
		// Capture goes ahead only for request 100 with an OK result and non-null data; a refusal
		// or any other answer is reported as a failed capture.
		if (requestCode == 100 && resultCode == RESULT_OK && null != data)
		{
			// From Android Q the projection is obtained inside a foreground service, so the grant
			// is forwarded there instead of being used here.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
				capturer.startCapture(resultCode, data);
			else
			{
				Intent service = new Intent(this, ScreenShotService.class);
				service.putExtra("code", resultCode);
				service.putExtra("data", data);
				startForegroundService(service);
			}
		}
		else
			capturer.finishCapture(false, null);
		finish();
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Keeps getIntent current for a reused instance; onCreate does not run again, so the
		// capturer and its window type stay as first built.
		setIntent(intent);
	}
}
