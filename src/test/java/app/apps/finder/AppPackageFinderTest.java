/*
 * Robolectric tests of clock-app discovery. findClock starts the ALARMCLOCK task on the
 * AppTaskController singleton, blocks on the resulting AppPackageFinder, idles the main looper and
 * reads the package stored in SettingsStore. One test installs only a package whose name looks
 * like a clock. The other also adds a known clock with a launcher activity and expects that one to
 * be stored.
 */
package app.apps.finder;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.cyrenex.controlcenter.main.ControlCenterApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import app.util.SettingsStore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppPackageFinderTest {

    private static String findClock() throws Exception {
        AppTaskController.InstanceHolder.instance.startTask(AppTaskController.Target.ALARMCLOCK);
        AppPackageFinder task = AppTaskController.InstanceHolder.instance.clockTask;
        // get() waits for the background work. idle() then runs what it queued on the main looper,
        // which must happen before the setting is read.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        return SettingsStore.SingletonHolder.INSTANCE.getClockApp();
    }

    @Test
    public void clockFoundByNameIsStoredForThePanel() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.vendor.clock.app";
        shadowOf(ControlCenterApplication.instance.getPackageManager()).installPackage(info);
        assertEquals("com.vendor.clock.app", findClock());
    }

    @Test
    public void launchableKnownClockWinsOverNameMatch() throws Exception {
        ShadowPackageManager pm = shadowOf(ControlCenterApplication.instance.getPackageManager());
        PackageInfo byName = new PackageInfo();
        byName.packageName = "com.vendor.clock.app";
        pm.installPackage(byName);
        ComponentName clock = new ComponentName("com.android.timemanager", "com.android.timemanager.Main");
        pm.addActivityIfNotPresent(clock);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The MAIN filter with LAUNCHER and DEFAULT categories makes the known clock launchable.
        // The name-only package has no such activity.
        pm.addIntentFilterForActivity(clock, filter);
        assertEquals("com.android.timemanager", findClock());
    }
}
