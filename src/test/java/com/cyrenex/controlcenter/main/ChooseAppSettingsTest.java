/*
 * Tests the app chooser from start to finish for the calculator tile. Two fake apps are registered
 * under the chooser's own query intent, the chooser is opened the way the panel opens it, and one
 * row is clicked. The test then checks that the stored package and the row marks reflect the
 * choice on the next open. AsyncTasks run inline, so the app list is ready after one idle.
 */
package com.cyrenex.controlcenter.main;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyrenex.controlcenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.model.ToolType;
import app.util.SettingsStore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseAppSettingsTest {
    /**
     * A resolvable entry whose nonLocalizedLabel is the name the chooser row shows.
     */
    private static ResolveInfo app(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.nonLocalizedLabel = label;
        return info;
    }

    @Test
    public void choosingCalculatorStoresItsPackageAndMarksItNextTime() {
        Application context = RuntimeEnvironment.getApplication();
        // The same intent the chooser queries for this tool type, so the fake apps show up in its
        // list.
        Intent query = ChooseAppSettings.queryIntent(ToolType.CALCULATOR_TYPE);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(query, app("com.z.calc", "Zeta calc"));
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(query, app("com.a.calc", "Alpha calc"));
        // Runs the list-loading AsyncTask on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // The panel's long press on the calculator tile.
        ChooseAppSettings.start(context, ToolType.CALCULATOR_TYPE);
        Intent started = shadowOf(context).getNextStartedActivity();
        ChooseAppSettings activity = Robolectric.buildActivity(ChooseAppSettings.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Zeta was registered first but shows second, so rows are ordered by label (Alpha before
        // Zeta) rather than by registration order.
        View second = activity.appList.getChildAt(1);
        assertEquals("Zeta calc", ((TextView) second.findViewById(R.id.text)).getText().toString());
        second.performClick();
        // Clicking a row stores its package as the calculator app.
        assertEquals("com.z.calc", SettingsStore.SingletonHolder.INSTANCE.getCalculatorApp());

        // A new chooser built from the same intent must mark the stored app's row and only that
        // row.
        ChooseAppSettings again = Robolectric.buildActivity(ChooseAppSettings.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, again.appList.getChildAt(1).findViewById(R.id.radio).getVisibility());
        assertEquals(View.GONE, again.appList.getChildAt(0).findViewById(R.id.radio).getVisibility());
    }
}
