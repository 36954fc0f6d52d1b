/*
 * Handles the app's own broadcast actions. Two of them write boolean preferences, one brings the
 * app to the front or launches it, and one adjusts ForegroundTracker's count of started
 * activities. A null intent and any action not listed are ignored.
 */
package app.controlcenter.tasks;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrenex.controlcenter.main.ControlCenterApplication;
import com.cyrenex.controlcenter.main.util.ForegroundTracker;

import java.util.Stack;

public class SystemActionReceiver extends BroadcastReceiver {
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("sp_lock_screen_change".equals(action)) {
                // Stores the extra under preference_lock_screen_show; a missing extra stores
                // false.
                putBooleanPreference(context, "preference_lock_screen_show", intent.getBooleanExtra("sp_lock_screen_change", false));

            } else if ("action_stop_service".equals(action)) {
                // Only writes false to preference_status; nothing else is stopped here.
                putBooleanPreference(context, "preference_status", false);

            } else if ("service_volume_change".equals(action)) {
                // Uses the application instance, not the receiver context, to start activities and
                // reach system services.
                final Context appContext = ControlCenterApplication.instance;
                final ForegroundTracker instance = ForegroundTracker.InstanceHolder.INSTANCE;
                final Stack<Activity> activityStack = instance.stack;
                // stackEmpty is 1 when the tracker has no stack or an empty one, and the app is
                // then opened fresh through its launcher intent; otherwise the app is only brought
                // forward while the tracker reports it in the background.
                int stackEmpty;
                if (activityStack != null) {
                    stackEmpty = (activityStack.isEmpty() ? 1 : 0);
                } else {
                    stackEmpty = 1;
                }
                if (stackEmpty != 0) {
                    appContext.startActivity(appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName()));

                } else if (instance.inBackground) {
                    // Bring the app's task back to the front
                    final ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
                    // Prefers the task of the newest tracked activity and searches running tasks
                    // only when none is tracked.
                    Activity lastElement = null;
                    final Stack<Activity> stack = instance.stack;
                    if (stack != null && stack.size() > 0) {
                        lastElement = instance.stack.lastElement();
                    }
                    int taskId;
                    if (lastElement == null) {
                        ActivityManager.RunningTaskInfo match = null;
                        // Takes the first of up to 100 running tasks whose top activity is in this
                        // package; if none matches, nothing is moved.
                        for (final ActivityManager.RunningTaskInfo next : activityManager.getRunningTasks(100)) {
                            if (next.topActivity.getPackageName().equals(appContext.getPackageName())) {
                                match = next;
                                break;
                            }
                        }
                        if (match == null) {
                            return;
                        }
                        taskId = match.id;

                    } else {
                        taskId = lastElement.getTaskId();
                    }
                    // Flags 0 moves the task to the front with no extra options.
                    activityManager.moveTaskToFront(taskId, 0);
                }
            } else if ("service_Foreground_activity_change".equals(action)) {
                // A missing extra counts as an increase.
                if (intent.getBooleanExtra("is_increase_change", true)) {
                    ForegroundTracker.InstanceHolder.INSTANCE.startedActivityCount++;

                } else {
                    final ForegroundTracker instance2 = ForegroundTracker.InstanceHolder.INSTANCE;
                    final int startedActivityCount = instance2.startedActivityCount;
                    // The count is lowered only while positive, so repeated decrease broadcasts
                    // never push it below zero.
                    if (startedActivityCount > 0) {
                        instance2.startedActivityCount = startedActivityCount - 1;

                    }
                }
            }
        }
    }

    public static void putBooleanPreference(final Context context, final String key, final boolean value) {
        // Writes to the default preferences file, named after the package plus _preferences, in
        // private mode 0; commit() saves synchronously, so the value is stored before the receiver
        // returns.
        context.getSharedPreferences(context.getPackageName() + "_preferences", 0).edit().putBoolean(key, value).commit();
    }
}
