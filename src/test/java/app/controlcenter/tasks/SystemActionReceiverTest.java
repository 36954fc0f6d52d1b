/*
 * Seeds preference_status as true in the default shared preferences file. It then delivers the
 * stop-service broadcast to SystemActionReceiver directly and expects the flag to be false.
 */
package app.controlcenter.tasks;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SystemActionReceiverTest {

    @Test
    public void serviceStopBroadcastUnticksTheStatusPreference() {
        Context context = RuntimeEnvironment.getApplication();
        // commit, not apply, so the value is written before onReceive runs.
        context.getSharedPreferences(context.getPackageName() + "_preferences", 0).edit().putBoolean("preference_status", true).commit();
        new SystemActionReceiver().onReceive(context, new Intent("action_stop_service").putExtra("action_stop_service", true));
        // Reading with a default of true means a removed key would also fail. Only a stored false
        // passes.
        assertFalse(context.getSharedPreferences(context.getPackageName() + "_preferences", 0).getBoolean("preference_status", true));
    }
}
