package com.tencent.bugly.crashreport;

import android.util.Log;

/**
 * Stand-in for Tencent Bugly's crash reporter (not served by the registries here): a caught
 * exception is written to the log instead of being uploaded.
 */
public class CrashReport {
    public static void postCatchedException(Throwable thr) {
        Log.e("CrashReport", "caught exception", thr);
    }
}
