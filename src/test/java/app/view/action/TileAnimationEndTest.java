package app.view.action;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.view.RotateActionView;
import com.cyrenex.controlcenter.view.SilentActionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tile's change is applied when its fade-in ends; the panel sets these listeners on tap.
 */
@RunWith(RobolectricTestRunner.class)
public class TileAnimationEndTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rotateTileLocksAndUnlocksAutoRotation() {
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        RotateActionView view = new RotateActionView(context, null);
        new RotateAnimationEnd(view, view.isAutoRotateEnabled()).onAnimationEnd(null);
        assertFalse(view.isAutoRotateEnabled());
        assertEquals(R.drawable.action_lock_rotate, shadowOf(view.getDrawable()).getCreatedFromResId());
        new RotateAnimationEnd(view, view.isAutoRotateEnabled()).onAnimationEnd(null);
        assertTrue(view.isAutoRotateEnabled());
    }

    @Test
    public void silentTileSwitchesTheRingerMode() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        SilentActionView view = new SilentActionView(context, null);
        new SilentAnimationEnd(view, !view.silentController.isSilentMode()).onAnimationEnd(null);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(R.drawable.action_silent_on, shadowOf(view.getDrawable()).getCreatedFromResId());
        new SilentAnimationEnd(view, !view.silentController.isSilentMode()).onAnimationEnd(null);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }
}
