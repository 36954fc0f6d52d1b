/*
 * Robolectric test of SyreVia's nested tip activity: it is started with its text in the desc_tag
 * extra, the tip view must show that text, and a click on the view's close control must finish the
 * activity.
 */
package com.cyrenex.controlcenter.syrevia;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyreViaActivityTest {
    @Test
    public void tipShowsItsTextAndClosesThroughItsCallback() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyreVia.SyreViaActivity.class)
                .putExtra("desc_tag", "Lock the app in recent apps");
        SyreVia.SyreViaActivity activity = Robolectric.buildActivity(SyreVia.SyreViaActivity.class, intent).setup().get();

        assertEquals("Lock the app in recent apps", activity.tipView.descView.getText().toString());
        assertFalse(activity.isFinishing());
        // The click travels from the tip view to the activity through the view's callback, and
        // finishing proves that link.
        activity.tipView.closeView.performClick();
        assertTrue(activity.isFinishing());
    }
}
