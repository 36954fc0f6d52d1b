/*
 * Drives SyreViaHelper.showTip with two tip ids on the Robolectric application. Id 6 opens the
 * battery optimisation settings at once and the SyreVia tip activity after the main looper
 * advances 300 ms. Id 4 starts no activity. Instead it shows the keep-open failure toast and sets
 * the one-time ad skip flag.
 */
package app.syrevia;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.cyrenex.controlcenter.syrevia.SyreVia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.util.SettingsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Robolectric's device has no vendor of its own, so AutostartVendor picks the stock policy. */
@RunWith(RobolectricTestRunner.class)
public class SyreViaHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void batteryTipOpensTheOptimisationListThenShowsItsText() {
        SyreViaHelper.showTip(app, 6);
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Only the settings screen has started so far; the tip launch is delayed.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Advancing the looper 300 ms lets the delayed tip launch run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent tip = shadowOf(app).getNextStartedActivity();
        assertEquals(SyreVia.SyreViaActivity.class.getName(), tip.getComponent().getClassName());
        // The desc_tag extra carries the text that TipView will show.
        assertTrue(tip.getCharSequenceExtra("desc_tag").toString().contains("Don't optimize"));
    }

    @Test
    public void keepOpenWithoutAScreenToastsAndSkipsTheNextAd() {
        // Checked first, so the later true proves that showTip set the flag.
        assertFalse(SettingsStore.SingletonHolder.INSTANCE.getBooleanValue("key_ads_one_time_not_show", false));
        SyreViaHelper.showTip(app, 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // No activity starts at all, even after the delay.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(com.cyrenex.controlcenter.R.string.keep_open_failed_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(SettingsStore.SingletonHolder.INSTANCE.getBooleanValue("key_ads_one_time_not_show", false));
    }
}
