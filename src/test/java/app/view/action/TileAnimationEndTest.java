/*
 * Robolectric tests that run a tile's animation-end step and then check what it changed: a system
 * setting, the ringer mode, the tile's drawable or a started activity. The rotate and silent tests
 * build their listener with a state flag and call onAnimationEnd(null) twice, so each change and
 * its undo are checked in turn. The calculator test drives a real tap instead, then moves the main
 * looper forward so the queued animations and the launch can run.
 */
package app.view.action;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.view.RotateActionView;
import com.cyrenex.controlcenter.view.SilentActionView;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.util.SettingsStore;
import com.cyrenex.controlcenter.view.CalculatorActionView;

import java.time.Duration;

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
    /**
     * The Robolectric application; the settings provider, the audio service and the package
     * manager are all reached through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rotateTileLocksAndUnlocksAutoRotation() {
        // Auto-rotation starts on (1), so the first listener turns it off and the second turns it
        // back on.
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        RotateActionView view = new RotateActionView(context, null);
        // The listener is handed the current state and applies its opposite: true here leaves
        // rotation locked, and false on the second call unlocks it.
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
        // Unlike the rotate listener, this one is handed the wanted state: the ringer starts at
        // normal, so the negated flag asks for silent.
        new SilentAnimationEnd(view, !view.silentController.isSilentMode()).onAnimationEnd(null);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(R.drawable.action_silent_on, shadowOf(view.getDrawable()).getCreatedFromResId());
        new SilentAnimationEnd(view, !view.silentController.isSilentMode()).onAnimationEnd(null);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void tappedCalculatorTileLaunchesTheChosenApp() {
        // The stored package decides which app the tile opens. A launcher activity is registered
        // for that package so that its launch intent resolves.
        SettingsStore.SingletonHolder.INSTANCE.putString("key_calculator_application", "com.example.calc");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.calc");
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(launch, resolveInfo("com.example.calc"));
        CalculatorActionView view = new CalculatorActionView(context, null);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make one tap, not a long press.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The tap is confirmed after the double-tap timeout; the fade-out, then the fade-in run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Takes the first activity the application was asked to start; its package must be the
        // stored one.
        assertEquals("com.example.calc", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());
    }

    /**
     * Builds the smallest resolvable entry: a package and an activity named pkg + ".Main".
     */
    private static ResolveInfo resolveInfo(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        return info;
    }
}
