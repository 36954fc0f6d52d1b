package app.recorder.config;

import android.app.Activity;
import android.content.Intent;

import app.util.AppSignature;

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

    @Override public void onRecordingStarted() {
        // let the service show the record action as recording
        Intent intent = new Intent(screenRecorder.context, ControlCenterService.class);
        intent.putExtra("update_action_record_status", true);
        AppSignature.startServiceSafely(screenRecorder.context, intent);
    }

    @Override public void onRecordingFinished() {
        // The notifier's elapsed time is reset only for activity hosts.
        if (screenRecorder.context instanceof Activity){
            screenRecorder.notifier.setElapsed(0L);
        }
        // let the service refresh the record action state
        Intent intent = new Intent(screenRecorder.context, ControlCenterService.class);
        // false shows the record action as idle again, whatever the host is.
        intent.putExtra("update_action_record_status", false);
        AppSignature.startServiceSafely(screenRecorder.context, intent);
    }

}
