/*
 * Drives the flash through the legacy android.hardware.Camera API, both as the fallback Torch and
 * as the base class of Camera2Flashlight. setOn opens the camera lazily and keeps it in the shared
 * field while the flash is lit. Switching off releases the camera and clears the field, which is
 * why isOn reports false afterwards. When control is judged impossible, a failure runnable is
 * posted to the main looper instead.
 */
package app.flashlight;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class FlashlightController implements Torch {

    /**
     * Used for the package manager and by the failure runnable and subclasses.
     */
    public Context context;

    public Camera camera = null;

    public FlashlightController(Context context) {
        this.context = context;
    }

    /**
     * Reads the flash mode from the open camera. With no camera held, or on any error, it answers
     * false.
     */
    @Override
    public boolean isOn() {
        try {
            if (camera != null) {
                String flashMode = camera.getParameters().getFlashMode();
                if (flashMode != null && flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean setOn(boolean turnOn) {
        try {
            final PackageManager pm = context.getPackageManager();
            final boolean canNotControl;
            // On API 23 and above this is always true, so setOn posts the failure runnable and
            // returns true without touching the camera. Below that, it depends on whether CAMERA
            // is granted to this package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                canNotControl = true;
            } else {
                int result = pm.checkPermission(Manifest.permission.CAMERA, context.getPackageName());
                canNotControl = result != PackageManager.PERMISSION_GRANTED;
            }

            if (canNotControl) {
                // Posted to the main looper because the runnable shows a toast, and setOn may run
                // on a worker such as FlashlightTask.
                new Handler(Looper.getMainLooper()).post(new FlashlightFailureRunnable(this));
            } else {
                if (camera == null) {
                    try {
                        // Camera.open() returns null when there is no back-facing camera. The
                        // block below is then skipped and the method still returns true.
                        camera = Camera.open();
                    } catch (Exception e) {
                        releaseCamera();
                        // The rethrow is caught by the outer catch, so a failed open makes setOn
                        // return false.
                        throw e;
                    }
                }
                if (camera != null) {
                    if (turnOn) {
                        try {
                            Camera.Parameters parameters = camera.getParameters();
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(parameters);
                            camera.cancelAutoFocus();
                            // The preview needs an output, so a throwaway SurfaceTexture is
                            // attached before startPreview.
                            camera.setPreviewTexture(new SurfaceTexture(0));
                            camera.startPreview();
                        } catch (Exception e) {
                            // A failure while lighting releases the camera but is not rethrown, so
                            // this path still returns true.
                            releaseCamera();
                        }
                    } else {
                        try {
                            Camera.Parameters parameters = camera.getParameters();
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(parameters);
                            // Turning off releases the camera, so the next setOn(true) opens it
                            // again.
                            releaseCamera();
                        } catch (Exception e) {
                            releaseCamera();
                            throw e;
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Does nothing when no camera is held. The field is cleared only after release succeeds, and
     * errors are printed rather than thrown.
     */
    public final void releaseCamera() {
        try {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
