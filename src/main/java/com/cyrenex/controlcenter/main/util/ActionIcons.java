/*
 * Maps control-center action names to icons and lists the built-in actions. getActionIcon resolves
 * each of the seven built-in names to a bundled drawable, in a plain or custom_ variant. Any other
 * name is treated as an installed package, and that app's icon is placed into the placeholder
 * layer drawable. The package and label arrays are parallel by index, and getActionPackages picks
 * the full list or the shorter legacy list by platform level.
 */
package com.cyrenex.controlcenter.main.util;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.main.ControlCenterApplication;

public class ActionIcons {

    /**
     * Returns null for an empty or null action and also when any step throws, so callers get
     * either a drawable or null.
     */
    public static Drawable getActionIcon(String action, boolean customVariant) {
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        try {
            Application controlCenterApplication = ControlCenterApplication.instance;
            int index = -1;
            int iconRes = 0;
            // Each case compares the string's hash and then confirms with equals, so a different
            // name that shares a hash still falls through with index -1.
            switch (action.hashCode()) {
                case -963161592:
                    if (action.equals("com.cyrenex.camera")) {
                        // These index values only pair this switch with the one below and are not
                        // positions in actionPackages, where com.cyrenex.camera sits at 3.
                        index = 0;
                        break;
                    }
                    break;
                case -546942351:
                    if (action.equals("com.cyrenex.qrcode")) {
                        index = 6;
                        break;
                    }
                    break;
                case -530318540:
                    if (action.equals("com.cyrenex.record")) {
                        index = 1;
                        break;
                    }
                    break;
                case 939091147:
                    if (action.equals("com.cyrenex.clock")) {
                        index = 2;
                        break;
                    }
                    break;
                case 1486954633:
                    if (action.equals("com.cyrenex.flashlight")) {
                        index = 3;
                        break;
                    }
                    break;
                case 1531498597:
                    if (action.equals("com.cyrenex.calculator")) {
                        index = 4;
                        break;
                    }
                    break;
                case 209982659:
                    if (action.equals("com.cyrenex.capture")) {
                        index = 5;
                        break;
                    }
                    break;
            }
            // index stays -1 for any action that is not one of the seven built-ins, which leaves
            // iconRes at 0.
            switch (index) {
                case 0:
                    // customVariant picks the custom_ variant of each built-in icon.
                    iconRes = customVariant ? R.drawable.custom_action_camera : R.drawable.action_camera;
                    break;
                case 1:
                    iconRes = customVariant ? R.drawable.custom_action_record : R.drawable.action_record;
                    break;

                case 2:
                    iconRes = customVariant ? R.drawable.custom_action_clock : R.drawable.action_clock;
                    break;

                case 3:
                    iconRes = customVariant ? R.drawable.custom_action_flash : R.drawable.action_flash;
                    break;

                case 4:
                    iconRes = customVariant ? R.drawable.custom_action_calculator : R.drawable.action_calculator;
                    break;

                case 5:
                    iconRes = customVariant ? R.drawable.custom_action_capture : R.drawable.action_capture;
                    break;
                case 6:
                    iconRes = customVariant ? R.drawable.custom_action_qr_code :R.drawable.action_qr_code ;
                    break;
            }
            if (iconRes > 0) {
                // Built-in icons are loaded from the app's own resources and returned as they are,
                // without the placeholder frame.
                return controlCenterApplication.getResources().getDrawable(iconRes);
            }
            // not a built-in action: show the installed app's icon inside the placeholder frame
            Drawable icon = controlCenterApplication.getPackageManager().getApplicationIcon(action);
            LayerDrawable layerDrawable = (LayerDrawable) androidx.core.content.ContextCompat.getDrawable(controlCenterApplication, R.drawable.action_none);
            // The placeholder's layer with id layer_icon is replaced by the app icon. The cast
            // assumes action_none is a LayerDrawable, and any other type also ends in the catch.
            layerDrawable.setDrawableByLayerId(R.id.layer_icon, icon);
            return layerDrawable;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * actionPackages[i] is labelled by actionLabelResIds[i], so the two arrays must keep the same
     * order and length.
     */
    public static final String[] actionPackages;
    public static final int[] actionLabelResIds;
    public static final String[] legacyActionPackages;
    public static final int[] legacyActionLabelResIds;

    static {
        actionPackages = new String[]{
                "com.cyrenex.flashlight",
                "com.cyrenex.clock",
                "com.cyrenex.calculator",
                "com.cyrenex.camera",
                "com.cyrenex.capture",
                "com.cyrenex.record",
                "com.cyrenex.qrcode"
        };

        actionLabelResIds = new int[]{
                R.string.custom_action_flashlight,
                R.string.custom_action_clock,
                R.string.custom_action_calculator,
                R.string.custom_action_camera,
                R.string.custom_action_capture,
                R.string.custom_action_record,
                R.string.custom_action_qrcode
        };


        // The legacy pair drops capture and record but keeps the same relative order, again paired
        // by index with legacyActionLabelResIds.
        legacyActionPackages = new String[]{
                "com.cyrenex.flashlight",
                "com.cyrenex.clock",
                "com.cyrenex.calculator",
                "com.cyrenex.camera",
                "com.cyrenex.qrcode"
        };

        legacyActionLabelResIds = new int[]{
                R.string.custom_action_flashlight,
                R.string.custom_action_clock,
                R.string.custom_action_calculator,
                R.string.custom_action_camera,
                R.string.custom_action_qrcode
        };
    }

    public static String[] getActionPackages() {

        // Devices below Lollipop get the five-entry legacy list; Lollipop and later get all seven.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return actionPackages;
        } else {
            return legacyActionPackages;
        }
    }
}
