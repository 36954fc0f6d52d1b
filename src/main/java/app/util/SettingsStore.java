/*
 * Process-wide settings access, created once through SingletonHolder. Most values live in a
 * multi-process MMKV store; only the status flag lives in SharedPreferences. Each put method
 * writes to MMKV and then calls the one ChangeListener registered for that exact key, if any.
 * onSharedPreferenceChanged does the same for SharedPreferences changes. Missing keys read back as
 * each getter's default.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.cyrenex.controlcenter.main.ControlCenterApplication;
import com.tencent.mmkv.MMKV;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class SettingsStore implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final SharedPreferences preferences;
    public final MMKV mmkv;
    /**
     * Holds at most one listener per key; adding another for the same key replaces the first.
     */
    public final Map<String, ChangeListener> listeners = new WeakHashMap<>();
    /**
     * Packages in this list read as locked when no lock: entry is stored for them.
     */
    public final List<String> lockExemptPackages = Arrays.asList("com.cyrenex.record", "com.cyrenex.qrcode");

    private SettingsStore() {
        Application context = ControlCenterApplication.instance;
        // Multi-process mode lets the app's other processes read and write the same store.
        this.mmkv = MMKV.mmkvWithID("control_center_config", MMKV.MULTI_PROCESS_MODE, "MMKV_CRYPT_KEY_PLACEHOLDER");
        // <package>_preferences is also the file name the framework uses for default shared
        // preferences.
        this.preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The JVM creates INSTANCE once, on first access to this class, under class-initialization
     * locking. ControlCenterApplication.instance must be set before then.
     */
    public static class SingletonHolder {
        public static final SettingsStore INSTANCE = new SettingsStore();
    }

    public int getActionType() {
        return mmkv.decodeInt("key_action_type", 2);
    }

    public boolean isLockScreenOn() {
        return mmkv.decodeBool("key_action_lock_screen_on", false);
    }

    public boolean isVibratorEnabled() {
        return mmkv.decodeBool("key_action_vibrator", true);
    }

    /**
     * An empty string means no app has been chosen; the action views then skip the launch or fall
     * back.
     */
    public String getCalculatorApp() {
        return mmkv.decodeString("key_calculator_application", "");
    }

    public String getCameraApp() {
        return mmkv.decodeString("key_camera_application", "");
    }

    public String getClockApp() {
        return mmkv.decodeString("key_clock_application", "");
    }

    public String getMusicPlayer() {
        return mmkv.decodeString("key_music_player", "");
    }

    public String getStringValue(String key) {
        return mmkv.decodeString(key, "");
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return mmkv.decodeBool(key, defaultValue);
    }

    /**
     * Index 3 reads key_action_custom_choose3; an unset key gives an empty string.
     */
    public String getCustomChooseApp(int index) {
        return getStringValue("key_action_custom_choose" + index);
    }

    /**
     * For example, com.cyrenex.record with no stored lock:com.cyrenex.record reads true, while an
     * unlisted package without an entry reads false.
     */
    public boolean isPackageLocked(String packageName) {
        boolean lockedByDefault = lockExemptPackages.contains(packageName);
        return getBooleanValue("lock:" + packageName, lockedByDefault);
    }

    public boolean isStatusEnabled() {
        return preferences.getBoolean("preference_status", true);
    }

    public void setStatusEnabled(boolean isEnabled) {
        // commit writes synchronously on the calling thread, and its success result is dropped.
        preferences.edit().putBoolean("preference_status", isEnabled).commit();
    }

    /**
     * The listener runs on the caller's thread right after the write.
     */
    public void putInt(String key, int value) {
        mmkv.encode(key, value);
        ChangeListener listener = listeners.get(key);
        if (listener != null) {
            listener.onPreferenceChanged();
        }
    }

    public void putString(String key, String value) {
        mmkv.encode(key, value);
        ChangeListener listener = listeners.get(key);
        if (listener != null) {
            listener.onPreferenceChanged();
        }
    }

    public void putBoolean(String key, boolean value) {
        mmkv.encode(key, value);
        ChangeListener listener = listeners.get(key);
        if (listener != null) {
            listener.onPreferenceChanged();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        ChangeListener listener = listeners.get(key);
        if (listener != null) {
            listener.onPreferenceChanged();
        }
    }

    public interface ChangeListener {
        void onPreferenceChanged();
    }
}
