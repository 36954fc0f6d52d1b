/*
 * onCreate publishes the instance before anything else, so code that reads it later in startup
 * sees this object. MMKV is initialized, with MmkvInitListener given this application, before
 * ForegroundTracker registers its lifecycle callbacks.
 */
package com.cyrenex.controlcenter.main;

import android.app.Application;

import com.cyrenex.controlcenter.main.util.ForegroundTracker;
import com.tencent.mmkv.MMKV;

import app.controlcenter.tasks.MmkvInitListener;

/**
 * The application: holds the instance that the rest of the app reads as its context, opens the
 * MMKV store and starts tracking which activities are in the foreground.
 */
public class ControlCenterApplication extends Application {
    public static ControlCenterApplication instance;
    /** When true, ForegroundTracker sends no foreground-change broadcast. */
    public boolean foregroundBroadcastDisabled;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MMKV.initialize(this, new MmkvInitListener(this));
        ForegroundTracker.getInstance().registerLifecycleCallbacks(this);
    }
}
