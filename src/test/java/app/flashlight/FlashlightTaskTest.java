/*
 * Registers camera "0" with the shadow CameraManager. It runs FlashlightTask.doInBackground
 * directly on the test thread with true and then false, and reads that camera's torch mode back
 * after each run.
 */
package app.flashlight;

import android.content.Context;
import android.hardware.camera2.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlashlightTaskTest {

    @Test
    public void flashlightTaskSwitchesTheCameraTorch() {
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());

        new FlashlightTask().doInBackground(true);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // FlashlightProvider's shared instance also records the on state after the task.
        assertTrue(FlashlightProvider.instance.isOn());
        new FlashlightTask().doInBackground(false);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }
}
