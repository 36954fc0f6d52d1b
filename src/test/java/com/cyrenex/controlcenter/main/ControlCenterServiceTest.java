/*
 * Tests of the floating handle service, calling onStartCommand directly with the intents the app
 * sends. A show intent places the handle on an edge chosen by type, sized by a stored percent. A
 * settings-mode drag saves its vertical offset, a swipe or a touch-open tap hides the handle, and
 * the notification's stop action removes it. Every start stores both tool apps first and clears
 * the service handler afterwards, so only the handle's own behaviour is exercised.
 */
package com.cyrenex.controlcenter.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.util.DisplayUtils;
import app.util.SettingsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The panel window (OverlayCreateTask, posted by a show) stops at the signing-certificate check, so
 * these tests call onStartCommand directly and drop the posted task: they drive the handle.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterServiceTest {
    /**
     * The store is a process-wide singleton, so values written by one test remain visible in the
     * next unless they are overwritten.
     */
    private final SettingsStore store = SettingsStore.SingletonHolder.INSTANCE;

    /**
     * The type picks the edge: 1 gives the left edge, centred vertically; 0 gives the bottom edge,
     * centred horizontally.
     */
    private static Intent show(int type) {
        return new Intent().putExtra("is_show_action", true).putExtra("show_action_type", type);
    }

    private ControlCenterService start(Intent intent) {
        // With both tool apps stored, onCreate does not start the app finder (its own certificate
        // check stops it here).
        store.putString("key_calculator_application", "com.example.calculator");
        store.putString("key_clock_application", "com.example.clock");
        ControlCenterService service = Robolectric.buildService(ControlCenterService.class).create().get();
        // Called directly rather than through the controller, so each test can send further
        // intents to the same instance.
        service.onStartCommand(intent, 0, 1);
        // The posted panel window (OverlayCreateTask) stops at its certificate check: drop it.
        service.handler.removeCallbacksAndMessages(null);
        return service;
    }

    private static MotionEvent touch(int action, float y) {
        // A fixed down time of 0 is used for every event; only the y value changes between calls.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, y, 0);
    }

    @Test
    public void showActionAddsTheLeftHandleAtTheStoredSizeAndItsNotificationStopsIt() {
        store.putInt("key_action_size_percent", 100);
        ControlCenterService service = start(show(1));

        assertTrue(service.isActionViewAttached());
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, service.actionParams.gravity);
        // At 100 percent the handle's height is 150 dp.
        assertEquals(DisplayUtils.dpToPx(150), service.actionParams.height);
        assertEquals(1, store.getActionType());
        assertTrue(store.isStatusEnabled());

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The foreground notification that the show posted under this id.
        Notification notification = shadowOf(manager).getNotification(10202);
        // Sends the intent held by the notification's first action back into the service, as
        // tapping that action would.
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        service.onStartCommand(stop, 0, 2);
        assertFalse(service.isActionViewAttached());
        assertFalse(store.isStatusEnabled());
        // Stopping also cancels the notification.
        assertEquals(null, shadowOf(manager).getNotification(10202));
    }

    @Test
    public void dragInSettingsModeStoresTheOffsetAndANewEdgeResetsIt() {
        store.putInt("key_action_y_location", 0);
        ControlCenterService service = start(show(2));
        // Settings mode makes a drag move the handle instead of opening the panel.
        service.onStartCommand(new Intent().putExtra("is_action_settings", true), 0, 2);

        service.onTouch(service.actionView, touch(MotionEvent.ACTION_DOWN, 300));
        service.onTouch(service.actionView, touch(MotionEvent.ACTION_MOVE, 340));
        service.onTouch(service.actionView, touch(MotionEvent.ACTION_UP, 340));
        // A down at y 300 and a release at 340 store an offset of 40.
        assertEquals(40, store.mmkv.decodeInt("key_action_y_location", 0));

        // Moving to another edge resets the stored offset to 0 and takes that edge's gravity.
        service.onStartCommand(show(0), 0, 3);
        assertEquals(0, store.mmkv.decodeInt("key_action_y_location", -1));
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, service.actionParams.gravity);
    }

    @Test
    public void swipeAwayFromTheEdgeOrATapWithTouchToOpenHidesTheHandleForThePanel() {
        store.putBoolean("key_action_touch_open", false);
        ControlCenterService service = start(show(1));
        long t = SystemClock.uptimeMillis();
        // The finger moves from x 5 to 120, away from the left edge, within 40 ms.
        service.onTouch(service.actionView, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 300, 0));
        service.onTouch(service.actionView, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 300, 0));
        service.onTouch(service.actionView, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 120, 300, 0));
        // 200 ms of simulated time lets the delayed hide run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, service.actionView.getVisibility());

        service = start(show(1));
        // This intent turns touch-to-open on in the store, after which a single down is enough to
        // hide the handle.
        service.onStartCommand(new Intent().putExtra("is_touch_open", true), 0, 2);
        assertTrue(store.mmkv.decodeBool("key_action_touch_open", false));
        service.onTouch(service.actionView, touch(MotionEvent.ACTION_DOWN, 300));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, service.actionView.getVisibility());
    }

    @Test
    public void innerKeepAliveServiceStartsInTheForegroundOnAnExistingChannel() {
        KeepAliveService.KeepAliveInnerService inner = Robolectric.buildService(KeepAliveService.KeepAliveInnerService.class).create().startCommand(0, 1).get();
        String channel = shadowOf(inner).getLastForegroundNotification().getChannelId();
        NotificationManager manager = (NotificationManager) inner.getSystemService(Context.NOTIFICATION_SERVICE);
        // The foreground notification must name a channel that has been created with the
        // notification manager.
        assertTrue(channel != null && manager.getNotificationChannel(channel) != null);
    }

    @Test
    public void updateActionPercentResizesTheHandle() {
        ControlCenterService service = start(show(0));
        // At 0 percent the handle shrinks to its minimum width of 60 dp, and the 0 is stored.
        service.onStartCommand(new Intent().putExtra("update_action_percent", 0), 0, 2);
        assertEquals(DisplayUtils.dpToPx(60), service.actionParams.width);
        assertEquals(0, store.mmkv.decodeInt("key_action_size_percent", -1));
    }
}
