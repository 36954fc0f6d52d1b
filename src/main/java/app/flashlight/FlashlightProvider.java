/*
 * Picks the process-wide Torch once, in a static initializer that runs on first use of the class
 * and needs the application instance to exist by then. On API 23 and above it uses
 * Camera2Flashlight if that constructor left it available. Otherwise, and on older releases, it
 * falls back to FlashlightController, so instance is never null after loading.
 */
package app.flashlight;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cyrenex.controlcenter.main.ControlCenterApplication;

public class FlashlightProvider {

    public static Torch instance;

    static {
        final PackageManager packageManager = ControlCenterApplication.instance.getPackageManager();

        try { // hasSystemFeature
            FeatureInfo[] featuresList = packageManager.getSystemAvailableFeatures();
            if (featuresList != null) {
                for (FeatureInfo feature : featuresList) {
                    if (PackageManager.FEATURE_CAMERA_FLASH.equals(feature.name)) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

        Context context = ControlCenterApplication.instance;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Camera2Flashlight controller = new Camera2Flashlight(context);
            // available is false only when registering the torch callback or reading the camera id
            // list threw.
            if (controller.available) {
                instance = controller;
            }
        }

        if (instance == null) {
            instance = new FlashlightController(context);
        }
    }

}
