/*
 * Checks that HandleSettingsActivity writes each edge, size and colour choice into SettingsStore
 * and also sends it to ControlCenterService as a started-service intent. open() runs the activity
 * through setup and then empties the queue of service intents that startup sent. Each test
 * therefore sees only the intents its own action caused, and lastServiceIntent empties the queue
 * again and returns the newest one. Settings that the screen reads on creation are written before
 * open() is called.
 */
package com.cyrenex.controlcenter.main;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.view.ColorSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.SettingsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HandleSettingsActivityTest {
    /**
     * Takes every started-service intent Robolectric has queued for the activity and keeps the
     * last one, so two calls never return the same intent. Returns null when nothing was started
     * since the previous call; otherwise it first asserts that the intent targets
     * ControlCenterService.
     */
    static Intent lastServiceIntent(Activity activity) {
        Intent last = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedService()) != null; ) {
            last = next;
        }
        if (last != null) {
            assertEquals(ControlCenterService.class.getName(), last.getComponent().getClassName());
        }
        return last;
    }

    static HandleSettingsActivity open() {
        // setup() takes the activity through create, start and resume, so any intents sent on
        // resume are already queued here.
        HandleSettingsActivity activity = Robolectric.buildActivity(HandleSettingsActivity.class).setup().get();
        // The result is thrown away: this call only empties the queue of intents sent while the
        // screen came up.
        lastServiceIntent(activity);
        return activity;
    }

    @Test
    public void choosingAnEdgeStoresItAndMovesTheHandleWhileShown() {
        SettingsStore store = SettingsStore.SingletonHolder.INSTANCE;
        // Edge 2 is stored first so that clicking the left radio is a real change; the test then
        // expects type 1 for left and 0 for bottom.
        store.putInt("key_action_type", 2);
        // With the status enabled, an edge change is sent on to the service as well as stored.
        store.setStatusEnabled(true);
        HandleSettingsActivity activity = open();

        activity.findViewById(R.id.radio_left).performClick();
        assertEquals(1, store.getActionType());
        // Taken right after the click, so this is the intent the left radio caused.
        Intent sent = lastServiceIntent(activity);
        assertTrue(sent.getBooleanExtra("is_show_action", false));
        assertEquals(1, sent.getIntExtra("show_action_type", -1));

        // With the control center off the edge is only stored.
        store.setStatusEnabled(false);
        activity.findViewById(R.id.radio_bottom).performClick();
        assertEquals(0, store.getActionType());
        assertNull(lastServiceIntent(activity));
    }

    @Test
    public void savedEdgeIsCheckedWhenTheScreenOpens() {
        // Written before each open() because the checked radio comes from the saved value when the
        // screen is created: 2 checks right, 0 checks bottom.
        SettingsStore.SingletonHolder.INSTANCE.putInt("key_action_type", 2);
        assertTrue(((android.widget.RadioButton) open().findViewById(R.id.radio_right)).isChecked());
        SettingsStore.SingletonHolder.INSTANCE.putInt("key_action_type", 0);
        assertTrue(((android.widget.RadioButton) open().findViewById(R.id.radio_bottom)).isChecked());
    }

    @Test
    public void sizeIsStoredAndSentOnEveryStep() {
        HandleSettingsActivity activity = open();
        ((SeekBar) activity.findViewById(R.id.seekbar_action_view_size)).setProgress(70);
        // Read straight from the mmkv key with a default of 0, so a missing write fails against
        // 70.
        assertEquals(70, SettingsStore.SingletonHolder.INSTANCE.mmkv.decodeInt("key_action_size_percent", 0));
        assertEquals(70, lastServiceIntent(activity).getIntExtra("update_action_percent", 0));
    }

    @Test
    public void draggingTheColourBarStoresAndSendsTheColour() {
        SettingsStore.SingletonHolder.INSTANCE.putInt("key_action_color", 0x9252B163);
        HandleSettingsActivity activity = open();
        ColorSeekBar bar = activity.findViewById(R.id.seekBar_color);
        // Robolectric runs no layout pass, so the bar is laid out by hand at 400 by 40. The touch
        // x of 20 + 360 / 6 = 80 is a sixth of a 360-pixel track that starts 20 pixels in.
        bar.layout(0, 0, 400, 40);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20 + 360 / 6f, 20, 0));

        // A sixth of the track is yellow; the stored colour keeps its alpha.
        int color = SettingsStore.SingletonHolder.INSTANCE.mmkv.decodeInt("key_action_color", 0);
        // The unsigned shift moves the top byte down without sign extension, so 0x92 compares as
        // 146 and not as a negative number.
        assertEquals(0x92, color >>> 24);
        assertTrue(android.graphics.Color.red(color) > android.graphics.Color.blue(color));
        assertTrue(android.graphics.Color.green(color) > android.graphics.Color.blue(color));
        // The colour sent to the service must be the same int that was stored.
        assertEquals(color, lastServiceIntent(activity).getIntExtra("update_action_color", 0));
    }

    @Test
    public void handleCanBeDraggedOnlyWhileTheScreenIsInFront() {
        org.robolectric.android.controller.ActivityController<HandleSettingsActivity> screen =
                Robolectric.buildActivity(HandleSettingsActivity.class).setup();
        // setup() resumes the screen, which sends is_action_settings as true; pausing sends it as
        // false. Each default is the opposite of the expected value, so a missing extra fails.
        assertTrue(lastServiceIntent(screen.get()).getBooleanExtra("is_action_settings", false));
        screen.pause();
        assertFalse(lastServiceIntent(screen.get()).getBooleanExtra("is_action_settings", true));
    }
}
