/*
 * Singleton view of the recorder's settings in the app's shared MMKV store.
 */
package app.recorder.config;

import com.tencent.mmkv.MMKV;

import app.util.SettingsStore;

/**
 * The recorder's own settings. RecorderSettingActivity writes each choice into preferences and
 * ScreenRecorder reads it back from there, so both use the app's one MMKV store.
 */
public final class AppSettings {
    /**
     * Taken from SettingsStore's singleton when the AppSettings instance is built.
     */
    public final MMKV preferences = SettingsStore.SingletonHolder.INSTANCE.mmkv;

    public static class Holder {
        /**
         * Built on first access to Holder; JVM class initialisation makes that happen once.
         */
        public static final AppSettings INSTANCE = new AppSettings();
    }

    /** True once the settings screen has been left at least once, which saves "with_audio". */
    public boolean isConfigured() {
        return preferences.contains("with_audio");
    }
}
