/*
 * Supplies screen and navigation bar sizes in pixels, read through the application-wide instance.
 * getNavigationBarHeight works out the bar height once and keeps it in a static field. For a fixed
 * list of device models, and for OPPO or Meizu, it stores 0. Otherwise it asks
 * getNavigationBarHeightCompat, which prefers the framework's navigation_bar_height dimension and
 * falls back to the real display size minus the usable size. The screen size getters and dpToPx
 * return 0 when the application or its resources are not available yet.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.cyrenex.controlcenter.main.ControlCenterApplication;

import java.lang.reflect.Method;

public class DisplayUtils {
    /**
     * Integer.MIN_VALUE means not computed yet; any other value, including 0 or a negative
     * fallback result, is returned as it is.
     */
    public static int cachedNavigationBarHeight = Integer.MIN_VALUE;

    /**
     * Returns null when ControlCenterApplication.instance is unset or has no resources; the
     * callers in this class turn that into 0.
     */
    public static DisplayMetrics getDisplayMetrics() {
        Resources resources;
        Application context = ControlCenterApplication.instance;
        if (context == null || (resources = context.getResources()) == null) {
            return null;
        }
        return resources.getDisplayMetrics();
    }

    public static int getNavigationBarHeight() {
        // Detection runs only while the cached value still holds the sentinel, so the model lookup
        // and list check are skipped after the first result.
        if (cachedNavigationBarHeight == Integer.MIN_VALUE) {
            boolean shouldBypassHeightDetection = false;
            String model = null;
            try {
                // SystemProperties is a hidden API reached by reflection. On failure model stays
                // null, and only the manufacturer check can still force 0.
                Class<?> cls = Class.forName("android.os.SystemProperties");
                model = (String) cls.getDeclaredMethod("get", String.class)
                    .invoke(cls, "ro.product.model");
            } catch (Exception ignored) {
            }
            // Listed models and OPPO / Meizu devices report a navigation bar height of 0
            if (!TextUtils.isEmpty(model) && (model.equals(
                    "ZTE U950") || model.equals("ZTE U817") || model.equals("ZTE V955") || model.equals(
                    "ZTE Q505T") || model.equals("GT-S5301L") || model.equals(
                    "LG-E425f") || model.equals("GT-S5303B") || model.equals(
                    "I-STYLE2.1") || model.equals("SCH-S738C") || model.equals(
                    "S120 LOIN") || model.equals("START 765") || model.equals(
                    "LG-E425j") || model.equals("Archos 50 Titanium") || model.equals(
                    "ZTE N880G") || model.equals("O+ 8.91") || model.equals(
                    "ZP330") || model.equals("Wise+") || model.equals(
                    "HUAWEI Y511-U30") || model.equals("Che1-L04") || model.equals(
                    "ASUS_T00I") || model.equals("Lenovo A319") || model.equals(
                    "Bird 72_wet_a_jb3") || model.equals("Sendtel Wise") || model.equals(
                    "cross92_3923") || model.equals("HTC X920e") || model.equals(
                    "ONE TOUCH 4033X") || model.equals("GSmart Roma") || model.equals(
                    "A74B") || model.equals("Doogee Y100 Pro") || model.equals(
                    "M4 SS1050") || model.equals("Ibiza_F2") || model.equals(
                    "Lenovo P70-A") || model.equals("Y635-L21") || model.equals(
                    "hi6210sft") || model.equals("TurboX6Z") || model.equals(
                    "ONE TOUCH 4015A") || model.equals("LENNY2") || model.equals(
                    "A66A*") || model.equals("ONE TOUCH 4033X") || model.equals(
                    "LENNY2") || model.equals("PGN606") || model.equals(
                    "MEU AN400") || model.equals("ONE TOUCH 4015X") || model.equals(
                    "4013M") || model.equals("HUAWEI MT1-T00") || model.equals(
                    "CHM-UL00")) || "OPPO".equals(Build.MANUFACTURER) || "Meizu".equals(
                    Build.MANUFACTURER)) {
                shouldBypassHeightDetection = true;
            }
            if (!shouldBypassHeightDetection) {
                synchronized (DisplayUtils.class) {
                    // Needs ControlCenterApplication.instance to be set, since the compat method
                    // calls getSystemService and getResources on it directly.
                    cachedNavigationBarHeight = getNavigationBarHeightCompat(ControlCenterApplication.instance);
                }
            } else {
                cachedNavigationBarHeight = 0;
            }
        }
        return cachedNavigationBarHeight;
    }

    /**
     * Returns the framework's navigation_bar_height in pixels when config_showNavigationBar exists
     * and is true and that dimension is positive. Otherwise it subtracts the usable display's
     * longer side from the real display's longer side, e.g. 1920 real minus 1794 usable gives 126.
     */
    public static int getNavigationBarHeightCompat(Context context) {
        int navigationBarHeight;
        int heightId;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Resources resources = context.getResources();
        // getIdentifier returns 0 for a missing resource, which the check below treats like a
        // false flag.
        int identifier = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        int realMaxSize = 0;
        // Short-circuit order matters: heightId is looked up only after the flag is found to be
        // true.
        if (identifier <= 0 || !resources.getBoolean(identifier) || (heightId = resources.getIdentifier(
            "navigation_bar_height",
            "dimen",
            "android")) <= 0) {
            navigationBarHeight = 0;
        } else {
            navigationBarHeight = resources.getDimensionPixelSize(heightId);
        }
        if (navigationBarHeight > 0) {
            return navigationBarHeight;
        }
        // Fall back to the difference between the real and the usable display size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // The longer side of the usable size is compared with the longer side of the real size, so
        // the same axis is used in either orientation.
        int max = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        Method method = null;
        try {
            // getRealSize fills the Point with the full display size, bar included; when it
            // exists, the other methods are not tried.
            Method getRealSize = display.getClass().getMethod("getRealSize", Point.class);
            Point point = new Point();
            getRealSize.invoke(display, point);
            realMaxSize = Math.max(point.x, point.y);
        } catch (NoSuchMethodException ignored) {
            // Only reached when getRealSize is absent: tries getRawHeight, then getRealHeight, and
            // uses the returned height as the real longer side.
            try {
                method = display.getClass().getMethod("getRawHeight");
            } catch (NoSuchMethodException ignoredRaw) {
                try {
                    method = display.getClass().getMethod("getRealHeight");
                } catch (NoSuchMethodException ignoredReal) {
                }
            }
            if (method != null) {
                try {
                    realMaxSize = ((Integer) method.invoke(display)).intValue();
                } catch (Exception e) {
                    // If the found method throws, the result is 0 minus the usable longer side, a
                    // negative number. The same holds when no method is found or getRealSize
                    // fails, since realMaxSize stays 0.
                    return 0 - max;
                }
            }
        } catch (Exception ignored) {
        }
        return realMaxSize - max;
    }

    /**
     * Both size getters give the current usable display in pixels, or 0 without metrics.
     */
    public static int getScreenHeight() {
        DisplayMetrics metrics = getDisplayMetrics();
        return metrics == null ? 0 : metrics.heightPixels;
    }

    public static int getScreenWidth() {
        DisplayMetrics metrics = getDisplayMetrics();
        return metrics == null ? 0 : metrics.widthPixels;
    }

    /**
     * Multiplies by the display density and truncates toward zero, e.g. 270 dp at density 2.75
     * gives 742.5 and returns 742; returns 0 without metrics.
     */
    public static int dpToPx(float value) {
        float dp;
        DisplayMetrics metrics = getDisplayMetrics();
        if (metrics == null) {
            dp = 0.0f;
        } else {
            dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
        }
        return (int) dp;
    }
}
