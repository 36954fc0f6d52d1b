/*
 * Looks for an installed calculator or clock app in two passes on a background thread. First it
 * walks a fixed list of known package names and takes the first one with a launchable activity. If
 * none match, it scans all installed packages for the first whose name contains "calculator" or
 * "clock". The target passed to execute is kept in a field so the main-thread result handler knows
 * which settings key to write. Cancellation is checked before every candidate, and a cancelled
 * task returns null.
 */
package app.apps.finder;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cyrenex.controlcenter.main.ControlCenterApplication;

import app.util.SettingsStore;

import java.util.List;

/**
 * Finds an installed calculator or clock package in the background, then stores its name in
 * SettingsStore on the main thread.
 */
public final class AppPackageFinder extends AsyncTask<AppTaskController.Target, Void, String> {

    /**
     * Tried in array order, so earlier entries win when several of them are installed.
     */
    public static final String[] calculatorPackages = {
            "com.android.calculator2",
            "com.sec.android.app.calculator",
            "com.sec.android.app.popupcalculator",
            "com.meizu.flyme.calculator",
            "com.android.bbkcalculator",
            "com.htc.calculator",
            "com.pantech.app.skyengcalculator",
            "cn.nubia.calculator2.preset",
    };

    public static final String[] clockPackages = {
            "com.android.deskclock",
            "com.sec.android.app.clockpackage",
            "com.leadcore.clock",
            "com.lenovo.deskclock",
            "com.android.alarmclock",
            "com.android.deskclock",
            "com.yulong.android.xtime",
            "zte.com.cn.alarmclock",
            "com.android.timemanager",
            "com.oppo.alarmclock",
            "com.android.BBKClock",
            "com.htc.android.worldclock",
            "com.android.deskclock",
            "com.google.android.deskclock",
            "com.android.deskclock",
    };

    public AppTaskController.Target target;

    @Override
    public String doInBackground(AppTaskController.Target... targets) {
        // Only the first argument is used. It is kept in the field because onPostExecute receives
        // only the package name.
        target = targets[0];
        final PackageManager pm = ControlCenterApplication.instance.getPackageManager();
        try {
            String[] candidates;
            // Any target other than CALCULATOR falls through to the clock list.
            if (target == AppTaskController.Target.CALCULATOR) { // calculator
                candidates = calculatorPackages;
            } else { // clock
                candidates = clockPackages;
            }
            for (String packageName : candidates) {
                // Checked for each candidate, so cancel(true) from AppTaskController stops the
                // loop between package lookups.
                if (isCancelled()) {
                    return null;
                }
                Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
                // A package counts only if it has a launch intent and that intent resolves to an
                // activity with the default category.
                if (launchIntent != null && pm.resolveActivity(launchIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    return packageName;
                }
            }
        } catch (Exception e) {
            // Package manager errors are only printed, and the installed-package scan below still
            // runs.
            e.printStackTrace();
        }
        if (isCancelled()) {
            return null;
        }

        // String.matches must match the whole name, so the leading and trailing .* make this a
        // case-sensitive substring test: "org.x.calculator.pro" matches, but "org.x.Calculator"
        // does not.
        final String regex;
        if (target == AppTaskController.Target.CALCULATOR) {
            regex = ".*calculator.*";
        } else {
            regex = ".*clock.*";
        }
        // Flags 0 returns basic info for every installed package, and the first match in the
        // returned order is taken.
        final List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo info : packages) {
            if (isCancelled()) {
                return null;
            }
            final String packageName = info.packageName;
            if (!TextUtils.isEmpty(packageName) && packageName.matches(regex)) {
                return packageName;
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(String packageName) {
        // AsyncTask does not call onPostExecute for a cancelled task, so only finished runs are
        // stored. A null or empty result leaves the saved setting unchanged.
        if (!TextUtils.isEmpty(packageName)) {
            if (target == AppTaskController.Target.CALCULATOR) {
                SettingsStore.SingletonHolder.INSTANCE.putString("key_calculator_application", packageName);
            } else if (target == AppTaskController.Target.ALARMCLOCK) {
                SettingsStore.SingletonHolder.INSTANCE.putString("key_clock_application", packageName);
            }
        }
    }
}
