/*
 * Hooks into Robolectric's per-test lifecycle so that every test begins with an empty settings
 * store.
 */
package com.cyrenex.controlcenter.main;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

import app.util.SettingsStore;

/**
 * Robolectric runs each test with this application (the "Test" prefix). The settings store is a
 * process-wide singleton that outlives a test, so each test starts with it empty.
 */
public class TestControlCenterApplication extends ControlCenterApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
        SettingsStore store = SettingsStore.SingletonHolder.INSTANCE;
        // commit rather than apply, so each clear is written before the test body runs.
        store.mmkv.edit().clear().commit();
        store.preferences.edit().clear().commit();
        // Drops listeners that an earlier test's screens registered, so they cannot react to this
        // test's writes.
        store.listeners.clear();
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
