/*
 * Checks that setBrightness writes to the setting of the current mode. In manual mode it writes
 * SCREEN_BRIGHTNESS. In automatic mode it writes the screen_auto_brightness_adj float and leaves
 * the manual level untouched.
 */
package app.devicestate;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BrightnessSliderTest {

    @Test
    public void sliderLevelReachesTheBrightnessSettingOfTheCurrentMode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        BrightnessModeChecker brightness = new BrightnessModeChecker(context);

        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        brightness.setBrightness(200);
        assertEquals(200, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));

        // In automatic mode 0..255 maps onto the adjustment's -1..1.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        brightness.setBrightness(255);
        // 255 is the top of the slider range, so the adjustment is 1.0. By the same linear map, 0
        // gives −1 and 127.5 gives 0.
        assertEquals(1.0f, Settings.System.getFloat(resolver, "screen_auto_brightness_adj"), 0.001f);
        // Still 200 from the manual step, which shows that automatic mode did not write
        // SCREEN_BRIGHTNESS.
        assertEquals(200, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
    }
}
