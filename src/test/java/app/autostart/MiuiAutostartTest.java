/*
 * Overrides the MIUI version property to V8. It then checks that MiuiAutostart reports version
 * code 204, starts the security centre's autostart list as a new-task activity from the
 * application context, and keeps step text in messages.
 */
package app.autostart;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MiuiAutostartTest {
    @Test
    public void miuiV8OpensTheSecurityCenterAutostartList() {
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V8");
        Application app = RuntimeEnvironment.getApplication();
        MiuiAutostart policy = new MiuiAutostart();

        assertEquals(204, policy.getVersionCode());
        // Passes null as the first argument and the application as the context. The new-task flag
        // checked below is what lets a non-activity context start the screen.
        assertTrue(policy.openAutostartSettings(null, app, 0));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("miui.intent.action.LICENSE_MANAGER", started.getAction());
        assertEquals("com.miui.permcenter.MainAcitivty", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Index 5 of messages is the step telling the user to find the app in the Autostart list.
        assertTrue(policy.messages.get(5).toString().startsWith("Open Autostart, find Control Center"));
    }
}
