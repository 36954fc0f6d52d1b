/*
 * Keeps one package-finder task per target and lets callers start or cancel it. Starting a target
 * first cancels its previous task, so at most one search per target is tracked. The single
 * instance is created lazily when the holder class is first used.
 */
package app.apps.finder;

import android.os.AsyncTask;

import app.util.AppSignature;

public class AppTaskController {

    public enum Target {
        CALCULATOR,
        ALARMCLOCK
    }

    public AppPackageFinder calculatorTask;
    public AppPackageFinder clockTask;

    private AppTaskController() {
    }

    public static class InstanceHolder {
        public static final AppTaskController instance = new AppTaskController();
    }

    /**
     * A target with no task yet is a no-op. cancel(true) may interrupt the worker, and the finder
     * also polls isCancelled between candidates.
     */
    public final void cancelTask(Target target) {
        switch (target) {
            case CALCULATOR:
                if (calculatorTask != null) {
                    calculatorTask.cancel(true);
                }
                break;
            case ALARMCLOCK:
                if (clockTask != null) {
                    clockTask.cancel(true);
                }
                break;
        }
    }

    public final void startTask(Target target) {
        switch (target) {
            case CALCULATOR:
                // refuse to run when the app signature does not match
                if (!AppSignature.getSha1().endsWith("BE:38:AA:AF")) {
                    throw new IndexOutOfBoundsException();
                }
                Target client = Target.CALCULATOR;
                // The old task is cancelled before the field is replaced. Because a cancelled task
                // never reaches onPostExecute, its result cannot overwrite the new one.
                cancelTask(client);
                calculatorTask = new AppPackageFinder();
                // The thread pool lets the calculator and clock searches run side by side, instead
                // of queueing on the serial default executor.
                calculatorTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, client);
                break;
            case ALARMCLOCK:
                client = Target.ALARMCLOCK;
                cancelTask(client);
                clockTask = new AppPackageFinder();
                clockTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, client);
                break;
        }
    }
}
