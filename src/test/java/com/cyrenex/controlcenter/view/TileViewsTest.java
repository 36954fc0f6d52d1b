/*
 * Checks three tiles under Robolectric: the airplane tile writes the setting and broadcasts the
 * change, the Wi-Fi tile's alpha follows the state it reads on attach, and a screen-timeout button
 * writes its value and takes the highlight colour.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import com.cyrenex.controlcenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TileViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs main-looper work due within the next 500 ms, so state a view reads on attach has been
     * applied.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void airplaneTileWritesTheSettingAndAnnouncesIt() {
        AirplaneActionView view = new AirplaneActionView(context, null);
        assertTrue(view.setAirplaneMode(true));
        assertTrue(view.isAirplaneModeOn());
        assertTrue(view.pressed);
        // The first broadcast of the test is the airplane-mode change, carrying the new mode in
        // its state extra.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, sent.getAction());
        assertTrue(sent.getBooleanExtra("state", false));
    }

    @Test
    public void wifiTileShowsTheSystemStateWhenAttached() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiActionView view = new WifiActionView(context, null);
        wifi.setWifiEnabled(false);
        view.onAttachedToWindow();
        settle();
        // Off shows as alpha 0.3, on as 1.0; onAttachedToWindow is called directly to make the
        // view read the state again.
        assertEquals(0.3f, view.getAlpha(), 0.01f);
        wifi.setWifiEnabled(true);
        view.onAttachedToWindow();
        settle();
        assertEquals(1.0f, view.getAlpha(), 0.01f);

        // Without the right to read the state the tile shows Wi-Fi as off.
        shadowOf(wifi).setAccessWifiStatePermission(false);
        // A fresh view, so the state is read anew without the permission.
        view = new WifiActionView(context, null);
        view.onAttachedToWindow();
        settle();
        assertEquals(0.3f, view.getAlpha(), 0.01f);
    }

    @Test
    public void timeoutButtonWritesItsValueAndIsHighlighted() throws Exception {
        ScreenTimeoutLayout layout = new ScreenTimeoutLayout(context, null);
        // The fourth button writes 120000 ms, two minutes, to SCREEN_OFF_TIMEOUT.
        layout.timeoutButtons[3].performClick();
        assertEquals(120000, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        // The refresh applies the colours: the button matching the stored timeout gets
        // blue_transparent, the rest white.
        layout.refreshTimeoutButtons();
        assertEquals(context.getColor(R.color.blue_transparent), layout.timeoutButtons[3].getCurrentTextColor());
        assertEquals(Color.WHITE, layout.timeoutButtons[0].getCurrentTextColor());
    }
}
