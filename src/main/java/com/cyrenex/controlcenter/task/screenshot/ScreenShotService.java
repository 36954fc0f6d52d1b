/*
 * Runs as a started foreground service. onStartCommand posts a low-importance notification and
 * calls startForeground. It then hands the consent result code and data to a ScreenshotCapturer,
 * with this service as its ScreenShotContract. finish removes the notification and stops the
 * service; it is called at once when no intent arrives and is also exposed through the contract.
 */
package com.cyrenex.controlcenter.task.screenshot;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.cyrenex.controlcenter.R;

import app.screenshot.ScreenShotContract;
import app.screenshot.ScreenshotCapturer;

/**
 * Takes the screenshot on API 29+, where a MediaProjection may only be obtained by a foreground
 * service. DefaultScreenShotActivity starts it with the consent result as "code" and "data".
 */
@TargetApi(Build.VERSION_CODES.Q)
public class ScreenShotService extends Service implements ScreenShotContract
{
	@Override
	public IBinder onBind(Intent intent)
	{ return null; }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// a foreground notification is needed before the projection can be obtained
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
				new NotificationChannel("screenshot_service", "screenshot", NotificationManager.IMPORTANCE_LOW));
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "screenshot_service");
		builder.setSmallIcon(R.drawable.ic_notification_screenshot);
		builder.setContentTitle(getString(R.string.screenshot_service_title));
		// startForeground runs before startCapture, as the class comment requires. The id 824
		// names this notification, and stopForeground(true) in finish removes it.
		startForeground(824, builder.build());
		// With no intent there is no consent result, so the service stops at once.
		if (null == intent)
			finish();
		else
			new ScreenshotCapturer(this, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
					.startCapture(intent.getIntExtra("code", -1), intent.getParcelableExtra("data"));
		// Not sticky: if the process is killed, the service is not restarted to resume a capture.
		return START_NOT_STICKY;
	}

	@Override
	public Context getContext()
	{return getApplicationContext();}

	@Override
	public void finish()
	{
		stopForeground(true);
		stopSelf();
	}
}
