/*
 * Exercises the SettingsStore singleton. Writes through its put methods land in its mmkv store,
 * fire the listener registered for that key and feed the typed getters. isPackageLocked treats
 * built-in reward packages as locked until a "lock:" entry for the package is stored as false.
 */
package app.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    @Test
    public void valueWrittenByOneScreenIsReadFromMmkvAndListenerSeesIt() {
        SettingsStore store = SettingsStore.SingletonHolder.INSTANCE;
        final int[] seen = {-1};
        // The listener reads back from mmkv with a default of 45. Seeing 70 shows the value was
        // stored before the listener ran.
        store.listeners.put("key_action_size_percent", () -> seen[0] = store.mmkv.decodeInt("key_action_size_percent", 45));
        store.putInt("key_action_size_percent", 70);
        store.putBoolean("key_action_vibrator", false);
        store.putString("key_music_player", "com.example.player");

        assertEquals(70, seen[0]);
        assertFalse(store.isVibratorEnabled());
        assertEquals("com.example.player", store.getMusicPlayer());
        assertEquals(70, store.mmkv.decodeInt("key_action_size_percent", 45));
    }

    @Test
    public void builtInRewardActionsAreLockedUntilUnlocked() {
        SettingsStore store = SettingsStore.SingletonHolder.INSTANCE;
        assertTrue(store.isPackageLocked("com.cyrenex.qrcode"));
        // Not a built-in reward package, so it is unlocked with no entry.
        assertFalse(store.isPackageLocked("com.example.app"));
        // The key is "lock:" followed by the package name; false unlocks it.
        store.putBoolean("lock:com.cyrenex.record", false);
        assertFalse(store.isPackageLocked("com.cyrenex.record"));
    }
}
