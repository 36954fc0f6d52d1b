/*
 * Robolectric tests of the recording service. Started with a consent result, it goes to the
 * foreground and starts a Recording on its own handler and audio threads. It then tells the
 * control-center service that recording is on. On a stop it finishes the MP4, reports the file and
 * stops itself. Tests drive those threads' loopers by hand and join the handler thread before
 * reading the file, and a start without projection data must end in an error toast and a stop.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.recorder.config.AppSettings;
import app.recorder.config.Recording;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantAndPaceTheMicrophone() {
        AppSettings.Holder.INSTANCE.preferences.edit().clear().commit(); // the recorder's defaults
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // a real microphone hands over its samples in real time
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // A 10 ms sleep per read keeps the audio thread from looping flat out, and
                // returning sizeInBytes reports the whole buffer as filled.
                SystemClock.sleep(10);
                return sizeInBytes;
            }
        });
    }

    private static ServiceController<ScreenRecorderService> startWithConsent() {
        // Result code and consent data go under the keys the service reads, and start id 1 marks
        // the first start.
        return Robolectric.buildService(ScreenRecorderService.class, new Intent()
                .putExtra("code", RecorderTestSupport.RESULT_OK).putExtra("data", RecorderTestSupport.consentData()))
                .create().startCommand(0, 1);
    }

    @Test
    public void recordsUntilStoppedThenFinishesTheFileAndResetsTheTile() throws InterruptedException {
        ServiceController<ScreenRecorderService> controller = startWithConsent();
        ScreenRecorderService service = controller.get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        Recording recording = service.recorder.recorder;
        shadowOf(recording.handlerThread.getLooper()).idle(); // the encoders start
        shadowOf(recording.audio.thread.getLooper()).idle(); // the microphone's first samples are encoded
        shadowOf(recording.handlerThread.getLooper()).idle(); // and written
        // Once recording runs, the service sends a status intent to the control-center service,
        // and the true extra marks the tile as recording.
        Intent status = shadowOf(app).getNextStartedService();
        assertEquals("com.cyrenex.controlcenter.main.ControlCenterService", status.getComponent().getClassName());
        assertTrue(status.getBooleanExtra("update_action_record_status", false));

        // A second command with stop_record ends the recording, using the next start id, 2.
        controller.withIntent(new Intent().putExtra("stop_record", true)).startCommand(0, 2);
        // The handler thread must end before the file is checked, with the wait bounded at 5
        // seconds.
        recording.handlerThread.join(5000);
        File file = new File(recording.outputPath);
        // The name ends in eight digits, six digits and a width-by-height pair.
        assertTrue(file.getName(), file.getName().matches("Screenshots-\\d{8}-\\d{6}-\\d+x\\d+\\.mp4"));
        assertTrue(recording.finished.get());
        assertTrue(file.length() > 0);
        // The next status intent carries false, which resets the tile.
        assertFalse(shadowOf(app).getNextStartedService().getBooleanExtra("update_action_record_status", true));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" " + file));
        // Then an ACTION_VIEW intent is started for the finished file.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(file.getPath(), view.getData().getPath());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theNotificationsStopActionEndsTheRecording() throws Exception {
        ScreenRecorderService service = startWithConsent().get();
        Recording recording = service.recorder.recorder;
        // The first action of the foreground notification ends the recording; its PendingIntent
        // reaches the service through the main looper, hence the idle.
        shadowOf(service).getLastForegroundNotification().actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        recording.handlerThread.join(5000);
        assertTrue(recording.finished.get());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void withoutAProjectionTheServiceToastsAndStops() {
        // Code 0 and no data give no projection, which takes the error path.
        ScreenRecorderService service = Robolectric.buildService(ScreenRecorderService.class,
                new Intent().putExtra("code", 0)).create().startCommand(0, 1).get();
        assertEquals("Recorder error!", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
