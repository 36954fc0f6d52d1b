/*
 * Counts how many of the app's activities are started, ignores stop/start pairs caused by
 * configuration changes, and broadcasts each counted start or stop inside the app. It also keeps a
 * stack of created activities and an inBackground flag. Nothing is counted until
 * registerLifecycleCallbacks has been called with the application. The singleton reads
 * ControlCenterApplication.instance when it is first created, so getInstance must come after that
 * instance is set.
 */
package com.cyrenex.controlcenter.main.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.cyrenex.controlcenter.main.ControlCenterApplication;

import java.util.Stack;

public class ForegroundTracker {
   /**
    * Created on the first onActivityCreated and null before it.
    */
   public Stack<Activity> stack;
   public int startedActivityCount = 0;
   /**
    * Goes negative while a configuration change is in progress and returns to 0 when the restarted
    * activity starts.
    */
   public int configChangeCount = 0;
   public boolean inBackground = true;
   public final ControlCenterApplication application = ControlCenterApplication.instance;

   public ForegroundTracker() {
   }

   /**
    * setPackage keeps the broadcast inside this app, and only receivers holding the
    * com.cyrenex.controlcenter.spchange permission get it.
    */
   public static void sendForegroundChange(ForegroundTracker tracker, boolean increase) {
      Intent intent = new Intent("service_Foreground_activity_change");
      intent.setPackage(tracker.application.getPackageName());
      intent.putExtra("is_increase_change", increase);
      tracker.application.sendBroadcast(intent, "com.cyrenex.controlcenter.spchange");
   }

   public static ForegroundTracker getInstance() {
      return InstanceHolder.INSTANCE;
   }

   public void registerLifecycleCallbacks(Application application) {
      MyLifecycleCallbacks callbacks = new MyLifecycleCallbacks();
      application.registerActivityLifecycleCallbacks(callbacks);
   }

   public static final class InstanceHolder {
      public static final ForegroundTracker INSTANCE = new ForegroundTracker();

   }

   private class MyLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
      private MyLifecycleCallbacks() {
      }

      public void onActivityCreated(Activity activity, Bundle bundle) {
         if(ForegroundTracker.this.stack == null) {
            ForegroundTracker.this.stack = new Stack<>();
         }

         ForegroundTracker.this.stack.add(activity);
      }

      public void onActivityResumed(Activity activity) {
         // Cleared on any resume; only onActivityStopped sets it back.
         if(ForegroundTracker.this.inBackground) {
            ForegroundTracker.this.inBackground = false;
         }

      }

      public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
      }

      public void onActivityStarted(Activity activity) {
         // a start that follows a configuration change is not a new foreground activity
         if(ForegroundTracker.this.configChangeCount < 0) {
            // Example: on a rotation the stop sees isChangingConfigurations, so configChangeCount
            // drops to -1. The following start raises it back to 0, leaving startedActivityCount
            // unchanged and sending no broadcast.
            ForegroundTracker.this.configChangeCount = 1 + ForegroundTracker.this.configChangeCount;
         } else {
            ForegroundTracker.this.startedActivityCount = 1 + ForegroundTracker.this.startedActivityCount;
            // foregroundBroadcastDisabled only silences the broadcast; the count still changes.
            if(!ForegroundTracker.this.application.foregroundBroadcastDisabled) {
               ForegroundTracker.sendForegroundChange(ForegroundTracker.this, true);
            }
         }

      }

      public void onActivityStopped(Activity activity) {
         if(activity.isChangingConfigurations()) {
            ForegroundTracker.this.configChangeCount = -1 + ForegroundTracker.this.configChangeCount;
         } else {
            ForegroundTracker.this.startedActivityCount = -1 + ForegroundTracker.this.startedActivityCount;
            if(!ForegroundTracker.this.application.foregroundBroadcastDisabled) {
               ForegroundTracker.sendForegroundChange(ForegroundTracker.this, false);
            }

            // Using <= 0 also covers a count below zero, for example when a stop arrives for an
            // activity whose start was not counted.
            if(ForegroundTracker.this.startedActivityCount <= 0) {
               ForegroundTracker.this.inBackground = true;
            }

         }
      }

      public void onActivityPaused(Activity activity) {

      }

      public void onActivityDestroyed(Activity activity) {
         if (activity != null) {
            Stack<Activity> stack = ForegroundTracker.this.stack;
            if (stack != null) {
               stack.remove(activity);
            }
         }
      }
   }
}
