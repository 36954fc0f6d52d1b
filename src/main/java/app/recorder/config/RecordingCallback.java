package app.recorder.config;

import android.app.Activity;
import android.content.Intent;

import app.service.ServiceLauncher;

import com.cyrenex.controlcenter.main.ControlCenterService;

import java.io.File;

/**
 * Reports the end of one recording back to its ScreenRecorder.
 */
public class RecordingCallback implements Recording.RecordingListener {

    public final ScreenRecorder screenRecorder;
    public final File outputFile;
    public long startTime;

    public RecordingCallback(ScreenRecorder recorder, File outFile) {
        this.screenRecorder = recorder;
        this.outputFile = outFile;
        startTime = 0L;
    }

    @Override public void onRecordingFinished() {
        // The notifier's elapsed time is reset only for activity hosts.
        if (screenRecorder.context instanceof Activity){
            screenRecorder.notifier.setElapsed(0L);
        }
        // let the service refresh the record action state
        Intent intent = new Intent(screenRecorder.context, ControlCenterService.class);
        // This flag makes the service refresh the record action, whatever the host is.
        intent.putExtra("update_action_record_status", true);
        ServiceLauncher.start(screenRecorder.context, intent);
    }

}
