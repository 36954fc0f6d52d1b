/*
 * Runs screen recording from a started service and shares one ScreenRecorder, built in onCreate
 * and released in onDestroy, across every start command. A command with the stop_record extra
 * toggles the recorder. Any other command turns a screen-capture result code and data intent into
 * a MediaProjection and hands it to the recorder.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import app.common.BlurUtils;
import app.recorder.config.ScreenRecorder;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecorderService extends Service
{
	public ScreenRecorder recorder;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		recorder = new ScreenRecorder(this, null);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (null != intent)
		{
			if (intent.getBooleanExtra("stop_record", false))
			{
				recorder.toggleRecording();
			}
			else
			{
				int code = intent.getIntExtra("code", -1);
				Intent data = intent.getParcelableExtra("data");
				// a foreground notification is needed before the projection can be obtained
				if (recorder.context instanceof Service)
				{
					recorder.notifier.showNotification(0L);
				}
				MediaProjection mediaProjection = recorder.projectionManager.getMediaProjection(code, data);
				// A null projection ends the attempt: the user sees a toast, the error is logged,
				// and the recorder is stopped instead of started.
				if (mediaProjection == null)
				{
					BlurUtils.showToast("Recorder error!");
					Log.e("ScreenRecorder", "media projection is null");
					recorder.stopRecording();
				}
				else
				{
					recorder.mediaProjection = mediaProjection;
					// The callback is registered before recording starts so the recorder hears
					// when the projection stops; the Handler uses the looper of the calling
					// thread.
					mediaProjection.registerCallback(recorder.projectionCallback, new Handler());
					recorder.startRecording(mediaProjection);
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The foreground notification is removed before the shared recorder is released.
		stopForeground(true);
		recorder.release();
	}
}
