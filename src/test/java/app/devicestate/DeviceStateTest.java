/*
 * Sets the ringer and brightness modes through the platform APIs and builds a new checker for each
 * read. So each assertion reflects the mode set just before it.
 */
package app.devicestate;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceStateTest {

    @Test
    public void panelTogglesFollowRingerAndBrightnessModes() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // Vibrate does not count as silent. Only RINGER_MODE_SILENT makes isSilentMode true, as
        // the next assertion shows.
        assertFalse(new RingerStateChecker(context).isSilentMode());
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertTrue(new RingerStateChecker(context).isSilentMode());

        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // Manual mode reads as not automatic; the next two lines switch to automatic and expect
        // true.
        assertFalse(new BrightnessModeChecker(context).isAutoBrightness());
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        assertTrue(new BrightnessModeChecker(context).isAutoBrightness());
    }
}
